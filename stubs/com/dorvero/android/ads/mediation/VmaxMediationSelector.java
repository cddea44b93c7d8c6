// Stand-in for the ad SDK's VmaxMediationSelector: no partner network is bundled, so no mediated impression is sent.
package com.dorvero.android.ads.mediation;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class VmaxMediationSelector {
    public void handleMediationImpression(RelativeLayout layout, View clickView, List<View> views) {
    }
}
