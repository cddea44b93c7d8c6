package com.dorvero.android.ads.nativeHelper.Infeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvero.android.ads.api.NativeAd;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.nativeads.NativeViewListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VmaxNativeInfeed laying a native ad out in its feed row. */
@RunWith(RobolectricTestRunner.class)
public class VmaxNativeInfeedTest {
    private static final String AD = "{\"title\":\"Jungle Run\",\"desc\":\"Run through the jungle\",\"desc2\":\"Runs on any phone\","
            + "\"ctaText\":\"Play now\",\"imageIcon\":\"https://img.example/run.png\",\"linkUrl\":\"https://shop.example/run\",\"linkFallback\":\"https://shop.example/run\"}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int clicks;

    private View view(View root, String id) {
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void feedRowShowsTheAd() throws Exception {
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
                clicks++;
            }
        });
        final ViewGroup[] attached = new ViewGroup[1];
        VmaxNativeInfeed feed = new VmaxNativeInfeed(new VmaxAdView(activity, "spot1", 0), ad);
        feed.setNativeViewListener(new NativeViewListener() {
            @Override
            public void onAttachSuccess(ViewGroup adLayout) {
                attached[0] = adLayout;
            }

            @Override
            public void onAttachFailed(String error) {
                fail(error);
            }
        });
        feed.setNativeAd();

        View row = attached[0].getChildAt(0);
        assertEquals("Jungle Run", ((TextView) view(row, "vmax_tv_title")).getText().toString());
        // The feed row's description is the ad's second description.
        assertEquals("Runs on any phone", ((TextView) view(row, "vmax_tv_desc")).getText().toString());
        assertEquals("Play now", ((TextView) view(row, "vmax_cta")).getText().toString());
        assertEquals(View.VISIBLE, view(row, "vmax_sponsored").getVisibility());
        view(row, "vmax_cta").performClick();
        assertEquals(1, clicks);
    }
}
