/*
 * Shares one ad view, MRAID controller, web view and web view client through a lazily built
 * singleton: setup stores them, and the getters return them, or null before setup has run.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdWebViewClient;

public class AdViewHolder {
    private VmaxAdView adView;
    private MraidController eventListener;
    private SafeWebView adSession;
    private AdWebViewClient adOptions;
    private static AdViewHolder instance = null;

    private AdViewHolder() {
    }

    public static synchronized AdViewHolder getInstance() {
        if (instance == null) {
            instance = new AdViewHolder();
        }
        return instance;
    }

    public void setup(VmaxAdView adView, MraidController eventListener, SafeWebView adSession, AdWebViewClient adOptions) {
        this.adView = adView;
        this.eventListener = eventListener;
        this.adSession = adSession;
        this.adOptions = adOptions;

    }

    public VmaxAdView getAdView() {
        return adView;
    }

    public MraidController getEventListener() {
        return eventListener;
    }


    public SafeWebView getAdSession() {
        return adSession;
    }

    /**
     * Only drops the static reference, so the next getInstance returns a fresh, empty holder while
     * callers already holding the old one still see its fields.
     */
    public void clearInstance() {
        instance = null;
    }


}
