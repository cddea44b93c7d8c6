// Stand-in for the rewarded video ad that MrTocAndroid holds (an outside ad service): no network; a
// video asked to load becomes ready, a video asked to show reports its reward (unless a test turned
// that off), then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class RewardedVideoAd {

    public interface Listener {
        void onLoaded();
        void onRewarded();
        void onClosed();
    }

    /** Whether a shown video rewards its viewer; only a test sets it. */
    public boolean rewards = true;

    private Listener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        // Loaded is reported within this call, not after a network fetch.
        listener.onLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (rewards) listener.onRewarded();
        listener.onClosed();
    }
}
