// Stand-in for the ad SDK's VAST model: a <Tracking> event and its URL.
package com.dorvero.android.ads.common.vast.model;

public class TrackingEvent {
    public String event, url;
}
