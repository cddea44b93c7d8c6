/*
 * Checks VmaxInstreamVideo, built from a Bundle (spot id, close delay, video URL) and an
 * AdCustomizer, by finding views of vmax_preroll_layout by resource name. Tests cover the
 * customizer's texts, colours and hidden parts, playback with no registered VastAdHandler, the
 * skip countdown when controls are shown again, and orientation after leaving full screen. play
 * and idle move Robolectric's main-looper clock, so each timing result depends on how far the
 * looper is advanced.
 */
package com.dorvero.android.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvero.android.ads.api.VastAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.AdCustomizer;
import com.dorvero.android.ads.common.vast.registry.VastAdRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** VmaxInstreamVideo laying out vmax_preroll_layout with an AdCustomizer's choices. */
@RunWith(RobolectricTestRunner.class)
public class VmaxInstreamVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses the application context and a fresh INSTREAM_VIDEO ad view. Tests that need an activity
     * or a registered handler use the three-argument form.
     */
    private VmaxInstreamVideo player(AdCustomizer customizer) {
        return player(context, new VmaxAdView(context, "spot1", VmaxAdView.INSTREAM_VIDEO), customizer);
    }

    private VmaxInstreamVideo player(Context context, VmaxAdView adView, AdCustomizer customizer) {
        // close_delay is 5; the countdown test's 10 s idle runs well past it.
        Bundle params = new Bundle();
        params.putString("adSpotId", "spot1");
        params.putString("close_delay", "5");
        params.putString("video_url", "https://video.example/ad.mp4");
        return new VmaxInstreamVideo(context, params, adView, customizer);
    }

    /** Prepares and plays the video past its first second, which opens the skip countdown. */
    private VideoView play(VmaxInstreamVideo video) {
        // onPrepared is called directly with a new MediaPlayer instead of waiting for a real
        // prepare.
        video.onPrepared(new MediaPlayer());
        VideoView player = view(video, "vmaxAdPlayer");
        player.seekTo(1000);
        idle(1500);
        return player;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Looks up a view by resource name. T is inferred from the assignment, so a view of the wrong
     * type fails with ClassCastException at the call site.
     */
    private <T extends View> T view(View root, String name) {
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @Test
    public void playerShowsTheCustomizersTextsAndColours() {
        VmaxInstreamVideo video = player(new AdCustomizer.Builder().setAdBadgeText("Sponsor").setAdBadgeTextColor("#ffff00")
                .setCtaText("Visit shop").setCtaTextBgColor("#0000ff").setProgressbarColor("#00ff00").hideNumericalAdProgress(true).build());
        // The player slot holds a VmaxNativeVastView.
        assertTrue(view(video, "vmaxAdPlayer") instanceof VmaxNativeVastView);
        TextView adText = view(video, "adText");
        assertEquals("Sponsor", adText.getText().toString());
        // #ffff00 equals Color.YELLOW; likewise #0000ff is Color.BLUE and #00ff00 is Color.GREEN
        // below.
        assertEquals(Color.YELLOW, adText.getCurrentTextColor());
        TextView cta = view(video, "visitAdvertizer");
        assertEquals("Visit shop", cta.getText().toString());
        assertEquals(Color.BLUE, ((ColorDrawable) cta.getBackground()).getColor());
        // hideNumericalAdProgress hides the numeric counter, while the bar is tinted green with an
        // SRC_IN filter.
        assertEquals(View.GONE, view(video, "progressCount").getVisibility());
        ProgressBar progress = view(video, "mediaProgressBar");
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), progress.getProgressDrawable().getColorFilter());
    }

    @Test
    public void hiddenPartsAreNotShown() {
        VmaxInstreamVideo video = player(new AdCustomizer.Builder().hideAdBadge(true).hideCta(true).hideProgressBar(true).build());
        for (String name : new String[]{"adText", "visitAdvertizer", "mediaProgressBar"}) {
            // Each hide flag maps to one view: the ad badge to adText, the CTA to visitAdvertizer,
            // and the progress bar to mediaProgressBar.
            assertEquals(name, View.GONE, view(video, name).getVisibility());
        }
        // The numeric counter is separate from the bar and stays visible.
        assertEquals(View.VISIBLE, view(video, "progressCount").getVisibility());
    }

    @Test
    public void adWithNoRegisteredHandlerPlaysAndFinishes() {
        // No VastAdHandler is registered for this ad view, yet playback starts and completion
        // stops it.
        VmaxInstreamVideo video = player(new AdCustomizer.Builder().build());
        VideoView player = play(video);
        assertTrue(player.isPlaying());
        video.performCompletionTask();
        // The effect of performCompletionTask shows after a second of looper time.
        idle(1000);
        assertFalse(player.isPlaying());
    }

    @Test
    public void showingTheControlsMidCountdownKeepsOneCountdown() {
        final int[] skipsAvailable = new int[1];
        VmaxAdView adView = new VmaxAdView(context, "spot1", VmaxAdView.INSTREAM_VIDEO);
        // The registry key is the spot id joined with the ad view's hash. The handler counts
        // onSkipAvailable calls.
        VastAdRegistry.getInstance().getAdMap().put("spot1" + adView.getHash(), new VastAdHandler() {
            @Override
            public void onSkipAvailable() {
                skipsAvailable[0]++;
            }
        });
        VmaxInstreamVideo video = player(context, adView, new AdCustomizer.Builder().build());
        play(video);
        // Shown while the countdown begun by play is running; a second countdown would report the
        // skip twice.
        video.showAllControls();
        // Ten seconds of looper time runs well past the close_delay of 5, so any countdown has
        // ended.
        idle(10000);
        assertEquals(1, skipsAvailable[0]);
    }

    @Test
    @Config(qualifiers = "land")
    public void collapsingGivesALandscapeHostItsOrientationBack() {
        // Runs under the land qualifier, so the host starts in a landscape configuration.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VmaxAdView adView = new VmaxAdView(activity, "spot1", VmaxAdView.INSTREAM_VIDEO);
        activity.setContentView(adView);
        VmaxInstreamVideo video = player(activity, adView, new AdCustomizer.Builder().setExpandToLandscape(true).build());
        View smallscreen = view(video, "iv_vmax_smallscreen");
        video.onClick(view(video, "iv_vmax_fullscreen"));
        // Idles 200 ms between expanding and collapsing, so the expand's posted work runs first.
        idle(200);
        video.onClick(smallscreen);
        // After collapsing, the host's requested orientation is landscape, matching its land
        // configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
