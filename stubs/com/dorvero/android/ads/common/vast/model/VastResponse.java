// Stand-in for the ad SDK's VAST model: a parsed VAST document.
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VastResponse {
    public List<Ad> ads = new ArrayList<Ad>();
    public String errorUrl;
}
