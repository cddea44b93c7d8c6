// Stand-in for the ad SDK's VmaxTrackingEventInterface: a player whose playback can be tracked.
package com.dorvero.android.ads.common.vast;

public interface VmaxTrackingEventInterface {
}
