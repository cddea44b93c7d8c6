package com.dorvero.android.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.AdCustomizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VmaxInstreamVideo laying out vmax_preroll_layout with an AdCustomizer's choices. */
@RunWith(RobolectricTestRunner.class)
public class VmaxInstreamVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private VmaxInstreamVideo player(AdCustomizer customizer) {
        Bundle params = new Bundle();
        params.putString("adSpotId", "spot1");
        params.putString("close_delay", "5");
        params.putString("video_url", "https://video.example/ad.mp4");
        return new VmaxInstreamVideo(context, params, new VmaxAdView(context, "spot1", VmaxAdView.INSTREAM_VIDEO), customizer);
    }

    private <T extends View> T view(View root, String name) {
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @Test
    public void playerShowsTheCustomizersTextsAndColours() {
        VmaxInstreamVideo video = player(new AdCustomizer.Builder().setAdBadgeText("Sponsor").setAdBadgeTextColor("#ffff00")
                .setCtaText("Visit shop").setCtaTextBgColor("#0000ff").setProgressbarColor("#00ff00").hideNumericalAdProgress(true).build());
        assertTrue(view(video, "vmaxAdPlayer") instanceof VmaxNativeVastView);
        TextView adText = view(video, "adText");
        assertEquals("Sponsor", adText.getText().toString());
        assertEquals(Color.YELLOW, adText.getCurrentTextColor());
        TextView cta = view(video, "visitAdvertizer");
        assertEquals("Visit shop", cta.getText().toString());
        assertEquals(Color.BLUE, ((ColorDrawable) cta.getBackground()).getColor());
        assertEquals(View.GONE, view(video, "progressCount").getVisibility());
        ProgressBar progress = view(video, "mediaProgressBar");
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), progress.getProgressDrawable().getColorFilter());
    }

    @Test
    public void hiddenPartsAreNotShown() {
        VmaxInstreamVideo video = player(new AdCustomizer.Builder().hideAdBadge(true).hideCta(true).hideProgressBar(true).build());
        for (String name : new String[]{"adText", "visitAdvertizer", "mediaProgressBar"}) {
            assertEquals(name, View.GONE, view(video, name).getVisibility());
        }
        assertEquals(View.VISIBLE, view(video, "progressCount").getVisibility());
    }
}
