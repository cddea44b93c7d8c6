// Stand-in for the ad SDK's VAST model: a <Linear> creative.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Linear {
    public VideoClicks videoClicks;
    public List<TrackingEvent> trackingEvents;
}
