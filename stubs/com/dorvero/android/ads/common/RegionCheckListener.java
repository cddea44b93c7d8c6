// Stand-in for the ad SDK's RegionCheckListener: whether the user is in the EEA, or an error code.
package com.dorvero.android.ads.common;

public interface RegionCheckListener {
    void onSuccess(boolean isUserInEEA);

    void onFailure(int errorCode);
}
