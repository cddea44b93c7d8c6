// Stand-in for the ad SDK's VAST model: a <Creative>.
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Creative {
    public Linear linear;
    public List<Companion> companions;
}
