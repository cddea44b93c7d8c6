// Stand-in for the Open Measurement SDK's VastProperties.
package com.iab.omid.library.vmax.adsession.video;

/**
 * Drops arguments the real SDK class keeps.
 */
public class VastProperties {
    public static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties();
    }

    public static VastProperties createVastPropertiesForNonSkippableVideo(boolean isAutoPlay, Position position) {
        return new VastProperties();
    }
}
