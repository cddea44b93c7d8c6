// Stand-in for the ad SDK's VmaxNativeVastView: the VAST video player, a plain VideoView.
package com.dorvero.android.ads.vast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.dorvero.android.ads.common.vast.VmaxTrackingEventInterface;

public class VmaxNativeVastView extends VideoView implements VmaxTrackingEventInterface {
    public VmaxNativeVastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVolume(float volume) {
    }

    public void setFullScreen(boolean fullScreen) {
    }
}
