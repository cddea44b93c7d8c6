// Stand-in for the ad SDK's VmaxNativeMediaView: the native video view; it plays nothing.
package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.widget.RelativeLayout;

public class VmaxNativeMediaView extends RelativeLayout {
    public interface VmaxNativeVideoViewListener {
        void onVideoMinimized();

        void onVideoMaximised();

        void didVideoInteracted();
    }

    public boolean isFullscreen;

    public VmaxNativeMediaView(Context context) {
        super(context);
    }

    public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener listener) {
    }

    public void setLinkURL(String url) {
    }

    public void startVideo() {
    }

    public void handlePauseVideo() {
    }

    public void handleResumeVideo() {
    }

    public void sendStatusForAdInView() {
    }

    public void performImpressionTask() {
    }

    public boolean isStartVideoFired() {
        return false;
    }

    public boolean isVideoAlreadyPaused() {
        return false;
    }

    public boolean isVideoAlreadyResumed() {
        return false;
    }

    public boolean isVideoCompleted() {
        return false;
    }

    public boolean isNativeFullscreen() {
        return isFullscreen;
    }
}
