/*
 * Reports ad viewability and playback to the OM SDK for three kinds of ad: HTML display ads in a
 * WebView, native views and VAST video. The constructor activates the SDK on the main thread, and
 * each register or start method builds an AdSession from the shared partner identity. That session
 * is kept in the single adSession field, so one instance follows one session at a time and a new
 * start replaces the old reference. Display sessions need registerDisplayAd and then
 * displayStartTracking, while native and VAST sessions start and count the impression at once.
 * VAST playback is then reported through recordVastEvent, and the matching end method finishes the
 * session and clears the fields.
 */
package com.dorvero.android.ads.mediation.partners;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.vmax.Omid;
import com.iab.omid.library.vmax.adsession.AdEvents;
import com.iab.omid.library.vmax.adsession.AdSession;
import com.iab.omid.library.vmax.adsession.AdSessionConfiguration;
import com.iab.omid.library.vmax.adsession.AdSessionContext;
import com.iab.omid.library.vmax.adsession.Owner;
import com.iab.omid.library.vmax.adsession.Partner;
import com.iab.omid.library.vmax.adsession.VerificationScriptResource;
import com.iab.omid.library.vmax.adsession.video.InteractionType;
import com.iab.omid.library.vmax.adsession.video.PlayerState;
import com.iab.omid.library.vmax.adsession.video.Position;
import com.iab.omid.library.vmax.adsession.video.VastProperties;
import com.iab.omid.library.vmax.adsession.video.VideoEvents;
import com.dorvero.android.ads.util.Utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activation flag, the partner and the current session. A session must be started before
 * any impression or video event is sent, and each end method finishes and drops it.
 */
public class VmaxOM {
    /**
     * Stays false when activation is skipped or fails. Every register or start method then only
     * logs that the SDK is not activated.
     */
    private boolean omActivated = false;
    private VideoEvents videoEvents;
    private AdSession adSession;
    private MediaPlayer mediaPlayer;
    Partner partner;

    /**
     * Activation runs only when the library reports that it supports the API version checked here
     * and the constructor runs on the main thread. Otherwise omActivated stays false and partner
     * stays null, and any exception is logged instead of thrown.
     */
    public VmaxOM(Application application){
        try {
            if (Omid.isCompatibleWithOmidApiVersion("1.2.0") && (Looper.myLooper() == Looper.getMainLooper())) {
                omActivated = Omid.activateWithOmidApiVersion(Omid.getVersion(), application.getApplicationContext());
                partner = Partner.createPartner("Vmax", "A-AN-3.11.0");
            Utility.showDebugLog("OM_vmax","OM SDK is activated");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showErrorLog("OM_vmax","Error Message : "+e.getMessage());
        }
    }

    /**
     * Starts the session built by registerDisplayAd and then records the impression. The
     * impression must follow start(). Failures raised by the library while creating AdEvents or
     * recording the impression are logged, not propagated.
     */
    public void displayStartTracking(){
        if (adSession != null) {
            Utility.showDebugLog("OM_vmax", "OM Display displayStartTracking");
            adSession.start();
        }
        try {
            AdEvents adEvents = AdEvents.createAdEvents(adSession);
            Utility.showDebugLog("OM_vmax", "OM Display impression event");
            adEvents.impressionOccurred();
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            Utility.showErrorLog("OM_vmax","Error Message : "+e.getMessage());
        }
    }

    /**
     * Calls finish() only when a session exists. It then nulls the field, so a repeated call does
     * nothing.
     */
    public void endDisplayAdSession(){
        if (adSession != null) {
            Utility.showDebugLog("OM_vmax", "Terminating OM Display Ad session");
            adSession.finish();
        }
        adSession=null;
    }

    public void endNativeAdSession(){
        if(adSession != null) {
            Utility.showDebugLog("OM_vmax", "Terminating OM Native Ad session");
            adSession.finish();
        }
        adSession=null;
    }

    /**
     * Also clears videoEvents. Any later recordVastEvent call, including one already posted, then
     * finds no session and sends nothing.
     */
    public void endVastAdSession(){
        if(adSession != null) {
            Utility.showDebugLog("OM_vmax", "Terminating OM Vast Ad session");
            adSession.finish();
        }
        videoEvents=null;
        adSession=null;
    }

    /**
     * Always posts to the main looper, whatever thread calls it. The null checks run when the
     * Runnable executes, so an event posted just before endVastAdSession is dropped.
     */
    public void recordVastEvent(final String omEventName){
        // Video events are reported on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(adSession!=null && videoEvents !=null) {
                    Utility.showDebugLog("OM_vmax", "Registering OM Vast event= " + omEventName);

                    switch (omEventName) {
                        case "start":
                            // Passes the player's current duration, in seconds, as the media length
                            // and 1.0 as full player volume. mediaPlayer is the one stored by
                            // startVastAdSession.
                            videoEvents.start(mediaPlayer.getDuration() / 1000F, 1.0F);
                            break;
                        case "expand":
                            videoEvents.playerStateChange(PlayerState.EXPANDED);
                            break;
                        case "collapse":
                            videoEvents.playerStateChange(PlayerState.COLLAPSED);
                            break;
                        case "firstQuartile":
                            videoEvents.firstQuartile();
                            break;
                        case "midpoint":
                            videoEvents.midpoint();
                            break;
                        case "thirdQuartile":
                            videoEvents.thirdQuartile();
                            break;
                        case "complete":
                            videoEvents.complete();
                            break;
                        case "pause":
                            videoEvents.pause();
                            break;
                        case "mute":
                            // Volume is reported as a fraction of player volume: 0.0 for mute and
                            // 1.0 for full volume on unmute.
                            videoEvents.volumeChange(0.0F);
                            break;
                        case "unmute":
                            videoEvents.volumeChange(1.0F);
                            break;
                        case "resume":
                            videoEvents.resume();
                            break;
                        case "skipped":
                            videoEvents.skipped();
                            break;
                        case "click":
                            videoEvents.adUserInteraction(InteractionType.CLICK);
                            break;
                        // Event names that match no case are logged and ignored.
                        default:
                            Utility.showDebugLog("OM_vmax", "No such event available for OM");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds an HTML session around the WebView with empty custom reference data. It does not
     * start it; displayStartTracking does that.
     */
    public void registerDisplayAd(WebView webView, List<View> viewList){
        String message="OM SDK is not activated";
        if (omActivated && (Looper.myLooper() == Looper.getMainLooper())) {
                Utility.showDebugLog("OM_vmax", "Initializing OM Display Ad Session");
                AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, "");
                // Native is the impression owner and the video owner is null, so this session
                // sends no video events.
                AdSessionConfiguration adSessionConfig = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);
                adSession = AdSession.createAdSession(adSessionConfig, adSessionContext);
                adSession.registerAdView(webView);
                // Views added as friendly obstructions are not counted as covering the ad. Null
                // entries are skipped, and a null or empty list adds none.
                if(viewList!=null && viewList.size()>0) {
                    Log.d("OM_vmax", "OM Display ads friendly obstruction registered");
                    for (View friendlyObs : viewList) {
                        if (friendlyObs != null) {
                            adSession.addFriendlyObstruction(friendlyObs);
                        }
                    }
                }
                // On success the log line carries the new session ID and context type. Otherwise
                // it keeps the not-activated text.
                message="Ad Session ID :"+adSession.getAdSessionId()+" type : "+adSessionContext.getAdSessionContextType();
        }
        Utility.showDebugLog("OM_vmax", message);
    }

    /**
     * Builds one verification script resource and then starts the session and records the
     * impression in a single step. If resourceUrl is malformed, new URL throws before adSession is
     * assigned, and the catch leaves any earlier session in place.
     */
    public void startNativeAdSession(View nativeView,String vendorKey,String params,String resourceUrl,String customReferenceData){
        if (omActivated && (Looper.myLooper() == Looper.getMainLooper())) {
            try {
                VerificationScriptResource verificationReplacement = null;

                List<VerificationScriptResource> resources = new ArrayList<>();
                // Non-empty params select the resource variant that carries vendor parameters. A
                // null or empty string selects the variant without them.
                if (params != null && !TextUtils.isEmpty(params)) {
                    verificationReplacement = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, new URL(resourceUrl), params);
                } else {
                    verificationReplacement = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(vendorKey, new URL(resourceUrl));
                }

                resources.add(verificationReplacement);

                AdSessionContext nativeContext = AdSessionContext.createNativeAdSessionContext(partner, customReferenceData, resources, "");
                AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);
                adSession = AdSession.createAdSession(config, nativeContext);
                adSession.registerAdView(nativeView);
                Utility.showDebugLog("OM_vmax", "Native Ad Session Started");
                adSession.start();
                AdEvents adEvents = AdEvents.createAdEvents(adSession);
                Utility.showDebugLog("OM_vmax", "Native Ad Impression registered");
                adEvents.impressionOccurred();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Utility.showDebugLog("OM_vmax","OM SDK is not activated");
        }
    }

    /**
     * Unlike the native path, native also owns video events here, which allows VideoEvents to be
     * created. AdEvents and VideoEvents are both made before start(). The loaded event, the
     * impression and the first player state must come after it.
     */
    public void startVastAdSession(MediaPlayer mediaPlayer, View vastView, String vendorKey, String resourceUrl, String verificationParams,String customReferenceData,int skipOffset,List<View> friendlyObstruction,boolean isFullscreen) {
        if (omActivated && (Looper.myLooper() == Looper.getMainLooper())) {
            try {
                VerificationScriptResource verificationReplacement = null;

                AdEvents adEvents;
                List<VerificationScriptResource> resources = new ArrayList<>();

                Utility.showDebugLog("vmax","resourceUrl : "+resourceUrl);

                if (verificationParams != null && !TextUtils.isEmpty(verificationParams)) {
                    verificationReplacement = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, new URL(resourceUrl), verificationParams);
                } else {
                    verificationReplacement = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(vendorKey, new URL(resourceUrl));
                }
                resources.add(verificationReplacement);

                AdSessionContext nativeContext = AdSessionContext.createNativeAdSessionContext(partner, customReferenceData, resources, "");
                AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, Owner.NATIVE, false);
                adSession = AdSession.createAdSession(config, nativeContext);
                adSession.registerAdView(vastView);
                if(friendlyObstruction!=null && friendlyObstruction.size()>0) {
                    Log.d("OM_vmax", "OM Vast ads friendly obstruction registered");
                    for (View friendlyObs : friendlyObstruction) {
                        if (friendlyObs != null) {
                            adSession.addFriendlyObstruction(friendlyObs);
                        }
                    }
                }
                adEvents = AdEvents.createAdEvents(adSession);
                videoEvents = VideoEvents.createVideoEvents(adSession);
                // Kept for the "start" case of recordVastEvent, which reads its duration when that
                // event arrives.
                this.mediaPlayer=mediaPlayer;
                adSession.start();

                VastProperties vastProperties =null;
                // A positive skipOffset marks the video as skippable: 5 passes 5 as the skip
                // offset. Zero or a negative value marks it non-skippable. Both variants report
                // autoplay as true and the position as standalone.
                if(skipOffset>0) {
                    vastProperties=VastProperties.createVastPropertiesForSkippableVideo(skipOffset, true, Position.STANDALONE);
                    videoEvents.loaded(vastProperties);
                }
                else {
                    vastProperties=VastProperties.createVastPropertiesForNonSkippableVideo(true,Position.STANDALONE);
                    videoEvents.loaded(vastProperties);
                }
                Utility.showDebugLog("OM_vmax","OM Vast loaded event");

                adEvents.impressionOccurred();
                // Reports the starting player state, FULLSCREEN or NORMAL, so that later expand
                // and collapse events change it from a known state.
                if(isFullscreen) videoEvents.playerStateChange(PlayerState.FULLSCREEN);
                else videoEvents.playerStateChange(PlayerState.NORMAL);

            } catch (Exception e) {
                // Exceptions from URL parsing or any library call are logged. If one occurs after
                // adSession is assigned, that partly set-up session stays in the field until an
                // end method clears it.
                e.printStackTrace();
                Utility.showErrorLog("OM_vmax","Error Message : "+e.getMessage());
            }
        }
        else {
            Utility.showDebugLog("OM_vmax","OM SDK is not activated");
        }
    }
}
