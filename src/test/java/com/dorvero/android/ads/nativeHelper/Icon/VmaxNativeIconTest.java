package com.dorvero.android.ads.nativeHelper.Icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** VmaxNativeIcon: a native ad as an icon that opens a popup with the ad. */
@RunWith(RobolectricTestRunner.class)
public class VmaxNativeIconTest {
    private static final String AD = "{\"title\":\"Jungle Run\",\"desc\":\"Run through the jungle\",\"ctaText\":\"Play now\","
            + "\"imageIcon\":\"https://img.example/run.png\",\"linkUrl\":\"https://shop.example/run\",\"linkFallback\":\"https://shop.example/run\"}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int clicks;

    private String text(View root, String id) {
        return ((TextView) root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    @Test
    public void iconOpensAPopupLaidOutWithTheAd() throws Exception {
        VmaxAdView adView = new VmaxAdView(activity, "spot1", 0);
        activity.setContentView(adView);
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
        VmaxNativeIcon icon = new VmaxNativeIcon(adView, ad);
        icon.setNativeViewListener(new NativeViewListener() {
            @Override
            public void onAttachSuccess(ViewGroup adLayout) {
                attached[0] = adLayout;
            }

            @Override
            public void onAttachFailed(String error) {
                fail(error);
            }
        });
        icon.setNativeAd();

        attached[0].getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View card = popup.getContentView();
        assertEquals("Jungle Run", text(card, "vmax_title"));
        assertEquals("Run through the jungle", text(card, "vmax_desc"));
        assertEquals("Play now", text(card, "vmax_cta"));
        card.findViewById(activity.getResources().getIdentifier("vmax_cta", "id", activity.getPackageName())).performClick();
        assertEquals(1, clicks);
    }
}
