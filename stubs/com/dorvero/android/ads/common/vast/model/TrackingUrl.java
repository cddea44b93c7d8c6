// Stand-in for the ad SDK's VAST model: a tracking URL.
package com.dorvero.android.ads.common.vast.model;

public class TrackingUrl {
    public String url;
}
