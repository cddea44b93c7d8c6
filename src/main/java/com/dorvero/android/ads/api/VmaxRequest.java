/*
 * Builds and sends two kinds of ad request from the inherited ad-view state, such as the
 * advertising id, location, user info and extras: VMAP requests for content video, and SPC
 * requests for a list of ad spots. Both constructors start a background advertising-id lookup
 * while none is known. fetchVMAPUrl only assembles the VMAP URL, while fetchVMAPXml also sends it
 * and keeps the response body and headers that getVMAPXml hands out. getAdsSPC sends its request
 * at once or leaves it pending for the first constructor's lookup callback, sharing the adsSpc
 * fields with it.
 */
package com.dorvero.android.ads.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.HttpRequests;
import com.dorvero.android.ads.common.AdsSPCListener;
import com.dorvero.android.ads.common.VmaxRequestListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.exception.VmaxRequestError;
import com.dorvero.android.ads.mediation.VmaxMOATAdapter;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.UrlUtils;
import com.dorvero.android.ads.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VmaxRequest extends VmaxAdView {
    private Context context;
    private VmaxRequestListener requestListener;

    private String vmapUrl;
    private String vmapResponse;
    /**
     * Headers of the last VMAP response; fetchVMAPXml clears them so getVMAPXml yields null until
     * a new response arrives.
     */
    private Map vmapResponseHeaders;

    /**
     * Empty after the single-argument constructor, which the check in fetchVMAPUrl rejects until
     * setRequestKey supplies a key.
     */
    private String requestKey;

    private VmaxSdk.RequestType requestType;

    private String playerVersion;
    private VmaxSdk.ContentVideoPlayer contentVideoPlayer;

    private String handlerVersion;
    private VmaxSdk.ContentVideoHandler contentVideoHandler;

    private int contentVideoDuration;

    private String viewabilityPartners;
    /**
     * Deferred SPC request state, written by getAdsSPC and read by the first constructor's lookup
     * callback; requestAdsSpc clears the flag before sending.
     */
    private boolean adsSpcPending;
    private AdsSPCListener adsSpcListener;
    private String adsSpcSlots;

    /**
     * Passes an empty request key and -1 to the superclass; this is the constructor whose lookup
     * callback sends a queued SPC request.
     */
    public VmaxRequest(Context context) {
        super(context, "", -1);
        this.context = context;
        this.requestKey = "";
        if (advertisingId == null) {
            // The id lookup runs in the background and is started only while advertisingId is
            // still null.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    initAdvertisingId(context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // An SPC request queued by getAdsSPC before the id was known is sent here once
                    // the id lookup finishes, with or without an id.
                    if (adsSpcPending) {
                        requestAdsSpc(adsSpcListener, adsSpcSlots);
                    }
                }
            }.execute();
        }
    }

    /**
     * Sets the request key and type directly; its lookup callback only logs the id and does not
     * send a pending SPC request.
     */
    public VmaxRequest(Context context, String requestKey, VmaxSdk.RequestType type) {
        super(context, requestKey, -1);
        this.context = context;
        this.requestKey = requestKey;
        requestType = type;
        if (advertisingId == null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    initAdvertisingId(context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    Utility.showDebugLog("vmax", "advid = " + advertisingId);
                }
            }.execute();
        }
    }

    /**
     * Sends one SPC request for the comma-joined slots and reports to the listener. A non-empty
     * body is parsed as JSON and passed to onSuccess, an empty or null body fails with No Fill, a
     * parse failure fails with Unknown error, and a transport error fails with its text appended;
     * each failure sets the description on an entry taken from the error list.
     */
    private void requestAdsSpc(final AdsSPCListener listener, String adSpots) {
        try {
            // Cleared first so the constructor's callback does not send this request a second
            // time.
            adsSpcPending = false;
            String latlng = "";
            String detailInfo = "";

            if (locationInfo != null) {
                latlng = locationInfo.toParamString();
            }

            if (userInfo != null)
                detailInfo = userInfo.toParamString();

            int orientation = getContext().getResources().getConfiguration().orientation;
            String trackstr = VmaxSdk.getInstance().getUserDataJson(sContext);
            String source = "";
            AdRequester adRequester = new AdRequester();
            String urlStr = "https://ads.example/getad.php";
            // Parameters come from AdRequester and are URL-encoded as UTF-8; the encoded string is
            // handed to RequestTask alongside the fixed endpoint rather than appended to it.
            source = UrlUtils.encodeParameters(adRequester.buildSourceParams(context, advertisingId, spotType, getDeviceID(), latlng, detailInfo, sdkVersion, orientation, extras, adSpot, adSpots, trackstr), "UTF-8");
            Utility.showDebugLog("vmax", "SPC Request URL: " + urlStr + "?" + source);

            new HttpRequests().new RequestTask(1, urlStr, source, new HttpRequests.ResponseListener() {
                @Override
                public void onResponse(Object response, Map headers) {
                    try {
                        if ((response != null) && !TextUtils.isEmpty(response.toString())) {
                            Utility.showDebugLog("vmax", "SPC Response is: " + response.toString());
                            JSONObject result = new JSONObject(response.toString());
                            listener.onSuccess(result);
                        } else {
                            VmaxAdError exception = VmaxAdError.getErrorList().get("1001");
                            exception.setErrorDescription("No Fill");
                            listener.onFailure(exception);

                        }
                    } catch (Exception e) {
                        VmaxAdError exception = VmaxAdError.getErrorList().get("1012");
                        exception.setErrorDescription("Unknown error");
                        listener.onFailure(exception);
                        e.printStackTrace();
                    }
                }
            }, new HttpRequests.ErrorListener() {
                @Override
                public void onError(Object error) {
                    VmaxAdError exception = VmaxAdError.getErrorList().get("1008");
                    exception.setErrorDescription("Ad request failed." + error.toString());
                    listener.onFailure(exception);
                }
            }, null, 0, sContext).execute();
        } catch (Exception e) {
        }

    }

    private void setVmapresponseHeaders(Map headers) {
        this.vmapResponseHeaders = headers;
    }

    /**
     * Creates the viewability adapter only when the compatibility check passes; the cast needs an
     * Application context, and any exception, including a failed cast, leaves the adapter as it
     * was.
     */
    private void initMoatAdapter() {
        try {
            if (Utility.checkMOATCompatibility()) {
                vmaxMOATAdapter = new VmaxMOATAdapter((Application) context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts a key only when it is non-empty and holds at least one digit and one letter: abc123
     * passes, while 123456 and abcdef fail. Rejections are logged and, when a listener is set,
     * reported through onFailure.
     */
    private boolean validateRequestKey() {
        if (TextUtils.isEmpty(requestKey)) {
            Utility.showErrorLog("vmax", "Mandatory parameter Request Key  missing");
            if (requestListener != null) {
                VmaxRequestError exception = VmaxRequestError.getErrorList().get("2002");
                exception.setErrorDescription("Mandatory parameter Request Key  missing");
                requestListener.onFailure(exception);
            }
            return false;
        } else if (!(requestKey.matches(".*[0-9].*") && requestKey.matches(".*[a-zA-Z].*"))) {
            Utility.showErrorLog("vmax", "Invalid Request Key passed");
            if (requestListener != null) {
                VmaxRequestError exception = VmaxRequestError.getErrorList().get("2002");
                exception.setErrorDescription("Invalid Request Key passed");
                requestListener.onFailure(exception);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the URL without signalling success, then sends only its query string, the part after
     * the first question mark, to the VMAP endpoint.
     */
    private void requestVmap() {
        buildVmapUrl(false);
        if (vmapUrl != null) {
            new HttpRequests().new RequestTask(1, "https://ads.example/delivery/vmap.php", vmapUrl.substring((vmapUrl.indexOf("?")) + 1), new HttpRequests.ResponseListener() {
                @Override
                public void onResponse(Object response, Map headers) {
                    Utility.showDebugLog("vmax_vmap", "VMap response received successfully:");
                    // Headers are kept on every response, but the body is stored and onSuccess
                    // called only when a listener is set, so without one the stored body is not
                    // updated.
                    setVmapresponseHeaders(headers);
                    if (requestListener != null) {
                        vmapResponse = response.toString();
                        requestListener.onSuccess();
                    }
                }
            }, new HttpRequests.ErrorListener() {
                @Override
                public void onError(Object error) {
                    Utility.showDebugLog("vmax_vmap", "Error in VMap response");
                    if (requestListener != null) {
                        VmaxRequestError exception = VmaxRequestError.getErrorList().get("2001");
                        exception.setErrorDescription("Error in VMap response");
                        requestListener.onFailure(exception);
                    }
                }
            }, null, 0, context).execute();
        } else {
            Utility.showErrorLog("vmax_vmap", "vmapUrl is null");
        }
    }

    /**
     * Collects the inherited request parameters through AdRequestManager, adds the VMAP ones and
     * stores the endpoint plus the UTF-8 encoded query in vmapUrl. With isAsync true, a set
     * listener's onSuccess fires as soon as the URL is ready; requestVmap passes false because its
     * success comes from the network response.
     */
    void buildVmapUrl(boolean isAsync) {
        if (adRequestManager == null) {
            adRequestManager = new AdRequestManager();
        }
        String latlng = "";
        String detailInfo = "";
        if (locationInfo != null) {
            latlng = locationInfo.toParamString();
        }
        if (userInfo != null) {
            detailInfo = userInfo.toParamString();
        }
        int orientation = getContext().getResources().getConfiguration().orientation;
        String trackstr = VmaxSdk.getInstance().getUserDataJson(sContext);
        HashMap<String, String> params = adRequestManager.buildRequestParams(context, advertisingId, spotType, getDeviceID(), latlng, detailInfo, sdkVersion, orientation, adUnitId, extras, adSpot, adSpotValue, trackstr);
        params.put("vmapid", requestKey);
        // contentVideoPlayer and contentVideoHandler are dereferenced here, so both setters must
        // have run first; vp joins player and version with a plus sign.
        params.put("vp", contentVideoPlayer.getContentVideoPlayer() + "+" + playerVersion);
        params.put("vh", contentVideoHandler.getContentVideoHandler());
        params.put("vhvr", handlerVersion);
        // Sent as text; it stays 0 when setContentVideoDuration was never called.
        params.put("vd", "" + contentVideoDuration);
        params.put("ve", viewabilityPartners);
        // The an parameter is added only for a non-empty adNetwork, which fetchVMAPXml sets before
        // requesting.
        if (adNetwork != null && !adNetwork.isEmpty()) {
            params.put("an", adNetwork);
        }
        String request = UrlUtils.encodeParameters(params, "UTF-8");
        this.vmapUrl = "https://ads.example/delivery/vmap.php" + "?" + request;
        Utility.showDebugLog("vmax_vmap", "Vmap URL = " + vmapUrl);
        if (isAsync && requestListener != null) {
            requestListener.onSuccess();
        }
    }

    /**
     * Validates the key, then builds the URL and signals onSuccess; when no advertising id is
     * known it waits one second once and builds anyway, whether or not the lookup has finished.
     */
    public void fetchVMAPUrl() {
        try {
            if (validateRequestKey()) {
                if (advertisingId == null) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread; otherwise the exception is
                    // caught and nothing happens.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            buildVmapUrl(true);
                        }
                    }, 1000);
                } else {
                    buildVmapUrl(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the old headers and sets adNetwork before sending the VMAP request, delaying by one
     * second while the advertising id is unknown, as fetchVMAPUrl does.
     */
    public void fetchVMAPXml() {
        try {
            vmapResponseHeaders = null;
            adNetwork = "3";
            if (advertisingId == null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestVmap();
                    }
                }, 1000);
            } else {
                requestVmap();
            }
        } catch (Exception e) {
        }
    }

    /*Get Vmax Moat Viewability Tracker*/
    public ViewabilityTracker getViewabilityTracker() {
        // Each call retries adapter creation; a new tracker for this request key is returned when
        // an adapter exists, otherwise null.
        initMoatAdapter();
        if (vmaxMOATAdapter != null) {
            return new ViewabilityTracker(vmaxMOATAdapter, context, requestKey);
        } else {
            return null;
        }
    }

    public void setContentVideoDuration(int contentVideoDuration) {
        this.contentVideoDuration = contentVideoDuration;
    }

    public void setContentVideoHandler(VmaxSdk.ContentVideoHandler handler, String version) {
        this.contentVideoHandler = handler;
        this.handlerVersion = version;
    }

    public void setContentVideoPlayer(VmaxSdk.ContentVideoPlayer player, String version) {
        this.contentVideoPlayer = player;
        this.playerVersion = version;
    }

    public void setListener(VmaxRequestListener listener) {
        this.requestListener = listener;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setRequestType(VmaxSdk.RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Joins partner codes with commas and drops the trailing one, so partners giving a and b yield
     * a,b, sent as the ve parameter; a null or empty list leaves the earlier value unchanged.
     */
    public void setSupportedViewabilityPartners(VmaxSdk.ViewabilityPartner... viewabilityPartners) {
        String partners = "";
        if (viewabilityPartners != null) {
            for (int i = 0; i < viewabilityPartners.length; i++) {
                partners += viewabilityPartners[i].getViewabilityPartner() + ",";
            }
        }
        if (!TextUtils.isEmpty(partners)) {
            this.viewabilityPartners = partners.substring(0, partners.length() - 1);
        }
    }

    /**
     * Resets the listener and slots, then joins the spots with commas, so (s1, s2) becomes s1,s2.
     * The request is sent at once when the advertising id is known or initialized is false;
     * otherwise it stays pending for the first constructor's lookup callback. A null listener or
     * spot array sends nothing.
     */
    public void getAdsSPC(AdsSPCListener adsSPCListener, String... adSpots) {
        try {
            adsSpcListener = null;
            adsSpcSlots = "";
            if (adsSPCListener != null && adSpots != null) {
                this.adsSpcListener = adsSPCListener;
                for (int i = 0; i < adSpots.length; i++) {
                    adsSpcSlots += adSpots[i] + ",";
                }
                // Guards the empty-array case, where no comma was added and nothing must be cut.
                if (adsSpcSlots.endsWith(",")) {
                    adsSpcSlots = adsSpcSlots.substring(0, adsSpcSlots.length() - 1);
                }
                adsSpcPending = true;
                if (advertisingId != null || !initialized) {
                    requestAdsSpc(adsSPCListener, adsSpcSlots);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Null until buildVmapUrl has run at least once.
     */
    public String getVMAPUrl() {
        return this.vmapUrl;
    }

    /**
     * Returns the stored VMAP body only when the last response headers carry the allow-extraction
     * header with the value 1; a missing header, any other value, no headers or an exception all
     * give null.
     */
    public String getVMAPXml() {
        try {
            if (vmapResponseHeaders != null && vmapResponseHeaders.containsKey("X-VSERV-ALLOW-EXTRACTION")) {
                String AllowExtraction = vmapResponseHeaders.get("X-VSERV-ALLOW-EXTRACTION").toString();
                Utility.showErrorLog("vmax_EXTRACT", AllowExtraction);
                if (AllowExtraction != null && AllowExtraction.equals("1")) {
                    return this.vmapResponse;

                } else {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
