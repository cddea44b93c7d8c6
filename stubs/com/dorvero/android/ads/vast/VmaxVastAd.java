// Stand-in for the ad SDK's VmaxVastAd: the VAST markup and URL an app may extract.
package com.dorvero.android.ads.vast;

public class VmaxVastAd {
    public void setVastMarkup(String vastMarkup) {
    }

    public void setVastUri(String vastUri) {
    }
}
