/*
 * Attaches an ad view holding a SafeWebView to an activity, sends expand and close MRAID URLs to
 * an MraidController, and checks where the web view ends up after each. A separate test parses the
 * orientation property string back as JSON.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvero.android.ads.common.AdContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

/** MraidController expanding an inline ad into its popup and closing it again, and the properties it sends the creative. */
@RunWith(RobolectricTestRunner.class)
public class MraidControllerTest {

    @Test
    public void closingAnExpandedAdPutsItsWebViewBackInTheAdView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VmaxAdView adView = new VmaxAdView(activity, "spot1", 0);
        activity.setContentView(adView);
        SafeWebView webView = new SafeWebView(activity);
        adView.addView(webView);
        MraidController controller = new MraidController("<p>ad</p>", new HashMap<String, String>(), new AdContent.ContentCallback() {
            @Override
            public void onContentReceived(String content) {
            }

            @Override
            public void onContentLoaded(Object content) {
            }
        }, adView, null);

        // Unlike the fullscreen test, the JSON here is passed without URL encoding.
        controller.handleMraidUrl("mraid://{\"functionName\":\"expand\",\"args\":{}}");
        // Advances the main looper 300 ms so any work expand leaves on it within that time has run
        // before the parent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(controller.expandLayout, webView.getParent());
        controller.handleMraidUrl("mraid://{\"functionName\":\"close\",\"args\":{}}");
        assertSame(adView, webView.getParent());
        assertFalse(webView.isDestroyed());
    }

    @Test
    public void orientationPropertiesReadAsAnObject() throws Exception {
        // toPropertyString gives a key-value fragment without braces, so it is wrapped to parse;
        // both values are read back as strings, including false.
        JSONObject sent = new JSONObject("{" + OrientationProperties.create(false, "portrait").toPropertyString() + "}");
        JSONObject properties = sent.getJSONObject("orientationProperties");
        assertEquals("false", properties.getString("allowOrientationChange"));
        assertEquals("portrait", properties.getString("forceOrientation"));
    }
}
