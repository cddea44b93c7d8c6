package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.nativeads.NativeViewListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NativeAd read from a native ad's JSON and laid out in an app's own views. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private static final String FALLBACK = "https://shop.example/run";
    private static final String AD = "{\"title\":\"Jungle Run\",\"desc\":\"Run through the jungle\",\"desc2\":\"\",\"ctaText\":\"Play now\","
            + "\"linkUrl\":\"market://details?id=com.example.run\",\"linkFallback\":\"" + FALLBACK + "\"}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> heard = new ArrayList<Object>();

    private <T extends View> T tagged(T view, String tag, ViewGroup parent) {
        view.setTag(tag);
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    @Test
    public void gettersReadTheJson() throws Exception {
        NativeAd ad = new NativeAd(new JSONObject(AD), activity);
        assertEquals("Jungle Run", ad.getTitle());
        assertEquals("Run through the jungle", ad.getDesc());
        assertEquals("Play now", ad.getCtaText());
        assertNull(ad.getDesc2());
        // Nothing here opens market: links, so the fallback link is the one to open.
        assertEquals(FALLBACK, ad.getCTAUrl());
    }

    @Test
    public void appsViewsAreFilledAndTheCallToActionOpensTheLink() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(FALLBACK)), browser);
        NativeAd ad = new NativeAd(new JSONObject(AD), activity);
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

            @Override
            public void onAdClick() {
                heard.add("click");
            }
        });
        ad.setNativeViewListener(new NativeViewListener() {
            @Override
            public void onAttachSuccess(ViewGroup adLayout) {
                heard.add("attached");
            }

            @Override
            public void onAttachFailed(String error) {
                heard.add(error);
            }
        });
        RelativeLayout layout = new RelativeLayout(activity);
        TextView title = tagged(new TextView(activity), "NativeTitle", layout);
        TextView desc = tagged(new TextView(activity), "NativeDescription", layout);
        TextView desc2 = tagged(new TextView(activity), "NativeDescription2", layout);
        ImageView icon = tagged(new ImageView(activity), "NativeIcon", layout);
        Button cta = tagged(new Button(activity), "NativeCTA", layout);

        ad.showNativeCustomAd(new VmaxAdView(activity, "spot1", 0), layout);
        assertEquals("Jungle Run", title.getText().toString());
        assertEquals("Run through the jungle", desc.getText().toString());
        assertEquals("Play now", cta.getText().toString());
        assertEquals(View.GONE, desc2.getVisibility());
        assertNotNull(icon.getDrawable());
        assertEquals(Arrays.<Object>asList("attached"), heard);

        cta.performClick();
        assertEquals(Arrays.<Object>asList("attached", "click"), heard);
        assertEquals(FALLBACK, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
