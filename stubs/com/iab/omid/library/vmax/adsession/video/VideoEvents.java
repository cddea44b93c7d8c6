// Stand-in for the Open Measurement SDK's VideoEvents: video events are not reported anywhere.
package com.iab.omid.library.vmax.adsession.video;

import com.iab.omid.library.vmax.adsession.AdSession;

/**
 * Checks no arguments; the real SDK rejects bad sessions, durations and volumes.
 */
public class VideoEvents {
    public static VideoEvents createVideoEvents(AdSession adSession) {
        return new VideoEvents();
    }

    public void loaded(VastProperties vastProperties) {
    }

    public void start(float duration, float videoPlayerVolume) {
    }

    public void firstQuartile() {
    }

    public void midpoint() {
    }

    public void thirdQuartile() {
    }

    public void complete() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void skipped() {
    }

    public void volumeChange(float videoPlayerVolume) {
    }

    public void playerStateChange(PlayerState playerState) {
    }

    public void adUserInteraction(InteractionType interactionType) {
    }
}
