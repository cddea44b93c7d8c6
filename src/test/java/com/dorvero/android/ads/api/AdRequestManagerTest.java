/*
 * Builds request parameters and calls loadRecommendedAd with an ad view whose listener records
 * error codes. Right after the call, without running the looper, it checks that exactly one error
 * with code 1002 came back.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** AdRequestManager asking for a recommended ad and reporting the answer to the ad view that asked. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest {

    @Test
    public void recommendedAdFailureReachesTheAdViewThatAskedForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> errors = new ArrayList<Integer>();
        VmaxAdView adView = new VmaxAdView(activity, "spot1", 0);
        adView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView adView) {
            }

            @Override
            public void onAdError(VmaxAdError error) {
                // Only errors are recorded; ready, close and media-end callbacks are ignored, so
                // any other outcome leaves the list empty and fails the size check.
                errors.add(error.getErrorCode());
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdMediaEnd(boolean isFullyWatched, long endTime) {
            }
        });
        AdRequestManager manager = new AdRequestManager();
        // Every parameter is an empty string, zero, false or an empty map; the parameters are
        // built before the load is asked for.
        manager.buildRequestParams(activity, "0", 0, false, "", "", "", 0, "", new HashMap<String, String>(), "", "", "");
        manager.loadRecommendedAd("https://ads.example/", new AdContent.ContentCallback() {
            @Override
            public void onContentReceived(String content) {
            }

            @Override
            public void onContentLoaded(Object content) {
            }
        }, adView);
        // Checked with no looper idling, so the error must be delivered during loadRecommendedAd
        // itself.
        assertEquals(1, errors.size());
        assertEquals(1002, (int) errors.get(0));
    }
}
