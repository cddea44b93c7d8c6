// Stand-in for the ad SDK's AdContent: the base of one ad's content (markup, headers, VAST model) and its callbacks.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.common.vast.model.VastResponse;
import com.dorvero.android.ads.network.AdRequester;

import java.util.Map;

public abstract class AdContent {
    public interface ContentCallback {
        void onContentReceived(String content);

        void onContentLoaded(Object content);
    }

    public interface ActivityCallback {
        void onCallBack(boolean isActivityLoaded);
    }

    public interface VastParseListener {
        void onVastParsed(VastResponse vastResponse, Map<String, String> headers);
    }

    public interface AdSettings {
        String getCustomParams();

        int getScreenOrientation(int requestedOrientation);
    }

    /** The response headers of the ad; no size or orientation is forced by them here. */
    public static class AdConfig {
        private final Map<String, String> headers;

        AdConfig(Map<String, String> headers) {
            this.headers = headers;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public int getOrientation(int requestedOrientation) {
            return -1;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    protected ContentCallback contentCallback;
    protected AdRequester adRequester;
    private AdConfig adConfig;
    private VastResponse vastModel;

    protected void setHeaders(Map<String, String> headers) {
        adConfig = new AdConfig(headers);
    }

    protected void setResponseHeaders(Map<String, String> headers) {
    }

    protected void setContent(String content) {
    }

    protected void setAdContent(VastResponse vastResponse) {
        vastModel = vastResponse;
    }

    protected void clearContent() {
        vastModel = null;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AdSettings getAdSettings() {
        return null;
    }

    public VastResponse getVastModel() {
        return vastModel;
    }

    public void notifyEvent(String event) {
    }

    public void setAdCompleted(boolean completed) {
    }

    public void onAdClosed() {
    }

    public void stopTracking() {
    }

    public void clearAd() {
    }

    public void onVideoStarted() {
    }

    public void onSkipAvailable() {
    }

    public void onAdAborted() {
    }

    public void onCollapse() {
    }

    public void onExpand() {
    }

    public void setPlaybackState(int state) {
    }
}
