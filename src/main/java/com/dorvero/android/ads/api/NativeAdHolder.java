/*
 * Shares one ad view, native view listener and native ad through a lazily built singleton; setup
 * stores them, and the getters return them, or null until setup runs.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.nativeads.NativeViewListener;

public class NativeAdHolder {
    private VmaxAdView adView;
    private NativeViewListener nativeViewListener;
    private NativeAd nativeAd;

    private static NativeAdHolder instance = null;

    private NativeAdHolder() {
    }

    public static synchronized NativeAdHolder getInstance() {
        if (instance == null) {
            instance = new NativeAdHolder();
        }
        return instance;
    }

    public void setup(VmaxAdView adView, NativeViewListener nativeViewListener, NativeAd nativeAd) {
        this.adView = adView;
        this.nativeViewListener = nativeViewListener;
        this.nativeAd = nativeAd;

    }

    public VmaxAdView getAdView() {
        return adView;
    }

    public NativeViewListener getNativeViewListener() {
        return nativeViewListener;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Drops only the static reference; the next getInstance yields an empty holder, and old
     * references keep their values.
     */
    public void clearInstance() {
        instance = null;
    }


}
