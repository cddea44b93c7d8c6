// Stand-in for the ad SDK's VAST model: one <Ad>, inline or a wrapper.
package com.dorvero.android.ads.common.vast.model;

public class Ad {
    public InLine inLine;
    public Wrapper wrapper;
    public String errorUrl;
}
