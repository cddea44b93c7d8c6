// Stand-in for the Open Measurement SDK's Omid: it accepts the API version and activates; its sessions measure nothing.
package com.iab.omid.library.vmax;

import android.content.Context;

public final class Omid {
    /**
     * Always true, whatever version is passed, unlike the real SDK.
     */
    public static boolean isCompatibleWithOmidApiVersion(String version) {
        return true;
    }

    public static String getVersion() {
        return "1.2.0";
    }

    public static boolean activateWithOmidApiVersion(String version, Context context) {
        return true;
    }
}
