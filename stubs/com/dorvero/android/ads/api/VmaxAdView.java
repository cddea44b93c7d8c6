// Stand-in for the ad SDK's VmaxAdView: an ad view that loads nothing; a cached ad is ready at once, a shown ad reports started, then closed.
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.vast.model.VerificationInfo;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMOATAdapter;
import com.dorvero.android.ads.mediation.partners.VmaxOM;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.List;
import java.util.Map;

public class VmaxAdView extends RelativeLayout {
    public static final int INSTREAM_VIDEO = 1;

    public enum AdState {DEFAULT, EXPANDED, RESIZED, STATE_AD_INTERACTED}

    public enum PlacementType {INLINE, INTERSTITIAL}

    public enum AdspotSize {LEADERBOARD_728x90, STANDARD_BANNER_320x50}

    public enum MediaQuality {}

    public interface LocationInfo {
        String toParamString();
    }

    public interface UserInfo {
        String toParamString();
    }

    public interface HeaderWrapper {
        String getHeaderJson();

        int getScreenOrientation(int requestedOrientation);
    }

    public interface VmaxAdPartner {
        void setPartnerName(String name);

        void setPartnerSDKVersion(String version);
    }

    public static String advId;
    public static String subscriberId;
    public static boolean isLimitAdTrackingEnabled;
    public static boolean isUnityPresent;
    public static boolean isCocos2dPresent;
    public static Context trackingContext;

    public boolean isNoFill, handleCompanionDismissCase, showCompanionAd, isVMAXNATIVEAD, isVMAXICON, isClickTracked, storeAdEnabled, initialized;
    public VmaxMOATAdapter vmaxMOATAdapter;
    public VmaxOM vmaxOM;
    public Context sContext;
    public AdRequestManager adRequestManager;
    public String adNetwork;
    public int stsFill, stsNoFill;

    protected String advertisingId, sdkVersion, adSpot, adUnitId, adSpotValue;
    protected int spotType;
    protected Map<String, String> extras;
    protected LocationInfo locationInfo;
    protected UserInfo userInfo;

    private final String adSpotId;
    private final int uxType;
    private VmaxAdListener adListener;
    private FullscreenHtmlAdActivity fullscreenHtmlActivity;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.adSpotId = adSpotId;
        this.uxType = uxType;
        if (context instanceof Activity) {
            sContext = context;
        }
        trackingContext = context.getApplicationContext();
    }

    public static boolean getIsLimitAdTrackingEnabledFlag(Context context) {
        return isLimitAdTrackingEnabled;
    }

    public void setAdListener(VmaxAdListener adListener) {
        this.adListener = adListener;
    }

    /** There is nothing to fetch: the ad is ready on the next turn of the main loop. */
    public void cacheAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdReady(VmaxAdView.this);
                }
            }
        });
    }

    /** Nothing is displayed: the ad reports that it started, then that it was closed and dismissed. */
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdStarted(VmaxAdView.this);
                    adListener.onAdClose();
                    adListener.onAdDismissed(VmaxAdView.this);
                }
            }
        });
    }

    public void pauseInstreamAd() {
    }

    public void resumeInstreamAd() {
    }

    public String getHash() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    public String getAdSpotId() {
        return adSpotId;
    }

    public int getUxType() {
        return uxType;
    }

    public PlacementType getPlacementType() {
        return uxType == 0 ? PlacementType.INLINE : PlacementType.INTERSTITIAL;
    }

    public int getRequestedOrientation() {
        return -1;
    }

    public int getPreviousOrientation() {
        return -1;
    }

    public int getAdTimeOut() {
        return 0;
    }

    public boolean isSpecificOrientation() {
        return false;
    }

    public boolean shouldTrackViewability() {
        return false;
    }

    public boolean inIncontentAudioAd() {
        return false;
    }

    public HeaderWrapper getHeaderWrapper() {
        return null;
    }

    public VmaxAdPartner getVmaxAdPartner() {
        return null;
    }

    protected boolean getDeviceID() {
        return false;
    }

    /** No advertising id is looked up. */
    protected void initAdvertisingId(Context context) {
    }

    public void notifyAdError(Object[] args) {
        onAdError((VmaxAdError) args[0]);
    }

    public void reportAdFailure(Object[] args) {
        onAdError((VmaxAdError) args[0]);
    }

    public void onAdError(VmaxAdError error) {
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    public void sendFillStatus(Map<String, String> headers, int status, boolean send) {
    }

    public void setResponseType(int responseType) {
    }

    public void setVastAD(VmaxVastAd vastAd) {
    }

    public void onVastAdStart() {
    }

    public void onVastAdDismissed() {
    }

    public void onVastAdClicked() {
    }

    public void onVastVideoStarted() {
    }

    public void onVastAdResumed() {
    }

    public void onVastAdPaused() {
    }

    public void onVastAdReplay() {
    }

    public void onVastAdSkipped() {
    }

    public void onVastLoadCancelled() {
    }

    public void onCompanionAdReady() {
    }

    public void cacheCompanionAd() {
    }

    public void dismissCompanionAd() {
    }

    public void dismissDummyPopupImmediat() {
    }

    public void onVideoAdEnd(boolean isFirstQuartile) {
    }

    public void setVastBillBoardContext(Activity activity) {
    }

    public void setVastAudioActivityContext(Activity activity) {
    }

    public void trackVastViewability(MediaPlayer mediaPlayer, View view, List<String> viewTrackingUrls, VerificationInfo verificationInfo, List<View> friendlyViews) {
    }

    public void notifyViewable() {
    }

    public void resumeAd() {
    }

    public void pauseAd() {
    }

    public void dissmissNativeIconExpandView() {
    }

    public void hitMediationImpression() {
    }

    public void sendImpression() {
    }

    public void trackClick() {
    }

    public void cancelRendering() {
    }

    public void notifyAdExpand() {
    }

    public void setAdState(AdState adState) {
    }

    public void onAdView(int state) {
    }

    public void pauseRefresh() {
    }

    public void resumeRefresh() {
    }

    /** The ad asks to go away: its full-screen HTML screen, if one shows it, is released. */
    public void willDismissAd() {
        if (fullscreenHtmlActivity != null) {
            fullscreenHtmlActivity.releaseAds();
        }
    }

    public void onAdExpanded() {
    }

    public void onAdCollapsed() {
    }

    public void releaseFullscreenAd() {
        fullscreenHtmlActivity = null;
    }

    public void handleAdClosed() {
    }

    public void handleAdShown() {
    }

    public void handleAdInteraction() {
    }

    public void setFullscreenHTMLActivityContenxt(FullscreenHtmlAdActivity activity) {
        fullscreenHtmlActivity = activity;
    }

    public void prepareAdStart() {
    }

    public void onAdStarted() {
    }

    public void startAdSession() {
    }

    public void handleAdEnd(boolean completed) {
    }
}
