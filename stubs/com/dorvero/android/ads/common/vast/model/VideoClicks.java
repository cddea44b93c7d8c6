// Stand-in for the ad SDK's VAST model: <VideoClicks>.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class VideoClicks {
    public String clickThrough;
    public List<TrackingUrl> clickTrackings;
}
