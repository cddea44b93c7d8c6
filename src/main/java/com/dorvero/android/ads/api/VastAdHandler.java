/*
 * Turns a VAST XML document into the tracking, click and companion data that a video ad view
 * needs, and carries the player's later events and clicks back to that view. initialize stores the
 * requester, callback and ad view, then loadVast hands the XML to a background VastParseTask,
 * which calls onVastParsed. onVastParsed runs a series of parsers over the first ad, and each one
 * appends to or overwrites fields on this object. If that ad is a wrapper, loadCompanion fetches
 * the wrapped tag URI and its response goes through loadVast again, so both levels add to the same
 * lists before the content callback fires. After that, the notify methods forward playback events
 * to the ad view, and handleClick and handleClickWithFallback turn the stored URLs into a launched
 * Intent.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.common.vast.VastParseTask;
import com.dorvero.android.ads.common.vast.model.Companion;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.Extension;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.TrackingEvent;
import com.dorvero.android.ads.common.vast.model.TrackingUrl;
import com.dorvero.android.ads.common.vast.model.VastResponse;
import com.dorvero.android.ads.common.vast.model.VerificationInfo;
import com.dorvero.android.ads.common.vast.model.VideoClicks;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.HttpRequests;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the content holder for a VAST ad and as the listener that VastParseTask calls back
 * once parsing finishes; the tracking event constants come from the implemented interface.
 */
public class VastAdHandler extends AdContent implements AdContent.VastParseListener, Constants.VastTrackingEvents {
    private String mediaUrl;
    /**
     * Weak, so holding this handler does not keep the Activity from being garbage collected.
     */
    private WeakReference<Activity> activityRef;
    private VmaxAdView adView;
    /**
     * Click-through of the linear creative with newlines removed; handleClick opens it, and
     * getClickThroughUrl exposes it.
     */
    private String clickThroughUrl;
    /**
     * Click-through of the first companion of the second creative with newlines removed;
     * handleClickWithFallback uses it as its default target.
     */
    private String vastClickUrl;
    /**
     * Created lazily by getTrackingUrls, and reset clears it and sets it back to null.
     */
    private ArrayList<String> trackingUrls;
    /**
     * Width and height are set only from a static-resource companion and stay 0 when the companion
     * gives none.
     */
    private int mediaWidth;
    private int mediaHeight;
    private boolean finished;
    /**
     * Linear tracking events from every parsed level; getTrackingUrlsForEvent searches them and
     * removeTrackingEvents prunes them.
     */
    private List<TrackingEvent> trackingEvents;
    /**
     * Tracking events of the first companion, appended by parseNonLinearTracking.
     */
    private List<TrackingEvent> extraTrackingEvents;
    private List<String> impressionUrls;
    private List<String> videoClickUrls;
    /**
     * Error URLs, with at most one added per parsed document by parseTrackingPixels.
     */
    private List<String> trackingPixelUrls;
    private List<String> viewTrackingUrls;
    private List<String> clickTrackingUrls;
    /**
     * Starts as an empty VerificationInfo, and parseViewTrackers replaces it only with non-null
     * values, so it is never null.
     */
    private VerificationInfo verificationInfo;
    /**
     * Both are set by writeEndCardHtml so that notifyVideoEnd can delete the cached end card file.
     */
    private boolean endCardCreated;
    private String endCardFilePath;
    /**
     * Only the most recent parse task is kept here, so the cancel methods reach only that one.
     */
    private VastParseTask vastLoadTask;
    /**
     * Target chosen by handleClick; it keeps its value between calls when neither the override nor
     * the click-through URL is set.
     */
    private String activeClickUrl;
    /**
     * Target chosen by handleClickWithFallback, kept the same way as activeClickUrl.
     */
    private String clickTargetUrl;
    private String staticResourceUrl;
    /**
     * Taken from inline extensions and tried before any other click URL; the click methods set it
     * to null before retrying, so each override gets one attempt.
     */
    private String overrideClickUrl;
    private static VastAdHandler instance;

    public List<TrackingEvent> getExtraTrackingEvents() {
        return extraTrackingEvents;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    /**
     * Every list starts empty so the parsers can append without null checks, while mediaUrl, the
     * click URLs and trackingUrls start as null.
     */
    public VastAdHandler() {
        trackingEvents = new ArrayList<TrackingEvent>();
        impressionUrls = new ArrayList<String>();
        videoClickUrls = new ArrayList<String>();
        extraTrackingEvents = new ArrayList<TrackingEvent>();
        clickTrackingUrls = new ArrayList<String>();
        viewTrackingUrls = new ArrayList<String>();
        verificationInfo = new VerificationInfo();
        trackingPixelUrls = new ArrayList<String>();
        finished = false;
        endCardCreated = false;
        endCardFilePath = null;
    }

    /**
     * Builds the listener for a failed wrapper tag request: it marks the ad view as no fill and
     * reports the failure with the status text.
     */
    private HttpRequests.ErrorListener createErrorCallback() {

        return new HttpRequests.ErrorListener() {
            @Override
            public void onError(Object status) {
                if (adView != null) {
                    adView.isNoFill = true;
                    // Takes the error entry stored under key 1001 and sets its description to the
                    // received status before reporting it.
                    VmaxAdError vmaxAdError = VmaxAdError.getErrorList().get("1001");
                    vmaxAdError.setErrorDescription("Invalid request URL: statusCode" + status.toString());
                    adView.reportAdFailure(new Object[]{vmaxAdError});
                }
            }

        };
    }

    /**
     * Fires the companion click-tracking URLs when there are any, and otherwise the linear video
     * click URLs, then tells the ad view about the click. If firing throws, the exception is
     * ignored and notifyAdAction is not reached.
     */
    private void fireClickTracking() {
        AdRequester adRequester = new AdRequester();
        try {
            Utility.showDebugLog("vmax", "Firing VAST Event: event= Click VAST ");
            if (getClickTrackingUrls() != null && getClickTrackingUrls().size() > 0) {
                adRequester.fireTrackingUrls(getClickTrackingUrls());
            } else {
                adRequester.fireTrackingUrls(getVideoClickUrls());
            }
            notifyAdAction();
        } catch (Exception e) {

        }
    }

    /**
     * Fires only the linear ClickTracking URLs and then reports the click; handleClick uses this
     * for the video's own click.
     */
    private void fireVideoClickUrls() {
        AdRequester adRequester = new AdRequester();
        try {
            adRequester.fireTrackingUrls(getVideoClickUrls());
            notifyAdAction();
        } catch (Exception e) {

        }
    }

    /**
     * Handles the response of the wrapped tag request. Nothing happens unless both the body and
     * the headers are non-null.
     */
    private HttpRequests.ResponseListener<String> createLoadCallback() {
        return new HttpRequests.ResponseListener<String>() {
            @Override
            public void onResponse(String responseString, Map<String, String> headers) {
                if (responseString != null && headers != null) {
                    // Headers are passed as null, so onVastParsed for the wrapped document skips
                    // setResponseHeaders and keeps the headers of the outer document.
                    loadVast(responseString, null);
                }
            }
        };
    }

    /**
     * Runs once per parsed document, for the outer wrapper and again for each wrapped document,
     * only the first ad being read.
     */
    @Override
    public void onVastParsed(VastResponse vastAd, Map<String, String> headers) {
        try {

            // An empty ad list is reported straight to the ad view as a rendering failure, and no
            // parser runs.
            if(vastAd.ads.size()>0) {
                // Each parser catches its own exceptions and reports them through notifyError, so
                // a malformed section stops only that parser and the rest still run. Example: a
                // non-numeric companion width ends parseMediaFile, but parseClickTracking and the
                // parsers after it still fill their fields.
                parseTrackingEvents(vastAd);
                parseImpressions(vastAd);
                parseClickThroughUrl(vastAd);
                parseVideoClickUrls(vastAd);
                parseTrackingPixels(vastAd);
                parseClickThrough(vastAd);
                parseClickTracking(vastAd);
                parseNonLinearTracking(vastAd);
                parseMediaFile(vastAd);
                parseViewTrackers(vastAd);
                parseOverrideClickUrl(vastAd);

                if (headers != null) {
                    setResponseHeaders(headers);
                }
                // a wrapper ad points to another VAST document that has to be loaded first
                if (vastAd != null && vastAd.ads != null && vastAd.ads.size() > 0 && vastAd.ads.get(0) != null && vastAd.ads.get(0).wrapper != null) {
                    // For a wrapper, the values just parsed stay in the lists, and the wrapped
                    // document adds its own when it arrives through createLoadCallback.
                    loadCompanion(vastAd);
                } else {
                    // Only an inline ad completes loading: the content is stored before the
                    // callback so that whoever receives it can already read it.
                    setAdContent(vastAd);
                    contentCallback.onContentLoaded(vastAd);
                }
            }
            else {
                VmaxAdError vmaxAdError=VmaxAdError.getErrorList().get("1010");
                vmaxAdError.setErrorDescription("Rendering error");
                adView.reportAdFailure(new Object[]{vmaxAdError});
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    /**
     * Walks every inline extension, and each non-null one overwrites overrideClickUrl, so the last
     * one wins even when its value is null. Example: extensions [A with URL x, B with none] leave
     * overrideClickUrl null.
     */
    private void parseOverrideClickUrl(VastResponse vastAd) {
        try {
            if (vastAd.ads.get(0).inLine != null && vastAd.ads.get(0).inLine.extensions != null && vastAd.ads.get(0).inLine.extensions.size() > 0) {
                for (int i = 0; i < vastAd.ads.get(0).inLine.extensions.size(); i++) {
                    Extension extension = vastAd.ads.get(0).inLine.extensions.get(i);
                    if (extension != null) {
                        overrideClickUrl = extension.overrideClickUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    /**
     * Reads extensions from the wrapper if there is one, otherwise from the inline ad; across a
     * wrapper chain the outer and inner documents each add their own view trackers.
     */
    private void parseViewTrackers(VastResponse vastAd) {
        try {
            if (vastAd.ads.get(0).wrapper != null) {
                if (vastAd.ads.get(0).wrapper.extensions != null && vastAd.ads.get(0).wrapper.extensions.size() > 0) {
                    for (int i = 0; i < vastAd.ads.get(0).wrapper.extensions.size(); i++) {
                        Extension extension = vastAd.ads.get(0).wrapper.extensions.get(i);
                        if (extension != null) {
                            List viewTrackers = extension.viewTrackers;
                            if (viewTrackers != null) {
                                for (int j = 0; j < viewTrackers.size(); j++) {
                                    // Null tracker entries are skipped, so viewTrackingUrls holds
                                    // no nulls from this method.
                                    if (viewTrackers.get(j) != null) {
                                        ((List) viewTrackingUrls).add(viewTrackers.get(j));
                                    }
                                }
                            }
                            // Each extension with verification data replaces the earlier one, so
                            // the last such extension wins.
                            if (extension.verification != null) {
                                verificationInfo = extension.verification;
                            }
                        }
                    }
                }

            } else if (vastAd.ads.get(0).inLine != null) {
                if (vastAd.ads.get(0).inLine.extensions != null && vastAd.ads.get(0).inLine.extensions.size() > 0) {
                    for (int i = 0; i < vastAd.ads.get(0).inLine.extensions.size(); i++) {
                        Extension extension = vastAd.ads.get(0).inLine.extensions.get(i);
                        if (extension != null) {
                            List viewTrackers = extension.viewTrackers;
                            if (viewTrackers != null) {
                                for (int j = 0; j < viewTrackers.size(); j++) {
                                    if (viewTrackers.get(j) != null) {
                                        ((List) viewTrackingUrls).add(viewTrackers.get(j));
                                    }
                                }
                            }
                            if (extension.verification != null) {
                                verificationInfo = extension.verification;
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseMediaFile(VastResponse vastAd) {
        // The companion's HTML resource is taken first, otherwise its static resource.

        try {
            // Only the first companion of the second inline creative (index 1) is looked at; an ad
            // with a single creative leaves mediaUrl and staticResourceUrl unchanged.
            if (vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives != null &&
                    vastAd.ads.get(0).inLine.creatives.size() > 1 &&
                    vastAd.ads.get(0).inLine.creatives.get(1) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.size() > 0 &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).htmlResource != null) {
                mediaUrl = vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).htmlResource;
                // A value that is not a valid URL is taken as HTML markup, written to a cache
                // file, and replaced by that file's URL, or by null if the write fails.
                if (!Utility.isValidURL(mediaUrl)) {
                    mediaUrl = writeEndCardHtml(mediaUrl);
                }


            } else if (vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives != null &&
                    vastAd.ads.get(0).inLine.creatives.size() > 1 &&
                    vastAd.ads.get(0).inLine.creatives.get(1) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.size() > 0 &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).staticResource != null) {
                // This branch fills staticResourceUrl and leaves mediaUrl unchanged, so at most
                // one of the two is set by a single parse.
                staticResourceUrl = vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).staticResource;
                if (vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).width != null) {
                    // parseInt throws on non-numeric text, and the catch below reports it.
                    // Example: width "300" and height "250" give 300 by 250, but width "300px"
                    // stops before the height is read.
                    mediaWidth = Integer.parseInt(vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).width);
                }
                if (vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).height != null) {
                    mediaHeight = Integer.parseInt(vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).height);
                }

            }
            Utility.showDebugLog("vmax", "resources=" + mediaUrl + " & " + staticResourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseClickTracking(VastResponse vastAd) {
        try {
            if (vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives != null &&
                    vastAd.ads.get(0).inLine.creatives.size() > 1 &&
                    vastAd.ads.get(0).inLine.creatives.get(1) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.size() > 0 &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).clickTrackings != null) {
                // Appends each companion ClickTracking URL; fireClickTracking prefers these over
                // the video click URLs.
                for (TrackingUrl trackingUrl : vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).clickTrackings) {
                    clickTrackingUrls.add(trackingUrl.url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseClickThrough(VastResponse vastAd) {

        try {

            String adClickUrl = null;
            if (vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives != null &&
                    vastAd.ads.get(0).inLine.creatives.size() > 1 &&
                    vastAd.ads.get(0).inLine.creatives.get(1) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.size() > 0 &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).clickThrough != null) {
                adClickUrl = vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).clickThrough;
            }
            // An empty click-through leaves any earlier vastClickUrl in place.
            if (adClickUrl != null && !TextUtils.isEmpty(adClickUrl)) {
                // Removes embedded line breaks, so "abc\ndef" becomes "abcdef" before it is parsed
                // as a Uri.
                vastClickUrl = adClickUrl.replace("\n", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseNonLinearTracking(VastResponse vastAd) {
        try {
            List<TrackingEvent> extrabs = null;
            // Requires at least two inline creatives and reads the tracking events of the second
            // creative's first companion.
            if (vastAd.ads.size() > 0 && vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives.size() >= 2 &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions != null &&
                    vastAd.ads.get(0).inLine.creatives.get(1).companions.size() > 0) {

                extrabs = vastAd.ads.get(0).inLine.creatives.get(1).companions.get(0).trackingEvents;
            }
            if (extrabs != null) {
                extraTrackingEvents.addAll(extrabs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Error in parsing Vast Ad");
        }
    }

    // tracking pixels
    private void parseTrackingEvents(VastResponse vastAd) {
        // Takes the first creative of the wrapper if there is one, otherwise of the inline ad, and
        // appends its linear tracking events, so wrapper and inline events add up across the
        // chain. Exceptions here are reported without a stack trace.
        try {
            List<TrackingEvent> linearEventList = null;
            if (vastAd.ads.size() > 0 && vastAd.ads.get(0).wrapper != null && vastAd.ads.get(0).wrapper.creatives.size() >= 1) {
                Creative linear = vastAd.ads.get(0).wrapper.creatives.get(0);
                linearEventList = linear.linear.trackingEvents;
            } else if (vastAd.ads.size() > 0 && vastAd.ads.get(0).inLine.creatives.size() >= 1) {
                Creative linear = vastAd.ads.get(0).inLine.creatives.get(0);
                linearEventList = linear.linear.trackingEvents;
            }

            if (linearEventList != null) {
                trackingEvents.addAll(linearEventList);
            }
        } catch (Exception e) {
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseImpressions(VastResponse vastAd) {
        try {
            List<String> impressions = null;
            // The wrapper's impressions are taken when the ad is a wrapper, and the inline ones
            // otherwise; they are appended, so all levels' impressions end up in impressionUrls.
            if (vastAd.ads.get(0).wrapper != null) {
                impressions = vastAd.ads.get(0).wrapper.impressions;
            } else {
                impressions = vastAd.ads.get(0).inLine.impressions;
            }
            impressionUrls.addAll(impressions);
        } catch (Exception e) {
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseTrackingPixels(VastResponse vastAd) {
        try {
            String trackingPixel = null;
            if (vastAd.ads.get(0).wrapper != null) {
                trackingPixel = vastAd.ads.get(0).wrapper.errorUrl;
            } else if (vastAd != null && vastAd.ads.get(0).inLine != null) {
                trackingPixel = vastAd.ads.get(0).inLine.errorUrl;
            }

            // Only the first non-empty candidate is kept: the wrapper or inline error URL, then
            // the response-level one, then the ad-level one. Example: an empty inline error URL
            // with a response error URL "e1" adds only "e1".
            if (!TextUtils.isEmpty(trackingPixel)) {
                trackingPixelUrls.add(trackingPixel);
            } else if (!TextUtils.isEmpty(vastAd.errorUrl)) {
                trackingPixelUrls.add(vastAd.errorUrl);
            } else if (!TextUtils.isEmpty(vastAd.ads.get(0).errorUrl)) {
                trackingPixelUrls.add(vastAd.ads.get(0).errorUrl);
            }

        } catch (Exception e) {
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseClickThroughUrl(VastResponse vastAd) {
        try {
            String adClickUrl = null;
            // The wrapper's linear click-through comes first, and the inline one is read only when
            // the wrapper branch does not match.
            if (vastAd.ads.get(0).wrapper != null &&
                    vastAd.ads.get(0).wrapper.creatives != null &&
                    vastAd.ads.get(0).wrapper.creatives.get(0) != null &&
                    vastAd.ads.get(0).wrapper.creatives.get(0).linear != null &&
                    vastAd.ads.get(0).wrapper.creatives.get(0).linear.videoClicks != null) {

                Linear linear = vastAd.ads.get(0).wrapper.creatives.get(0).linear;
                adClickUrl = linear.videoClicks.clickThrough;
            } else if (vastAd.ads.get(0).inLine != null &&
                    vastAd.ads.get(0).inLine.creatives != null &&
                    vastAd.ads.get(0).inLine.creatives.get(0) != null &&
                    vastAd.ads.get(0).inLine.creatives.get(0).linear != null &&
                    vastAd.ads.get(0).inLine.creatives.get(0).linear.videoClicks != null) {

                Linear linear = vastAd.ads.get(0).inLine.creatives.get(0).linear;
                adClickUrl = linear.videoClicks.clickThrough;
            }
            // The value is overwritten only when non-empty, so a wrapper's click-through survives
            // when the wrapped inline ad has none, and is replaced when it has one.
            if (!TextUtils.isEmpty(adClickUrl)) {
                clickThroughUrl = adClickUrl.replace("\n", "");
            }
        } catch (Exception e) {
            notifyError("Error in parsing Vast Ad");
        }
    }

    private void parseVideoClickUrls(VastResponse vastAd) {
        try {
            VideoClicks videoClicks = null;
            if (vastAd.ads.get(0).wrapper != null) {
                videoClicks = vastAd.ads.get(0).wrapper.creatives.get(0).linear.videoClicks;
            } else {
                videoClicks = vastAd.ads.get(0).inLine.creatives.get(0).linear.videoClicks;
            }

            // Collects the URLs into a local list first and appends them all at once, so an
            // exception partway through the loop adds none of this document's URLs.
            List<String> clickTrackingUrls = new ArrayList<String>();
            if (videoClicks != null) {
                for (TrackingUrl trackingUrl : videoClicks.clickTrackings) {
                    clickTrackingUrls.add(trackingUrl.url);
                }
                videoClickUrls.addAll(clickTrackingUrls);

            }
        } catch (Exception e) {
            notifyError("Error in parsing Vast Ad");
        }
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getStaticResourceUrl() {
        return staticResourceUrl;
    }

    public String writeEndCardHtml(String htmlString) {
        // Set before writing, so notifyVideoEnd still tries to delete the path even if the write
        // failed.
        endCardCreated = true;
        FileWriter writer = null;
        String fileName = adView.getHash() + "_" + "EndCard.html";
        htmlString = "<!DOCTYPE html>" + "<body style=\"margin:0;padding:0\">" + htmlString + "</body></html>";
        File file = null;
        endCardFilePath = adView.getContext().getCacheDir().getPath() + "/" + fileName;
        file = new File(endCardFilePath);
        try {
            writer = new FileWriter(file);
            writer.write(htmlString);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null file marks the failure, and the method then returns null.
            file = null;
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                }
            }
        }

        if (file != null) {
            return "file://" + file.getPath();
        } else {
            return null;
        }
    }

    /**
     * Creates the list on first use, which is also how it is rebuilt after reset sets it to null.
     */
    public ArrayList<String> getTrackingUrls() {
        if (trackingUrls == null) {
            trackingUrls = new ArrayList<String>();
        }
        return trackingUrls;
    }

    public void notifyAdView(int percent) {
        if (adView != null) {
            adView.onAdView(percent);
        }
    }

    public void setActivityContext(Activity a) {
        activityRef = new WeakReference<Activity>(a);
    }

    /**
     * Opens the video's click target: the override URL first, then the linear click-through.
     * Depending on click-control and on what the device can resolve, it uses an in-app web view, a
     * deep link, its browser fallback, a plain view intent or a custom tab. Any exception is
     * caught and ignored, and then no activity is started.
     */
    public void handleClick(Context context) {

        // Set when the helper returns a CustomTabsIntent, which must be launched through launchUrl
        // instead of startActivity.
        boolean customTab = false;
        boolean retry = false;
        try {
            // retry records that the override was chosen, so a deep link that cannot be opened
            // falls back once to the click-through URL.
            if (overrideClickUrl != null && !TextUtils.isEmpty(overrideClickUrl)) {
                retry = true;
                activeClickUrl = overrideClickUrl;
            } else {
                if (clickThroughUrl != null && !TextUtils.isEmpty(clickThroughUrl)) {
                    activeClickUrl = clickThroughUrl;
                }
            }
            if (activeClickUrl != null && !TextUtils.isEmpty(activeClickUrl)) {


                Intent i = null;

                int clickControl = 0;

                String adParams;
                // click-control is read from the ad's custom params JSON. Example:
                // {"click-control":1} gives 1, and a value that is not an integer throws into the
                // outer catch, so nothing opens.
                if (getAdSettings() != null && (adParams = getAdSettings().getCustomParams()) != null && !TextUtils.isEmpty(adParams)) {
                    JSONObject jsonObject = new JSONObject(adParams);
                    if (jsonObject != null && jsonObject.has("click-control")) {
                        clickControl = Integer.parseInt(jsonObject.get("click-control").toString());
                    }
                }

                // With click-control 1 the URL always opens in the in-app full-screen web view,
                // whatever its scheme.
                if (clickControl == 1) {
                    fireVideoClickUrls();
                    recordTrackingEvent("click");
                    Bundle arguments = new Bundle();
                    arguments.putString("url", activeClickUrl);
                    // The orientation comes from the ad settings based on the ad view's requested
                    // orientation, and is -1 when there are no settings.
                    arguments.putInt("screen_orientation", getAdSettings() != null ? getAdSettings().getScreenOrientation(adView.getRequestedOrientation()) : -1);
                    i = new Intent(context, WebViewFullscreenActivity.class);
                    i.putExtras(arguments);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {

                    Uri uri = Uri.parse(activeClickUrl);
                    // intent: URLs are parsed as Intents and narrowed by restrictToBrowsable
                    // before the device is asked whether any app can handle them.
                    if ("intent".equals(uri.getScheme())) {
                        i = restrictToBrowsable(Intent.parseUri(activeClickUrl, Intent.URI_INTENT_SCHEME));
                        boolean isDeviceCanHandleIntent = IntentUtils.deviceCanHandleIntent(context, i);
                        Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST=" + isDeviceCanHandleIntent);
                        if (!isDeviceCanHandleIntent) {
                            // With no handler, the intent's browser_fallback_url extra is opened
                            // if some activity can show it.
                            String fallbackUrl = i.getStringExtra("browser_fallback_url");
                            Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
                            if (IntentUtils.isIntentActivityAvailable(context, fallbackUrl)) {
                                fireVideoClickUrls();
                                recordTrackingEvent("click");
                                i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(fallbackUrl));
                                context.startActivity(i);
                            } else if (retry) {
                                // the override url could not be opened, retry with the click-through url
                                overrideClickUrl = null;
                                activeClickUrl = clickThroughUrl;
                                // The recursive call finds overrideClickUrl null, so it picks
                                // clickThroughUrl and runs with retry false. Because of that it
                                // cannot recurse again.
                                handleClick(context);
                            }
                            // Returns in every unhandled deep link case, because the fallback
                            // activity is already started or there is nothing to open.
                            return;
                        } else {
                            // A deep link that can be handled gets its tracking here and is
                            // started by the shared startActivity at the end.
                            fireVideoClickUrls();
                            recordTrackingEvent("click");
                        }
                    } else {
                        // Any other URL is opened directly with ACTION_VIEW when some activity
                        // resolves it.
                        boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(context, activeClickUrl);
                        Utility.showDebugLog("vmax", "isIntentAvailable=" + isIntentAvailable);
                        if (isIntentAvailable) {
                            i = new Intent(Intent.ACTION_VIEW);
                            fireVideoClickUrls();
                            recordTrackingEvent("click");
                            i.setData(uri);
                            context.startActivity(i);
                            return;
                        } else {
                            //for url only
                            activeClickUrl = clickThroughUrl;
                            // The target is now the click-through URL even when the override was
                            // chosen.
                            Uri uri_url = Uri.parse(activeClickUrl);
                            if (IntentUtils.isIntentActivityAvailable(context, uri_url.toString())) {
                                // The helper returns either a plain Intent, started at the end, or
                                // a CustomTabsIntent, which is launched here and returns.
                                Object chrometask = Utility.handleChromeandExternalClick(context);
                                if (chrometask != null && chrometask instanceof Intent) {
                                    i = (Intent) chrometask;
                                } else {
                                    i = ((CustomTabsIntent) chrometask).intent;
                                    customTab = true;
                                }
                                i.setData(uri_url);
                                Utility.showDebugLog("vmax", "Reached Here:" + customTab + " " + chrometask.getClass());
                                fireVideoClickUrls();
                                recordTrackingEvent("click");
                                if (customTab) {

                                    ((CustomTabsIntent) chrometask).launchUrl(context, Uri.parse(uri_url.toString()));
                                    return;
                                }
                            } else {
                                // When nothing resolves the URL, it opens in the in-app web view;
                                // the click trackers fire here but no click event is recorded.
                                fireVideoClickUrls();
                                Bundle arguments = new Bundle();
                                arguments.putString("url", activeClickUrl);
                                arguments.putInt("screen_orientation", getAdSettings() != null ? getAdSettings().getScreenOrientation(adView.getRequestedOrientation()) : -1);
                                i = new Intent(context, WebViewFullscreenActivity.class);
                                i.putExtras(arguments);
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }

                        }
                    }
                }

                // Reached by the click-control branch, a deep link that can be handled, the plain
                // Intent from the helper, and the web view branch.
                context.startActivity(i);
            }
        }
        catch( Exception e){}
    }

    /**
     * Adds the browsable category and clears the explicit component and the selector, so the
     * Intent resolves only to activities that accept browsable intents. It also removes the read
     * and write URI grant flags.
     */
    private static Intent restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }

    /**
     * Handles a companion or end card click. For an end card only the trackers fire and nothing
     * opens. Otherwise it follows handleClick's flow with the override URL or the companion
     * click-through, and fireClickTracking replaces the separate tracker and event calls.
     */
    public void handleClickWithFallback(Context context, boolean isEndCard) {

        boolean customTab = false;
        try {
            if (isEndCard) {
                fireClickTracking();
            } else {
                boolean retry = false;
                // Same rule as handleClick: the override comes first and allows one retry, and the
                // companion click-through is the default.
                if (overrideClickUrl != null && !TextUtils.isEmpty(overrideClickUrl)) {
                    retry = true;
                    clickTargetUrl = overrideClickUrl;
                } else {

                    if (vastClickUrl != null && !TextUtils.isEmpty(vastClickUrl)) {
                        clickTargetUrl = vastClickUrl;
                    }
                }

                if (clickTargetUrl != null && !TextUtils.isEmpty(clickTargetUrl)) {


                    Intent i = null;
                    Uri uri = Uri.parse(clickTargetUrl);
                    if ("intent".equals(uri.getScheme())) {
                        i = restrictToBrowsable(Intent.parseUri(clickTargetUrl, Intent.URI_INTENT_SCHEME));
                        boolean isDeviceCanHandleIntent = IntentUtils.deviceCanHandleIntent(context, i);
                        Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST=" + isDeviceCanHandleIntent);
                        if (!isDeviceCanHandleIntent) {
                            String fallbackUrl = i.getStringExtra("browser_fallback_url");
                            Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
                            if (IntentUtils.isIntentActivityAvailable(context, fallbackUrl)) {
                                fireClickTracking();
                                i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(fallbackUrl));
                                context.startActivity(i);
                            } else if (retry) {
                                // the override url could not be opened, retry with the companion click-through url
                                overrideClickUrl = null;
                                clickTargetUrl = vastClickUrl;
                                // The retry sees overrideClickUrl null and retry false, so it
                                // tries vastClickUrl at most once.
                                handleClickWithFallback(context, isEndCard);
                            }
                            return;
                        } else {
                            fireClickTracking();
                        }
                    } else {
                        boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(context, clickTargetUrl);
                        Utility.showDebugLog("vmax", "isIntentAvailable=" + isIntentAvailable);
                        if (isIntentAvailable) {
                            i = new Intent(Intent.ACTION_VIEW);
                            fireClickTracking();
                            i.setData(uri);
                            context.startActivity(i);
                            return;
                        } else {
                            //for url only
                            clickTargetUrl = vastClickUrl;
                            // The target now switches to the companion click-through even if the
                            // override was chosen.
                            Uri uri_url = Uri.parse(clickTargetUrl);
                            if (IntentUtils.isIntentActivityAvailable(context, uri_url.toString())) {
                                Object chrometask = Utility.handleChromeandExternalClick(context);
                                if (chrometask != null && chrometask instanceof Intent) {
                                    i = (Intent) chrometask;
                                } else {
                                    i = ((CustomTabsIntent) chrometask).intent;
                                    customTab = true;
                                }
                                i.setData(uri_url);
                                Utility.showDebugLog("vmax", "Reached Here:" + customTab + " " + chrometask.getClass());
                                fireClickTracking();
                                if (customTab) {

                                    ((CustomTabsIntent) chrometask).launchUrl(context, Uri.parse(uri_url.toString()));
                                    return;
                                }
                            } else {
                                // Unlike handleClick there is no web view fallback, so the click
                                // does nothing when no activity resolves the URL.
                                return;
                            }

                        }
                    }

                    // Starts the deep link Intent or the plain Intent that the helper returned.
                    context.startActivity(i);
                }
            }
        }
        catch(Exception e){}

    }

    /**
     * Calls trackVastViewability up to twice: once without end screen views when the ad view asks
     * for viewability, and once with them. Since verificationInfo is never null, the second call
     * runs whenever adView is set.
     */
    public void trackViewability(View view, MediaPlayer mp, List<View> endScreenViews) {

        if (adView != null) {

            if (adView.shouldTrackViewability()) {
                adView.trackVastViewability(mp, view, viewTrackingUrls, verificationInfo, null);
            }
            if (verificationInfo != null) {
                adView.trackVastViewability(mp, view, viewTrackingUrls, verificationInfo, endScreenViews);
            }

        }


    }


    /**
     * Requests the wrapper's ad tag URI with the load and error callbacks; it relies on the
     * adRequester that initialize created.
     */
    public void loadCompanion(VastResponse vastAd) {
        adRequester.requestUrl(createLoadCallback(), createErrorCallback(), vastAd.ads.get(0).wrapper.adTagUri);
    }

    /**
     * The asset type is audio when the ad view reports an in-content audio ad, and video
     * otherwise.
     */
    public void loadVast(String vastXML, Map<String, String> headers) {
        String assetType = "video";
        if(adView!=null && adView.inIncontentAudioAd())
            assetType = "audio";
        // A new task is created for each document, replacing the reference to any earlier one.
        vastLoadTask = new VastParseTask(this, headers, assetType);
        vastLoadTask.execute(vastXML);
    }

    /**
     * Sets the requester, callback and ad view before parsing starts, because the parse callback
     * and loadCompanion use all three.
     */
    public void initialize(String vastXML, Map<String, String> headers, AdContent.ContentCallback callback, VmaxAdView adView) {
        adRequester = new AdRequester();
        this.contentCallback = callback;
        this.adView = adView;
        loadVast(vastXML, headers);
    }

    /**
     * Deletes the cached end card file if one was made, ignoring any errors from that, and then
     * reports the video end to the ad view.
     */
    public void notifyVideoEnd(boolean isFirstQuartile) {

        try {
            if (endCardCreated && endCardFilePath != null && !TextUtils.isEmpty(endCardFilePath)) {

                File temp = new File(endCardFilePath);
                if (temp.exists()) {
                    temp.delete();
                }


            }
        } catch (Exception e) {

        }
        if (adView != null) {
            Utility.showDebugLog("vmax", "onVideoAdEnd ");
            adView.onVideoAdEnd(isFirstQuartile);
        }
    }

    /**
     * Reports a failure through reportAdFailure, whereas notifyError goes through onAdError.
     */
    public void notifyVideoError() {
        if (adView != null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1010");
            error.setErrorDescription("Video Ad Error");
            adView.reportAdFailure(new Object[]{error});
        }
    }

    public void setBillboardActivity(Activity a) {
        if (adView != null) {
            adView.setVastBillBoardContext(a);
        }
    }

    /**
     * Every parser uses this to report its own failure, so a single document can produce several
     * calls.
     */
    public void notifyError(String message) {
        if (adView != null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1010");
            error.setErrorDescription(message);
            adView.onAdError(error);
        }
    }

    public void setFinished(boolean f) {
        finished = f;
    }

    /**
     * Matches event names without regard to case, so "Start" finds entries stored as "start". It
     * returns a new list that is empty when nothing matches, and if an exception occurs it returns
     * only the URLs collected before it.
     */
    public List<String> getTrackingUrlsForEvent(String event) {
        List<String> urls = new ArrayList<String>();
        try {
            for (TrackingEvent trackingEvent : trackingEvents) {
                if (trackingEvent.event.equalsIgnoreCase(event)) {
                    urls.add(trackingEvent.url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public void notifyTimeoutError() {
        if (adView != null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1004");
            error.setErrorDescription("Video Ad Timeout Error");
            adView.reportAdFailure(new Object[]{error});
        }
    }

    public void setAudioActivityContext(Activity a) {
        if (adView != null) {
            adView.setVastAudioActivityContext(a);
        }
    }

    public void onAdStart() {
        if (adView != null) {
            adView.onVastAdStart();
        }
    }

    /**
     * Collects the matches first and removes them afterwards, because removing from trackingEvents
     * while the for-each loop runs over it would throw ConcurrentModificationException.
     */
    public void removeTrackingEvents(String event) {

        try {
            List<TrackingEvent> eventsToRemove = new ArrayList<>();
            for (TrackingEvent trackingEvent : trackingEvents) {
                if (trackingEvent.event.equalsIgnoreCase(event)) {
                    eventsToRemove.add(trackingEvent);
                }
            }
            for (int i = 0; i < eventsToRemove.size(); i++) {
                if (trackingEvents != null) {
                    trackingEvents.remove(eventsToRemove.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void notifyAdDismissed() {
        if (adView != null) {
            adView.onVastAdDismissed();
        }
    }

    /**
     * Forwards the event to each measurement adapter that the ad view has, skipping any that are
     * null.
     */
    public void recordTrackingEvent(String eventType) {
        if (adView != null && adView.vmaxMOATAdapter != null) {
            adView.vmaxMOATAdapter.recordVastEvent(eventType);
        }
        if (adView != null && adView.vmaxOM != null) {
            adView.vmaxOM.recordVastEvent(eventType);
        }
    }

    public void notifyAdAction() {
        if (adView != null) {
            adView.onVastAdClicked();
        }
    }

    public void notifyCompanionDismiss() {
        if (adView != null) {
            adView.handleCompanionDismissCase = true;
        }
    }

    /**
     * Acts only when a companion resource was parsed; it sets the show flag and clears the dismiss
     * flag before caching, so an earlier dismiss does not carry over.
     */
    public void initiateCompanionCaching() {

        Utility.showDebugLog("vmax", "initiateCachingCompanionAd()");
        try {
            if (mediaUrl != null || staticResourceUrl != null) {
                if (adView != null) {
                    adView.showCompanionAd = true;
                    adView.handleCompanionDismissCase = false;
                    adView.cacheCompanionAd();

                }
            }
        }
        catch(Exception e){

        }

    }

    public void notifyCompanionReady() {
        if (adView != null) {
            adView.onCompanionAdReady();
        }

    }

    /**
     * Cancels the parse task and also tells the ad view, unlike cancelAdLoading.
     */
    public void cancelVastLoading() {
        if (vastLoadTask != null) {
            vastLoadTask.cancel(true);
        }
        if(adView!=null){
            adView.onVastLoadCancelled();
        }
    }

    /**
     * With adView set to null, every later notify call here does nothing until initialize runs
     * again.
     */
    public void reset() {
        if(trackingUrls!=null) {
            trackingUrls.clear();
            trackingUrls = null;
        }
        instance = null;
        adView = null;
        trackingEvents.clear();
        impressionUrls.clear();
        videoClickUrls.clear();
        videoClickUrls.clear();
        finished = false;
        clearContent();
    }

    /**
     * Dismisses the placeholder popup before the companion ad itself.
     */
    public void dismissCompanion() {
        if (adView != null) {
            adView.dismissDummyPopupImmediat();
            adView.dismissCompanionAd();
        }

    }

    /**
     * Reflects only what setFinished last stored; reset sets it back to false.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Cancels the latest parse task without notifying the ad view.
     */
    public void cancelAdLoading() {
        if (vastLoadTask != null) {
            vastLoadTask.cancel(true);
        }
    }

    public void notifyAdStarted() {
        if (adView != null) {
            adView.onVastVideoStarted();
        }
    }

    public void notifyAdResumed() {
        if (adView != null) {
            adView.onVastAdResumed();
        }
    }

    public void notifyAdPaused() {
        if (adView != null) {
            adView.onVastAdPaused();
        }
    }

    public void notifyAdReplay() {
        if (adView != null) {
            adView.onVastAdReplay();
        }
    }

    public void notifySkipped() {
        if (adView != null) {
            adView.onVastAdSkipped();
        }
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getTrackingPixelUrls() {
        return trackingPixelUrls;
    }

    /**
     * Returns the linear creative's click-through, while getVastClickUrl returns the companion's.
     */
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * These are the linear ClickTracking URLs, which fireClickTracking falls back to when there
     * are no companion click trackers.
     */
    public List<String> getVideoClickUrls() {
        return videoClickUrls;
    }

    public String getVastClickUrl() {
        return vastClickUrl;
    }


}
