// Stand-in for the ad SDK's VAST model: an <Extension>.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Extension {
    public String overrideClickUrl;
    public List<String> viewTrackers;
    public VerificationInfo verification;
}
