// Stand-in for the ad SDK's AdRequester: no request leaves the device; each one answers its error listener (no fill).
package com.dorvero.android.ads.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequester {
    public void requestAd(Context context, String baseUrl, int verticalPosition, ResponseCallbacks.ResponseListener<String> listener,
            ResponseCallbacks.ErrorListener errorListener, String adSpotId, String adServerUrl, Map<String, String> requestData,
            int animationType, boolean enableLogs, String accountId, String adSpotURL, String defaultAdServer,
            VmaxAdView.AdspotSize adSpotSize, int adRefreshRate, String referrer, String keyValues, Map<String, String> sm,
            Map<String, String> customMetaData, String extraParam, boolean smartDFPKeyvalEnabled, String liveticker,
            String slotTags, String customLocale, VmaxAdView.MediaQuality mediaQuality, String wentWithBidId) {
        errorListener.onErrorResponse(HttpRequests.OFFLINE);
    }

    public void requestRecommendedAd(String baseUrl, ResponseCallbacks.ResponseListener<String> listener, ResponseCallbacks.ErrorListener errorListener) {
        errorListener.onErrorResponse(HttpRequests.OFFLINE);
    }

    public void requestBitmap(HttpRequests.ResponseListener<Bitmap> listener, HttpRequests.ErrorListener errorListener, String url) {
        errorListener.onError(HttpRequests.OFFLINE);
    }

    public void requestUrl(HttpRequests.ResponseListener<String> listener, HttpRequests.ErrorListener errorListener, String url) {
        errorListener.onError(HttpRequests.OFFLINE);
    }

    /** The parameters are not collected: nothing is sent. */
    public HashMap<String, String> buildRequestParams(Context context, String advertisingId, int spotType, boolean deviceId,
            String latlng, String detailInfo, String sdkVersion, int orientation, String adUnitId,
            Map<String, String> extras, String adSpot, String adSpotValue, String track) {
        return new HashMap<String, String>();
    }

    public HashMap<String, String> buildSourceParams(Context context, String advertisingId, int spotType, boolean deviceId,
            String latlng, String detailInfo, String sdkVersion, int orientation, Map<String, String> extras,
            String adSpot, String adSpots, String track) {
        return new HashMap<String, String>();
    }

    public void buildBaseParams() {
    }

    public void setSessionKey(String sessionKey) {
    }

    public void fireTrackingUrls(List<String> urls) {
    }

    public void fireVastTrack(List<String> urls) {
    }

    public void fireVastErrorEvent(List<String> urls) {
    }

    public void fireTracker(Context context, String url) {
    }
}
