// Stand-in for the Open Measurement SDK's AdEvents: impressions are not reported anywhere.
package com.iab.omid.library.vmax.adsession;

public class AdEvents {
    public static AdEvents createAdEvents(AdSession adSession) {
        return new AdEvents();
    }

    public void impressionOccurred() {
    }
}
