// Stand-in for the ad SDK's VastPlaybackTask: no playback is followed, so no progress events fire.
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.api.VastAdHandler;

public class VastPlaybackTask {
    public VastPlaybackTask(VmaxTrackingEventInterface trackingListener) {
    }

    public void execute(VastAdHandler vastAd, int skipTime) {
    }

    public void cancel(boolean mayInterrupt) {
    }
}
