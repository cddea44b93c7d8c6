// Stand-in for the ad SDK's VmaxAdListener: what an ad view reports to the app.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

public abstract class VmaxAdListener {
    public abstract void onAdReady(VmaxAdView adView);

    public abstract void onAdError(VmaxAdError error);

    public abstract void onAdClose();

    public abstract void onAdMediaEnd(boolean isFullyWatched, long endTime);

    public void onAdStarted(VmaxAdView adView) {
    }

    public void onAdDismissed(VmaxAdView adView) {
    }

    public void onAdClick() {
    }
}
