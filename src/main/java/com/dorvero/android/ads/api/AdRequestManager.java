/*
 * Sends an ad request and turns the response into an AdContent of the right kind. loadAd creates a
 * fresh AdRequester and hands it the listeners built here. The response listener logs, saves
 * selected headers to shared preferences, then picks a branch from the headers in a fixed order:
 * mediation (native or not), native markup, HTML markup, VAST markup, an untagged body treated as
 * HTML, and finally no fill. The result lands in adData and, for mediation, in the public
 * mediation fields that callers read; failures reach the ad view as error 1001 or 1002.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.common.AdContent.ContentCallback;
import com.dorvero.android.ads.common.NativeAdContent;
import com.dorvero.android.ads.common.vast.registry.VastAdRegistry;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.ResponseCallbacks.ErrorListener;
import com.dorvero.android.ads.network.ResponseCallbacks.ResponseListener;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * manages the creation of adContent an AD Request calls
 * made from here.
 * 
 */
public class AdRequestManager implements Constants.AdDataManager {
    private AdRequester requester;
    /**
     * Replaced on every response; its concrete type depends on which branch handled it.
     */
    public AdContent adData;
    private VmaxAdView adView;
    private Context context;
    private String extraParam;
    public String adSpotId;
    /**
     * Set true by both mediation branches and false by the markup branches; the no-fill path
     * leaves it unchanged.
     */
    public boolean isMediation;
    /**
     * These four mediation fields are set only by the two mediation branches and keep their old
     * values otherwise.
     */
    public String mediationBody = null;
    public boolean isNativeMediation = false;
    public ContentCallback mediationCallback = null;
    public Map<String, String> mediationHeaders = null;

    /**
     * Stores the view, context, extraParam and spot id for the listeners to use, and replaces any
     * earlier requester.
     */
    public void loadAd(String adSpotId, final Context context, int verticalPosition, VmaxAdView vmaxAdView,
            final String baseUrl, Map<String, String> requestDataMap, int animationType, boolean enableLogs,
            String accountId, String adSpotURL, String defaultAdServer,final VmaxAdView.AdspotSize adSpotSize,
            final ContentCallback callback, int adRefreshRate, String referrer, String keyValStr, Map<String, String> sm,String sessionKey, Map<String, String> customMetaDataMap,
            String extraParam, final boolean smartDFPKeyvalEnabled, String liveticker_value, String slot_tags, String customLocaleValue,final VmaxAdView.MediaQuality mediaQuality,String went_with_bid_id) {
        this.adView = vmaxAdView;
        this.requester = new AdRequester();
        this.context = context;
        this.extraParam = extraParam;
        this.adSpotId = adSpotId;
        this.requester.setSessionKey(sessionKey);
        this.requester.requestAd(context, Constants.CONFIGURED_BASE_URL, verticalPosition, createAdResponseListener(callback, vmaxAdView),
                createErrorListener(vmaxAdView), adSpotId, baseUrl, requestDataMap, animationType, enableLogs, accountId,
                adSpotURL, defaultAdServer, adSpotSize, adRefreshRate, referrer, keyValStr, sm, customMetaDataMap, extraParam, smartDFPKeyvalEnabled, liveticker_value, slot_tags, customLocaleValue, mediaQuality, went_with_bid_id);
    }

    /**
     * Does nothing until loadAd or buildRequestParams has created a requester.
     */
    public void loadRecommendedAd(String baseUrl, ContentCallback callback, VmaxAdView vmaxAdView) {
        if (requester != null)
            requester.requestRecommendedAd(baseUrl, createRecommendListener(callback, vmaxAdView), createErrorListener(vmaxAdView));
    }

    public AdContent getAdData() {
        return this.adData;
    }

    public void setAdData(AdContent adData) {
        this.adData = adData;
    }

    /**
     * Only calls buildBaseParams on the current requester; any exception is ignored.
     */
    public void cancelRequest() {
        try {
            if (requester != null) {
                requester.buildBaseParams();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the ad headers and body in shared prefs when ad storage is enabled on the ad view.
     */
    private void storeAdInPrefs(String responseString, Map<String, String> responseHeaders) {
        try {
            // Saved under the view's ad spot id as {"Headers": map text, "Body": raw body}, so a
            // later response for the same spot overwrites it; failures are ignored.
            if (adView != null && adView.storeAdEnabled) {
                SharedPreferences sp = context.getSharedPreferences("AdStorage_pref", 0);
                final JSONObject adObj = new JSONObject();
                adObj.put("Headers", responseHeaders.toString());
                adObj.put("Body", responseString);
                sp.edit().putString(adView.getAdSpotId(), adObj.toString()).commit();
                Utility.showDebugLog("vmax", "Ad stored in SP");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the X-VSERV-UNIVERSAL header with its extraction time and broadcasts the stored data.
     */
    private void storeUniversalHeader(final Context context, Map<String, String> responseHeaders) {

        // Proceed with storing headers if X-VSERV-UNIVERSAL exists
        if (responseHeaders.containsKey("X-VSERV-UNIVERSAL")) {

            // Merges into the JSON stored under ad_header, keeping its other keys, at
            // ad.header.universal-storage.
            try {

                // Read X-VSERV-UNIVERSAL header and store time
                final JSONObject headerObject = new JSONObject();
                headerObject.put("X-VSERV-UNIVERSAL", responseHeaders.get("X-VSERV-UNIVERSAL"));
                // Milliseconds since the epoch, recorded alongside the header value.
                headerObject.put("extractTime", System.currentTimeMillis());

                // Open the Datadump storage
                final SharedPreferences preferences = context.getSharedPreferences("data_pref",
                        Context.MODE_PRIVATE);

                // If datadump exists, take it
                final JSONObject data_json;
                final JSONObject ad_obj;
                final JSONObject header_obj;
                if (preferences.contains("ad_header")) {

                    // If the stored text is not valid JSON, parsing throws, the catch prints it
                    // and nothing is saved.
                    data_json = new JSONObject(preferences.getString("ad_header", null));

                    ad_obj = data_json.has("ad") ? data_json.optJSONObject("ad") : null;

                    header_obj = ad_obj.has("header") ? ad_obj.optJSONObject("header") : null;

                }

                // If datadump does not exist, create it
                else {
                    data_json = new JSONObject();
                    ad_obj = new JSONObject();
                    header_obj = new JSONObject();
                }

                // Now write the new Header in: {"ad": {"header": {"universal-storage": headerObject}
                header_obj.put("universal-storage", headerObject);
                ad_obj.put("header", header_obj);
                data_json.put("ad", ad_obj);

                // Copy to a new object for storage
                final JSONObject storage = new JSONObject(data_json.toString());

                // Put this object in the preferences
                final SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so the stored text matches what is broadcast next.
                editor.putString("ad_header", storage.toString());
                editor.commit();

                Utility.sendDataBroadCast(context, storage.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the requester, so a later loadRecommendedAd uses this one.
     */
    public HashMap<String, String> buildRequestParams(final Context context, final String advertisingId, final int spotType,
            final boolean deviceId, final String latlng, final String detailInfo, final String sdkVersion, int orientation,
            final String adUnitId, Map<String, String> extras, String adSpot, final String adSpotValue, String track) {
        requester = new AdRequester();
        return requester.buildRequestParams(context, advertisingId, spotType, deviceId, latlng, detailInfo,
                sdkVersion, orientation, adUnitId, extras, adSpot, adSpotValue, track);
    }

    /**
     * Checks whether the X-VSERV-MEDIATION header names a native ad network class.
     */
    private boolean hasNativeMediation(Map<String, String> adResponseHeaders) {
        // True only when the header parses as JSON with an adnetwork_class containing "native" in
        // any case, e.g. {"adnetwork_class":"XNativeAdapter"}; malformed JSON returns false.
        try {
            if (adResponseHeaders.containsKey("X-VSERV-MEDIATION")) {
                String mediationHeaderResp = adResponseHeaders.get("X-VSERV-MEDIATION");
                JSONObject jsonResponse = new JSONObject(mediationHeaderResp);
                if(jsonResponse != null &&  jsonResponse.has("adnetwork_class")) {
                    mediationHeaderResp = jsonResponse.getString("adnetwork_class");
                    if(mediationHeaderResp != null && mediationHeaderResp.toLowerCase().contains("native")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private ResponseListener<String> createAdResponseListener(final ContentCallback callback,
            final VmaxAdView vmaxAdView) {
        return new ResponseListener<String>() {
            @Override
            public void onResponse(String responseString, final Map<String, String> responseHeaders) {
                // If either the body or the headers are null, nothing happens and neither the
                // callback nor the view is notified.
                if (null != responseString && null != responseHeaders) {
                    try {                        
                        // adView is the view stored by loadAd; an empty body marks it as no fill
                        // before any branch runs.
                        if (responseString.isEmpty()) {
                            adView.isNoFill = true;
                        } else {
                            adView.isNoFill = false;
                        }
                        Utility.showDebugLog("vmax", "Response headers for adspot=" + adSpotId + " = ");
                        if (responseHeaders != null)
                            Utility.longInfo(responseHeaders.toString());
                        Utility.showDebugLog("vmax", "Response for adspot=" + adSpotId + " ");
                        if (responseString != null)
                            Utility.longInfo(responseString);
                        
                        /**
                         * Extract the universal header and store it in shared prefs.
                         */

                        storeUniversalHeader(context, responseHeaders);
                        /**
                         * Extract the Vserve header and store it in shared prefs: 
                         */
                        storeVservHeader(context, responseHeaders);
                        
                        
                        /**
                         * Store the ad in shared prefs if ad storage is enabled.
                         */

                        storeAdInPrefs(responseString, responseHeaders);
                        /****
                         * Check and handle a native mediation ad.
                         **/
                        if (responseHeaders.containsKey("X-VSERV-MEDIATION") && hasNativeMediation(responseHeaders)) {
                            Utility.showDebugLog("vmax_" + adSpotId, "Vmax Mediation Native AD.");
                            isMediation = true;
                            isNativeMediation = true;
                            // In this listener response type 1 is used for native, 0 for HTML and
                            // 2 for VAST.
                            vmaxAdView.setResponseType(1);
                            
                            mediationBody =responseString.trim();
                            mediationHeaders = responseHeaders;
                            mediationCallback =  callback;
                            adData = new NativeAdContent(responseString.trim(), responseHeaders, callback, vmaxAdView, true);
                            
                            // The native mediation callback gets null rather than the body; the
                            // body is kept in mediationBody.
                            callback.onContentReceived(null);
                            return;
                        }

                        // Non-native mediation ad type.
                        if (responseHeaders.containsKey("X-VSERV-MEDIATION")) {
                            Utility.showDebugLog("vmax_" + adSpotId, "Vmax Non-native Mediation AD");
                            isMediation = true;
                            
                            mediationBody =responseString.trim();
                            mediationHeaders = responseHeaders;
                            mediationCallback =  callback;
                            adData = new NativeAdContent(responseString.trim(), responseHeaders, callback, vmaxAdView, false);
                        } else if (isNativeMarkup(responseHeaders) && !TextUtils.isEmpty(responseString)) {
                            Utility.showInfoLog("vmax", "Vmax Native Ad");
                            vmaxAdView.setResponseType(1);
                            if(vmaxAdView != null && vmaxAdView.getVmaxAdPartner()!=null){
                                vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                                vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                            }
                            
                            if(responseString.trim() != null && !responseString.trim().equals("")){
                                isMediation = false;
                                if(adView!=null){
                                    Utility.showInfoLog("vmax", "Vmax Native Ad sending fill status");
                                    // The fill status is sent before the content object is built
                                    // and the callback is called.
                                    adView.sendFillStatus(responseHeaders, adView.stsFill, true);
                                }
                                adData = new NativeAdContent(responseString.trim(), responseHeaders, callback, vmaxAdView, true);
                                callback.onContentReceived(responseString.trim());
                            }else{
                                VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1001");
                                vmaxAdError.setErrorDescription("No Ad in Inventory");
                                adView.notifyAdError(new Object[]{vmaxAdError});
                            }
                            return;
                        } else if (isHtmlMarkup(responseHeaders) && !TextUtils.isEmpty(responseString)) {
                            Utility.showInfoLog("vmax", "Vmax Mraid or HTML Ad");
                            vmaxAdView.setResponseType(0);
                            if(vmaxAdView != null && vmaxAdView.getVmaxAdPartner()!=null){
                                vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                                vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                            }
                            isMediation = false;
                            if(adView!=null){
                                adView.sendFillStatus(responseHeaders, adView.stsFill, true);
                            }
                            // Returns without calling the callback here; the callback is passed to
                            // the controller instead.
                            adData = new MraidController(responseString.trim(), responseHeaders, callback, vmaxAdView, extraParam);
                            ((MraidController) adData).setParserEnabled(true);
                            return;
                        } else if (isVastMarkup(responseHeaders) && !TextUtils.isEmpty(responseString)) {

                            Utility.showInfoLog("vmax", "Vmax Vast Ad");
                            vmaxAdView.setResponseType(2);
                            if(vmaxAdView != null && vmaxAdView.getVmaxAdPartner()!=null){
                                vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                                vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                            }
                            isMediation = false;
                            // Extraction needs the header to be exactly "1"; then the raw markup
                            // is kept and vast-url is read from the JSON body header, where a
                            // parse failure leaves the URI unset.
                            if (responseHeaders.containsKey("X-VSERV-ALLOW-EXTRACTION")
                                    && responseHeaders.get("X-VSERV-ALLOW-EXTRACTION").equals("1")) {
                                VmaxVastAd vastAD = new VmaxVastAd();
                                vastAD.setVastMarkup(responseString);
                                try {
                                    if (responseHeaders.containsKey("X-VSERV-BODY")) {
                                        String responseBodyString = responseHeaders.get("X-VSERV-BODY");
                                        JSONObject json = new JSONObject(responseBodyString);

                                        if (json.has("vast-url")) {
                                            vastAD.setVastUri(json.optString("vast-url"));
                                        }

                                    }
                                } catch (Exception e) {

                                }
                                vmaxAdView.setVastAD(vastAD);

                            } else {
                                VmaxVastAd vastAD = null;
                                // Without extraction the view's VAST ad is explicitly cleared to
                                // null.
                                vmaxAdView.setVastAD(vastAD);
                            }
                            if (adView != null) {
                                adView.sendFillStatus(responseHeaders, adView.stsFill, true);
                            }
                            VastAdRegistry registry = VastAdRegistry.getInstance();
                            HashMap<String, VastAdHandler> vastAdMap;

                            // The shared map is created on the first VAST response and reused
                            // afterwards.
                            if (registry.getVastAdMap() == null) {
                                vastAdMap = new HashMap<String, VastAdHandler>();
                            } else {
                                vastAdMap = registry.getVastAdMap();
                            }
                            adData = new VastAdHandler();
                            // Keyed by adSpotId + view hash, the same key form the event tracker
                            // reads at start and removes at end; it is registered before
                            // initialize is called.
                            vastAdMap.put(adSpotId + vmaxAdView.getHash(), (VastAdHandler) adData);
                            registry.setVastAdMap(vastAdMap);
                            ((VastAdHandler) adData).initialize(responseString, responseHeaders, callback, vmaxAdView);
                            return;

                        } else {
                            // A body with no recognised markup or mediation header is treated as
                            // HTML.
                            if (!TextUtils.isEmpty(responseString)) {
                                // html if no header.
                                Utility.showInfoLog("vmax", "Vmax HTML Ad");
                                vmaxAdView.setResponseType(0);
                                if(vmaxAdView != null && vmaxAdView.getVmaxAdPartner()!=null){
                                    vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                                    vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                                }
                                isMediation = false;
                                if(adView!=null){
                                    adView.sendFillStatus(responseHeaders, adView.stsFill, true);
                                }
                                adData = new MraidController(responseString.trim(), responseHeaders, callback, vmaxAdView, extraParam);
                                ((MraidController) adData).setParserEnabled(true);
                                return;
                            } else {
                                Utility.showDebugLog("vmax_" + adSpotId, "No Fill case");
                                // With no stored view the no-fill case ends silently; otherwise a
                                // no-fill status is sent, then error 1001.
                                if (adView == null) {
                                    return;
                                }
                                adView.sendFillStatus(responseHeaders, adView.stsNoFill, true);
                                VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1001");
                                vmaxAdError.setErrorDescription("No Ad in Inventory");
                                adView.notifyAdError(new Object[]{vmaxAdError});
                                return;
                            }
                        }
                        callback.onContentReceived(null);
                    } catch (Exception ex) {

                        // Any exception in the branches above is reported to the view as error
                        // 1001, no ad in inventory.
                        if (null != adView) {
                            VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1001");
                            vmaxAdError.setErrorDescription("No Ad in Inventory");
                            adView.notifyAdError(new Object[]{vmaxAdError});
                        }
                    }
                }
            }
        };
    }
    
    private ResponseListener<String> createRecommendListener(final ContentCallback callback,
            final VmaxAdView vmaxAdView) {
        return new ResponseListener<String>() {
            @Override
            public void onResponse(String responseString, final Map<String, String> responseHeaders) {
                
                // A whitespace-only body counts as no ad; the failure goes to the ad view that
                // asked for the recommended ad.
                if (null != responseString && !responseString.trim().equals("")){ 
                    Utility.showDebugLog("vmax", "Recommend AD Response headers = " + responseHeaders.toString());
                    Utility.showDebugLog("vmax", "Recommend AD Response  = " + responseString);
                    Utility.showInfoLog("vmax", "Vserv Recommended Native Ad");
                    isMediation = false;
                    // A recommended ad is always handled as non-mediation native content, and the
                    // callback gets the trimmed body.
                    adData = new NativeAdContent(responseString.trim(), responseHeaders, callback, vmaxAdView, true);
                    callback.onContentReceived(responseString.trim());
                    
                    
                }else{ 
                    VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1001");
                    vmaxAdError.setErrorDescription("No Ad in Inventory");
                    vmaxAdView.notifyAdError(new Object[]{vmaxAdError});
                }
            }
        };
    }


    private ErrorListener createErrorListener(final VmaxAdView vmaxAdView) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(Object o) {
               Utility.showInfoLog("vmax", "adrequester onErrorResponse:"+o);
                if(o != null)
                    Utility.showDebugLog("vmax", "HTTP onErrorResponse = "+o);
                // Transport errors use code 1002 with the error object's text as the description.
                VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1002");
                vmaxAdError.setErrorDescription(o.toString());
                vmaxAdView.notifyAdError(new Object[]{vmaxAdError});

            }
        };
    }
    
    public boolean isHtmlMarkup(Map<String, String> responseHeaders) {
        // Substring match, so a markup value such as "text/html" counts as HTML.
        return responseHeaders.containsKey("X-VSERV-MARKUP")
                && !TextUtils.isEmpty(responseHeaders.get("X-VSERV-MARKUP"))
                && (responseHeaders.get("X-VSERV-MARKUP").contains("html") || responseHeaders
                        .get("X-VSERV-MARKUP").contains("xhtml"));
    }

    public boolean isVastMarkup(Map<String, String> responseHeaders) {
        // Exact, case-sensitive match: "VAST" or "vast/xml" does not count.
        return responseHeaders.containsKey("X-VSERV-MARKUP") && !TextUtils.isEmpty(responseHeaders
                .get("X-VSERV-MARKUP")) && responseHeaders.get("X-VSERV-MARKUP").equals("vast");
    }

    public boolean isNativeMarkup(Map<String, String> responseHeaders) {
        // Exact, case-sensitive match on "native", unlike the substring test used for HTML.
        return responseHeaders.containsKey("X-VSERV-MARKUP") && !TextUtils.isEmpty(responseHeaders
                .get("X-VSERV-MARKUP")) && responseHeaders.get("X-VSERV-MARKUP").equals("native");
    }


    public boolean isInstreamAdNetwork(String mediationHeaderResp) {
        try {
            // True when adnetwork_class contains either of the two fixed network names,
            // case-sensitively; invalid JSON or a missing key returns false.
            JSONObject jsonResponse = new JSONObject(mediationHeaderResp);
            if(jsonResponse != null &&  jsonResponse.has("adnetwork_class")) {
                mediationHeaderResp = jsonResponse.getString("adnetwork_class");
                if(mediationHeaderResp != null) {
                    if(mediationHeaderResp.contains("GoogleIMA") || mediationHeaderResp
                            .contains("FaceBookInstream"))
                        return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Stores the X-VSERV-STORE header, or "blank_header" when it is empty.
     */
    private void storeVservHeader(Context context, Map<String,String> responseHeaders) {
        if(responseHeaders.containsKey("X-VSERV-STORE")){
            SharedPreferences sp = context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit =  sp.edit();
            // An empty header value is saved as "blank_header" so its presence is still recorded;
            // other values are saved as-is.
            edit.putString("X-VSERV-STORE",TextUtils.isEmpty(responseHeaders.get("X-VSERV-STORE"))?"blank_header" : responseHeaders.get("X-VSERV-STORE"));
            edit.commit();

        }
    }
}
