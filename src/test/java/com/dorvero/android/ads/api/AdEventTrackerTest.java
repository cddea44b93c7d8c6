/*
 * Builds a VmaxAdView with a started OM session and a VastAdHandler fed a hand-made parsed
 * response. The handler goes into the shared VastAdRegistry under placement id plus view hash, and
 * an AdEventTracker built with the same id and hash is driven through start, click and end. The
 * click is checked by the started browser intent and by the log line VmaxOM writes under tag
 * OM_vmax, and the end by the registry key being gone. A second test runs start and end with
 * nothing registered.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.common.vast.model.Ad;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.TrackingUrl;
import com.dorvero.android.ads.common.vast.model.VastResponse;
import com.dorvero.android.ads.common.vast.model.VideoClicks;
import com.dorvero.android.ads.common.vast.registry.VastAdRegistry;
import com.dorvero.android.ads.mediation.partners.VmaxOM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** AdEventTracker following a VAST ad: its click reaches Open Measurement through VmaxOM, its end releases the ad. */
@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    private static final String CLICK_URL = "https://shop.example/run";

    /**
     * Only the parts the click path touches are filled: one inline ad with one linear creative
     * whose click-through is CLICK_URL, with empty click-tracking and impression lists.
     */
    private static VastResponse vastWithClickThrough() {
        VideoClicks clicks = new VideoClicks();
        clicks.clickThrough = CLICK_URL;
        clicks.clickTrackings = new ArrayList<TrackingUrl>();
        Creative creative = new Creative();
        creative.linear = new Linear();
        creative.linear.videoClicks = clicks;
        Ad ad = new Ad();
        ad.inLine = new InLine();
        ad.inLine.creatives = Arrays.asList(creative);
        ad.inLine.impressions = new ArrayList<String>();
        VastResponse response = new VastResponse();
        response.ads.add(ad);
        return response;
    }

    @Test
    public void clickIsReportedThroughVmaxOmAndTheEndReleasesTheAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Gives the package manager an activity that resolves a VIEW intent for the click link, so
        // a lookup for that intent finds a handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(CLICK_URL)), browser);
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        VmaxAdView adView = new VmaxAdView(activity, "spot1", VmaxAdView.INSTREAM_VIDEO);
        adView.vmaxOM = new VmaxOM(activity.getApplication());
        adView.vmaxOM.startVastAdSession(new MediaPlayer(), adView, "vendor", "https://verify.example/omid.js", null, "", 5, null, false);
        VastAdHandler vastAd = new VastAdHandler();
        vastAd.initialize("<VAST/>", null, new AdContent.ContentCallback() {
            @Override
            public void onContentReceived(String content) {
            }

            @Override
            public void onContentLoaded(Object content) {
            }
        }, adView);
        vastAd.onVastParsed(vastWithClickThrough(), null);
        // The key must match what the tracker is built with below, "spot1" and the same hash, or
        // its removal from the registry could not be observed.
        String key = "spot1" + adView.getHash();
        VastAdRegistry.getInstance().getVastAdMap().put(key, vastAd);

        AdEventTracker tracker = new AdEventTracker(activity, adView, "spot1", adView.getHash(), 0);
        View player = new View(activity);
        tracker.setClickView(player);
        tracker.onAdStart();
        player.performClick();
        // Runs work posted to the main looper so the started intent and the log lines exist before
        // the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CLICK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        boolean reported = false;
        // The |= makes the check pass if any OM_vmax line matches, whatever else was logged and in
        // whatever order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OM_vmax")) {
            reported |= item.msg.equals("Registering OM Vast event= click");
        }
        assertTrue(reported);

        tracker.onAdEnd();
        assertFalse(VastAdRegistry.getInstance().getVastAdMap().containsKey(key));
    }

    @Test
    public void adWithNoRegisteredHandlerStartsAndEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VmaxAdView adView = new VmaxAdView(activity, "spot2", VmaxAdView.INSTREAM_VIDEO);
        AdEventTracker tracker = new AdEventTracker(activity, adView, "spot2", adView.getHash(), 0);
        tracker.onAdStart();
        tracker.onAdEnd();
        // The registry is a shared singleton, so this test uses its own placement id, spot2, and
        // only checks that no entry under its key is left.
        assertFalse(VastAdRegistry.getInstance().getVastAdMap().containsKey("spot2" + adView.getHash()));
    }
}
