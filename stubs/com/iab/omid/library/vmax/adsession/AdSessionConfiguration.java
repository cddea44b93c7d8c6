// Stand-in for the Open Measurement SDK's AdSessionConfiguration.
package com.iab.omid.library.vmax.adsession;

public class AdSessionConfiguration {
    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        return new AdSessionConfiguration();
    }
}
