// Stand-in for the ad SDK's VAST model: an <InLine> ad.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class InLine {
    public List<Extension> extensions;
    public List<Creative> creatives;
    public List<String> impressions;
    public String errorUrl;
}
