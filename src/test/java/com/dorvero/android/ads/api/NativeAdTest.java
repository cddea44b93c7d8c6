/*
 * Checks NativeAd against one fixed ad JSON under Robolectric. It covers the getters, filling an
 * app's own tagged views, the icon popup built by VmaxNativeIcon, the feed row built by
 * VmaxNativeInfeed, the config-change marker and the mediated case. Each test wires the ad through
 * listen, which appends clicks and attach results to heard as they arrive, so one list comparison
 * checks both which events fired and their order. The icon and feed tests read attached, so they
 * need the attach to have succeeded and stored its layout before they look.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeHelper.Infeed.VmaxNativeInfeed;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NativeAd read from a native ad's JSON and laid out in an app's own views, as an icon and as a feed row. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private static final String ICON = "https://img.example/run.png";
    private static final String FALLBACK = "https://shop.example/run";
    /**
     * The ad JSON the tests share: desc2 is empty and linkUrl is a market: link, with linkFallback
     * as the other target. Tests add or override keys with put on a fresh JSONObject, so this
     * string is never changed.
     */
    private static final String AD = "{\"title\":\"Jungle Run\",\"desc\":\"Run through the jungle\",\"desc2\":\"\",\"ctaText\":\"Play now\","
            + "\"linkUrl\":\"market://details?id=com.example.run\",\"linkFallback\":\"" + FALLBACK + "\"}";

    /**
     * A real activity taken through setup, so its views, resources and started intents can be
     * checked.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Events in arrival order: the strings click and attached, or an attach error message.
     */
    private final List<Object> heard = new ArrayList<Object>();
    /**
     * Set by onAttachSuccess; it stays null until an attach succeeds.
     */
    private ViewGroup attached;

    /**
     * Marks a view with a role tag such as NativeTitle, gives it a generated id and adds it to the
     * layout later passed to showNativeCustomAd.
     */
    private <T extends View> T tagged(T view, String tag, ViewGroup parent) {
        view.setTag(tag);
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    /** Records in heard the ad's clicks and its attaching (keeping the attached layout) or failure. */
    private NativeViewListener listen(NativeAd ad) {
        ad.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView adView) {
            }

            @Override
            public void onAdError(VmaxAdError error) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdMediaEnd(boolean isFullyWatched, long endTime) {
            }

            // Only clicks are recorded from the ad listener, so ready, error, close and media-end
            // calls never enter heard.
            @Override
            public void onAdClick() {
                heard.add("click");
            }
        });
        return new NativeViewListener() {
            @Override
            public void onAttachSuccess(ViewGroup adLayout) {
                heard.add("attached");
                attached = adLayout;
            }

            @Override
            public void onAttachFailed(String error) {
                // A failed attach puts its message in heard, so the list comparisons fail and show
                // that message.
                heard.add(error);
            }
        };
    }

    /**
     * Looks a view up by its resource name through getIdentifier, so no R constants are needed
     * here, and returns its text as a String.
     */
    private String text(View root, String id) {
        return ((TextView) root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    @Test
    public void gettersReadTheJson() throws Exception {
        NativeAd ad = new NativeAd(new JSONObject(AD), activity);
        assertEquals("Jungle Run", ad.getTitle());
        assertEquals("Run through the jungle", ad.getDesc());
        assertEquals("Play now", ad.getCtaText());
        // desc2 is an empty string in AD, and the getter answers null for it.
        assertNull(ad.getDesc2());
        // Nothing here opens market: links, so the fallback link is the one to open.
        assertEquals(FALLBACK, ad.getCTAUrl());
    }

    @Test
    public void appsViewsAreFilledAndTheCallToActionOpensTheLink() throws Exception {
        // Registers a browser activity for a VIEW intent on the fallback link, so the package
        // manager can resolve the link the click opens.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(FALLBACK)), browser);
        NativeAd ad = new NativeAd(new JSONObject(AD), activity);
        ad.setNativeViewListener(listen(ad));
        RelativeLayout layout = new RelativeLayout(activity);
        TextView title = tagged(new TextView(activity), "NativeTitle", layout);
        TextView desc = tagged(new TextView(activity), "NativeDescription", layout);
        TextView desc2 = tagged(new TextView(activity), "NativeDescription2", layout);
        ImageView icon = tagged(new ImageView(activity), "NativeIcon", layout);
        Button cta = tagged(new Button(activity), "NativeCTA", layout);

        // The views are filled and the attach is reported within this call; the asserts below run
        // without idling the looper.
        ad.showNativeCustomAd(new VmaxAdView(activity, "spot1", 0), layout);
        assertEquals("Jungle Run", title.getText().toString());
        assertEquals("Run through the jungle", desc.getText().toString());
        assertEquals("Play now", cta.getText().toString());
        // With desc2 empty, its view is hidden as GONE rather than left blank.
        assertEquals(View.GONE, desc2.getVisibility());
        // The icon view gets a drawable even though AD has no imageIcon key.
        assertNotNull(icon.getDrawable());
        assertEquals(Arrays.<Object>asList("attached"), heard);

        // Clicking the CTA adds click after attached and starts an activity on the fallback link.
        cta.performClick();
        assertEquals(Arrays.<Object>asList("attached", "click"), heard);
        assertEquals(FALLBACK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void iconOpensAPopupLaidOutWithTheAd() throws Exception {
        VmaxAdView adView = new VmaxAdView(activity, "spot1", 0);
        // Puts the ad view into the activity's content, so it is in a window when the icon popup
        // opens.
        activity.setContentView(adView);
        NativeAd ad = new NativeAd(new JSONObject(AD).put("imageIcon", ICON), activity);
        VmaxNativeIcon icon = new VmaxNativeIcon(adView, ad);
        icon.setNativeViewListener(listen(ad));
        // setNativeAd attaches synchronously, so attached is set by the time it returns.
        icon.setNativeAd();

        // The icon is the first child of the attached layout. The popup appears only after posted
        // work runs, hence the 100 ms idle.
        attached.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric keeps the most recently shown PopupWindow on the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View card = popup.getContentView();
        assertEquals("Jungle Run", text(card, "vmax_title"));
        assertEquals("Run through the jungle", text(card, "vmax_desc"));
        assertEquals("Play now", text(card, "vmax_cta"));
        card.findViewById(activity.getResources().getIdentifier("vmax_cta", "id", activity.getPackageName())).performClick();
        // Index 1, because index 0 holds the attached entry.
        assertEquals("click", heard.get(1));
    }

    @Test
    public void feedRowShowsTheAd() throws Exception {
        // This ad has a non-empty desc2 and an icon image, and the feed row uses both.
        NativeAd ad = new NativeAd(new JSONObject(AD).put("desc2", "Runs on any phone").put("imageIcon", ICON), activity);
        VmaxNativeInfeed feed = new VmaxNativeInfeed(new VmaxAdView(activity, "spot1", 0), ad);
        feed.setNativeViewListener(listen(ad));
        feed.setNativeAd();

        View row = attached.getChildAt(0);
        assertEquals("Jungle Run", text(row, "vmax_tv_title"));
        // The feed row's description is the ad's second description.
        assertEquals("Runs on any phone", text(row, "vmax_tv_desc"));
        assertEquals("Play now", text(row, "vmax_cta"));
        // The row's sponsored label must be visible.
        assertEquals(View.VISIBLE, row.findViewById(activity.getResources().getIdentifier("vmax_sponsored", "id", activity.getPackageName())).getVisibility());
        row.findViewById(activity.getResources().getIdentifier("vmax_cta", "id", activity.getPackageName())).performClick();
        assertEquals("click", heard.get(1));
    }

    @Test
    public void configChangeMarkerHoldsScrollHandlingForASecond() throws Exception {
        // After onScrollChanged and one second of main-looper time, the onConfigChangeHappened key
        // has been removed from getAdData.
        NativeAd ad = new NativeAd(new JSONObject(AD).put("onConfigChangeHappened", true), activity);
        ad.onScrollChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ad.getAdData().has("onConfigChangeHappened"));
    }

    @Test
    public void admobAdShowsInALayoutWithoutAnAdChoiceFrame() throws Exception {
        // The adChoiceView is a Google Play Services NativeContentAdView, and the mediation is
        // named GooglePlayServicesNative.
        NativeAd ad = new NativeAd(new JSONObject(AD).put("adChoiceView", new NativeContentAdView(activity)), activity);
        ad.setMediation("GooglePlayServicesNative", new VmaxMediationSelector());
        ad.setNativeViewListener(listen(ad));
        RelativeLayout layout = new RelativeLayout(activity);
        TextView title = tagged(new TextView(activity), "NativeTitle", layout);
        // Only a title view is given, yet the title is filled and the attach succeeds, with no
        // AdChoices frame in the layout.
        ad.showNativeCustomAd(new VmaxAdView(activity, "spot1", 0), layout);
        assertEquals("Jungle Run", title.getText().toString());
        assertEquals(Arrays.<Object>asList("attached"), heard);
    }
}
