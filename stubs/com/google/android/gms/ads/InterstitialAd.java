// Stand-in for the interstitial ad that MrTocAndroid holds (an outside ad service): no network; an ad
// asked to load becomes ready, an ad asked to show reports shown, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public interface Listener {
        void onAdClosed();
    }

    private Listener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
    }

    /**
     * Closes at once, with no user action, unlike the real ad, which closes only when dismissed.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
