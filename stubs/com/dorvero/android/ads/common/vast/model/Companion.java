// Stand-in for the ad SDK's VAST model: a <Companion> ad.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Companion {
    public String htmlResource, staticResource, clickThrough, width, height;
    public List<TrackingUrl> clickTrackings;
    public List<TrackingEvent> trackingEvents;
}
