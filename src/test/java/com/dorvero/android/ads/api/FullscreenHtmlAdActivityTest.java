/*
 * Puts an ad view, an MraidController and a SafeWebView into the AdViewHolder singleton, then
 * launches FullscreenHtmlAdActivity with intent extras and checks the layout it builds. MRAID
 * calls are then fed straight into the web view's client. Open must start
 * WebViewFullscreenActivity from the host activity with the link loaded, and close must finish the
 * fullscreen activity.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** FullscreenHtmlAdActivity showing an HTML ad and running the ad's MRAID calls through MraidController. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenHtmlAdActivityTest {

    private static String mraid(String function, String args) {
        return "mraid://" + Uri.encode("{\"functionName\":\"" + function + "\",\"args\":" + args + "}");
    }

    @Test
    public void showsTheAdThenOpensItsLinkAndClosesOnMraidCalls() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VmaxAdView adView = new VmaxAdView(host, "spot1", VmaxAdView.INSTREAM_VIDEO);
        MraidController controller = new MraidController("<p>ad</p>", new HashMap<String, String>(), new AdContent.ContentCallback() {
            @Override
            public void onContentReceived(String content) {
            }

            @Override
            public void onContentLoaded(Object content) {
            }
        }, adView, null);
        SafeWebView webView = new SafeWebView(host);
        // The holder must be set before launch, since the activity is expected to show this exact
        // web view, checked with assertSame below.
        AdViewHolder.getInstance().setup(adView, controller, webView, null);
        // Of these extras the test checks bgColor as the layout background and screen_orientation
        // 0 as sensor landscape.
        Intent start = new Intent(host, FullscreenHtmlAdActivity.class).putExtra("bgColor", "#336699")
                .putExtra("htmlData", "<p>ad</p>").putExtra("htmlPath", "ad.html").putExtra("apiName", "1").putExtra("screen_orientation", 0);
        FullscreenHtmlAdActivity activity = Robolectric.buildActivity(FullscreenHtmlAdActivity.class, start).setup().get();

        assertSame(webView, ((ViewGroup) activity.findViewById(id(activity, "webViewContainer"))).getChildAt(0));
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) activity.findViewById(id(activity, "fullscreenHtmlLayout")).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(id(activity, "iv_close_button")).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, mraid("open", "{\"url\":\"https://shop.example/run\"}")));
        // The browser intent is recorded on the host activity's shadow, not on the fullscreen
        // activity's.
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewFullscreenActivity.class.getName(), browser.getComponent().getClassName());
        // Launching the recorded intent shows the link reached the page: its content view's first
        // child is a WebView whose last loaded URL is the link.
        WebViewFullscreenActivity page = Robolectric.buildActivity(WebViewFullscreenActivity.class, browser).setup().get();
        WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/run", shadowOf(shown).getLastLoadedUrl());

        // The return value is not checked here; only that close finishes the activity.
        client.shouldOverrideUrlLoading(webView, mraid("close", "{}"));
        assertTrue(activity.isFinishing());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
