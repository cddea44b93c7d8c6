// Stand-in for the ad SDK's VAST model: a <Wrapper> ad, which points to another VAST document.
package com.dorvero.android.ads.common.vast.model;

public class Wrapper extends InLine {
    public String adTagUri;
}
