/*
 * Binds a JSON-described native ad to a layout the app supplies: it fills tagged views with the
 * ad's text, downloads its images, wires up click handling, and tracks impressions, viewability
 * and video playback as the ad scrolls in and out of view. showNativeCustomAd finds views by tag
 * and queues image downloads; when they finish it calls renderNativeAd and then
 * registerViewForInteraction, which an app may also call directly with its own layout.
 * Registration stores the VmaxAdView and the container that later attach, scroll and resume
 * callbacks read, so it has to happen before any visibility work. Mediated ads pass impression and
 * click handling to the mediation selector. Direct ads open their link through performClick and
 * fire the tracker URLs from adData on background threads.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorvero.android.ads.R;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.HttpRequests;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps one ad's adData. It listens for attach and detach of its container so it can
 * add and remove itself as that container's scroll listener, and it recomputes visibility on every
 * scroll change.
 */
public class NativeAd implements View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener {


	/**
	 * Shared threshold: at or above this share of the container on screen, the video plays or
	 * resumes, viewability is notified and the ad is reported visible; below it, the ad counts as
	 * hidden.
	 */
	public static final int MIN_VISIBLE_PERCENT = 50;
	public static final String TAG = "vmax";
	/**
	 * Keyed by tracker URL and never cleared, so each impression tracker URL is requested at most
	 * once for the life of this object, however many times processImpressions runs.
	 */
	private HashMap<String, Boolean> sentImpressionUrls;
	/**
	 * Unlike the impression map, this one is cleared at the end of each processClickNotification
	 * pass, so it only drops duplicate URLs within one click.
	 */
	private HashMap<String, Boolean> sentClickUrls;
	private String adChoiceActionUrl;

	private JSONObject adData;
	private Context context;
	private VmaxAdView adView;
	private VmaxNativeMediaView mediaView;
	private ViewGroup adContainer;

	private ImageView mainImageView = null;
	/**
	 * Set only by setMediation; once true, impressions go through hitMediationImpression and
	 * interaction goes through the mediation selector instead of this class's click listeners.
	 */
	private boolean mediated;
	/**
	 * Set once any impression tracker URL is sent or the mediated impression is hit;
	 * setupVisibilityTracking skips all setup for a non-video ad once this is true.
	 */
	private boolean impressionTracked = false;
	VmaxAdListener adListener = null;
	NativeViewListener viewListener = null;
	HashMap<String, Boolean> textValues = null;

	private VmaxMediationSelector mediationSelector;

	/**
	 * Chooses which media-view and ad-choice branch showNativeCustomAd and renderNativeAd take; it
	 * stays "Vmax" unless setMediation maps an adapter name to a partner string.
	 */
	private String nativeAdPartner = "Vmax";
	/**
	 * visibleReported and hiddenReported act as a pair that flips on each crossing of the
	 * threshold, so onAdView and pause/resume fire once per transition rather than on every scroll
	 * event.
	 */
	private boolean visibleReported = false;
	private boolean hiddenReported = false;
	/**
	 * Resolved from "linkUrl" or "linkFallback" in registerClickListeners, then read and possibly
	 * replaced by performClick; usingPrimaryLink records which key it came from.
	 */
	private String linkUrl;
	private boolean usingPrimaryLink;
	/**
	 * Latches after the first viewable notification, so notifyViewable runs at most once per
	 * instance.
	 */
	private boolean visibilityNotified = false;
	private ImageView adChoiceIcon;

	/**
	 * Sends each URL in the "impTrackers" array that has not been sent before. A missing key or an
	 * empty array does nothing, and a malformed array is logged and skipped.
	 */
	void processImpressions() {

		Utility.showInfoLog(TAG, "processImpressionNotification");

		if (adData != null && adData.has("impTrackers")) {
			try {
				JSONArray impressionURL = adData.getJSONArray("impTrackers");
				if (impressionURL != null && impressionURL.length() > 0) {
					for (int x = 0; x < impressionURL.length(); x++) {
						String impNotificationUrl = impressionURL.getString(x);
						// Marking the URL before sending stops a duplicate entry later in the same
						// array, or a later call, from firing a second request.
						if (!sentImpressionUrls.containsKey(impNotificationUrl)) {
							sentImpressionUrls.put(impNotificationUrl, true);
							sendImpressionRequest(impNotificationUrl);
							impressionTracked = true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	JSONObject getAdData() {
		return adData;
	}

	/**
	 * Generic read from adData that returns null both when the key is absent and when the lookup
	 * throws; callers cast the result themselves.
	 */
	private Object getAdValue(String key) {
		if (adData != null && adData.has(key)) {
			try {
				return adData.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Share of the view's area that is on screen, as a whole percent. getGlobalVisibleRect clips
	 * the view to what is visible; the result is the clipped area over the full area, times 100,
	 * truncated.
	 */
	public static int getVisiblePercent(View v) {

		if (v != null && v.isShown()) {
			Rect r = new Rect();
			if (v.getGlobalVisibleRect(r)) {
				double vh = r.width() * r.height();
				double va = v.getWidth() * v.getHeight();
				// Example: a 200x100 view with a 200x60 visible rect gives 100 * 12000 / 20000 =
				// 60; a visible rect of 200x49 gives 49, which is below the threshold.
				return (int) (100 * vh / va);
			}
		}
		// -1 means the view is null, not shown, or has no visible rect; every threshold check
		// treats it as hidden.
		return -1;
	}

	/**
	 * Runs notifyViewable on a new thread, so the caller never waits on it.
	 */
	private void notifyVisible(final int visiblePercent) {

		if (visiblePercent >= MIN_VISIBLE_PERCENT && !visibilityNotified) {
			Thread cThread = new Thread() {

				public void run() {
					if (adView != null) {
						adView.notifyViewable();
					}
				}
			};
			cThread.start();
			// The flag is set on the calling thread right after the thread starts, so a second
			// call made before the thread runs still sees it and does not start another.
			visibilityNotified = true;
		}
	}

	/**
	 * adData is held by reference, not copied; later methods read keys from it, and
	 * onScrollChanged removes "onConfigChangeHappened" from it.
	 */
	public NativeAd(JSONObject data, Context c) {
		this.context = c;
		sentImpressionUrls = new HashMap<String, Boolean>();
		sentClickUrls = new HashMap<String, Boolean>();
		adData = data;
	}

	/**
	 * Synchronized on this instance, so overlapping scroll checks cannot interleave their start,
	 * resume and pause decisions for the same media view.
	 */
	private synchronized void controlVideo(final int visiblePercent, final VmaxNativeMediaView mediaView) {

		if (visiblePercent >= MIN_VISIBLE_PERCENT) {

			// At or above the threshold, the media view is told it is in view on every call, even
			// when the play state does not change.
			mediaView.sendStatusForAdInView();

			// The first visible pass starts the video; later passes only resume it, and only if it
			// is paused and has not completed, so a finished video is not restarted by scrolling.
			if (mediaView.isStartVideoFired()) {
				if (!mediaView.isVideoAlreadyResumed() && !mediaView.isVideoCompleted()) {
					Utility.showDebugLog(TAG, "Resuming Video!!");
					mediaView.handleResumeVideo();
					adView.resumeAd();
				}
			} else {
				mediaView.startVideo();
			}
		} else {
			// Below the threshold, including -1, the video is paused only once it has started and
			// is not already paused, so repeated hidden scroll events do not pause it twice.
			if (mediaView.isStartVideoFired() && !mediaView.isVideoAlreadyPaused()) {
				Utility.showDebugLog(TAG, "Pausing Video!!");
				mediaView.handlePauseVideo();
				adView.pauseAd();
			}
		}
	}

	/**
	 * This function process click event
	 */
	private void registerClickListeners(final View view, final List<View> listOfView) {

		// Everything is wrapped so a failing lookup or cast only logs. If no non-empty link
		// resolves, no listener is set at all, and the ad stays unclickable.
		try {
			Utility.showDebugLog(TAG, "processClick: " + view);
			Utility.showDebugLog(TAG, "processClick listOfView: " + listOfView);

			if (view == null) {
				Utility.showErrorLog(TAG, "Must provide a View");
				return;
			}
			// The cast assumes a string value. An empty "linkUrl" behaves like a missing one and
			// falls through to "linkFallback", with usingPrimaryLink cleared so performClick will
			// not retry the fallback a second time.
			linkUrl = (String) getAdValue("linkUrl");
			Utility.showInfoLog(TAG, "Native click url: " + linkUrl);
			usingPrimaryLink = true;

			if (linkUrl == null || TextUtils.isEmpty(linkUrl)) {
				usingPrimaryLink = false;
				linkUrl = (String) getAdValue("linkFallback");
				Utility.showInfoLog(TAG, "fallback click url: " + linkUrl);
			}

			// With an explicit list, each listed view must be found by id under the registered
			// view before any listener is set; the first miss sets the state to 0 and stops the
			// check.
			if (listOfView != null) {
				if (linkUrl != null && !linkUrl.equals("")) {
					for (int j = 0; j < listOfView.size(); j++) {
						if (view.findViewById(listOfView.get(j).getId()) == null) {
							clickableViewState = 0;
							break;
						} else {
							clickableViewState = 1;
						}
					}
					// The state is only written inside the check loop, so an empty list leaves it
					// at its earlier value (-1 on the first call) and takes the invalid-view path.
					if (clickableViewState == 1) {
						for (int i = 0; i < listOfView.size(); i++) {
							final View selectedView = listOfView.get(i);
							selectedView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if (adListener != null) {
										adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
										Utility.showDebugLog(TAG, "Callback onAdClick()");
										adListener.onAdClick();
										adView.dissmissNativeIconExpandView();
									}

									// 51 is one above the threshold, so a click also counts as a
									// viewable impression even if no scroll check has reported the
									// ad on screen.
									trackVisibility(51);

									if (mediaView != null) {
										mediaView.performImpressionTask();
									}
									// Runs after the interaction callbacks and impression
									// tracking, so onAdClick and the impression fire even when
									// performClick finds no activity to open.
									performClick();

								}
							});

						}

					} else {
						Utility.showErrorLog(TAG, "Invalid view provided for registering click");
						return;
					}
				}

			} else {
				if (linkUrl != null && !linkUrl.equals("")) {

					// Without a list, a group gets listeners on its direct children only, not on
					// deeper descendants; a plain view gets one listener on itself.
					if (view instanceof ViewGroup) {
						int count = ((ViewGroup) view).getChildCount();
						for (int j = 0; j < count; j++) {
							((ViewGroup) view).getChildAt(j).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (adListener != null) {
										adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
										Utility.showDebugLog(TAG, "Callback onAdClick()");
										adListener.onAdClick();
										adView.dissmissNativeIconExpandView();
									}

									trackVisibility(51);
									if (mediaView != null) {
										mediaView.performImpressionTask();
									}
									Utility.showDebugLog(TAG, "onClick list of view: " + v);
									performClick();
								}
							});
						}
					} else {
						Utility.showDebugLog(TAG, "Handling View for vmax Native aD");
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (adListener != null) {
									adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
									Utility.showDebugLog(TAG, "Callback onAdClick()");
									adListener.onAdClick();
									adView.dissmissNativeIconExpandView();
								}

								trackVisibility(51);
								if (mediaView != null) {
									mediaView.performImpressionTask();
								}
								performClick();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts listening for scroll changes on the container's tree and schedules one check 1200 ms
	 * later, so visibility is evaluated even if the user never scrolls.
	 */
	private void registerScrollObserver(ViewGroup view) {

		try {
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			viewTreeObserver.addOnScrollChangedListener(this);
			scheduleScrollCheck();
		} catch (IllegalStateException e) {
			// getViewTreeObserver can hand back an observer that is no longer alive, and adding to
			// it throws IllegalStateException; that case is only logged.
			e.printStackTrace();
			Utility.showDebugLog(TAG, " At registerObserver() of NativeAd " + e.getMessage());
		}
	}

	/**
	 * Called when the container detaches, so a detached ad stops receiving scroll callbacks from
	 * its old tree.
	 */
	private void unregisterScrollObserver(ViewGroup view) {

		try {
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			viewTreeObserver.removeOnScrollChangedListener(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Utility.showDebugLog(TAG, " At unregisterObserver() of NativeAd " + e.getMessage());
		}
	}

	/**
	 * Sends the impression off the calling thread, then checks viewability on the calling thread
	 * with the given percent.
	 */
	private void trackVisibility(final int visiblePercent) {

		Thread cThread = new Thread() {

			public void run() {
				try {
					if (mediated) {
						// The lock makes the check and set on impressionTracked atomic, so two
						// threads started close together hit the mediated impression only once.
						synchronized (NativeAd.this) {
							if (!impressionTracked) {
								adView.hitMediationImpression();
								impressionTracked = true;
							}
						}
					} else {
						// For direct ads, sendImpression is asked for on each call until
						// impressionTracked is set elsewhere, such as by processImpressions.
						if (!impressionTracked) {
							adView.sendImpression();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cThread.start();
		// Called with the given percent, not a fresh measurement, so click handlers passing 51
		// always clear the threshold.
		notifyVisible(visiblePercent);
	}

	/**
	 * -1 until registerClickListeners checks an explicit view list; 1 means every listed view was
	 * found under the registered view, and 0 means one was missing.
	 */
	private int clickableViewState = -1;
	boolean facebookMediaAvailable = false;

	/**
	 * Method calls at onScroll event and check the visible view and handle
	 * auto-Play-Video feature for video Native Ad
	 */
	@Override
	public void onScrollChanged() {
		// Called both by the tree observer and by scheduleScrollCheck; any exception is logged so
		// a bad value cannot break scroll dispatch.
		try {

			boolean configChangeHappened = false;
			// The cast expects a Boolean under this key. When it is true, scroll checks are
			// skipped, and the key is removed one second later, after which checks resume.
			if (adData.has("onConfigChangeHappened")) {
				configChangeHappened = (Boolean) getAdValue("onConfigChangeHappened");
			}
			if (configChangeHappened) {
				// new Handler() binds to the calling thread's Looper, so this runs on the thread
				// that received the scroll callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							adData.remove("onConfigChangeHappened");
						} catch (Exception e) {

						}
					}
				}, 1000);
				return;
			}
			// While the video is fullscreen, the inline container's visibility says nothing
			// useful, so visibility tracking and video control are skipped.
			if (mediaView != null && mediaView.isNativeFullscreen()) {
				return;
			}
			// Measured on adContainer, which registerViewForInteraction sets; before that it is
			// null and the result is -1.
			final int visiblePercent = getVisiblePercent(adContainer);

			trackVisibility(visiblePercent);

			if (mediaView != null) {
				controlVideo(visiblePercent, mediaView);

			} else {

				// Non-video ads report 2 with a resume when they become visible and 1 with a pause
				// when hidden; each branch runs only when the last report was the opposite one.
				if (visiblePercent >= MIN_VISIBLE_PERCENT) {
					if (!visibleReported && adView != null) {
						visibleReported = true;
						hiddenReported = false;
						adView.onAdView(2);
						adView.resumeAd();
					}
				} else {
					if (!hiddenReported && adView != null) {
						visibleReported = false;
						hiddenReported = true;
						adView.onAdView(1);
						adView.pauseAd();


					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Writes text values into the views tagged with their keys, reports success to viewListener,
	 * and then, for the partner that exposes a primary view through reflection, inserts that view
	 * into the media or ad-choice layout.
	 */
	private void renderNativeAd(RelativeLayout customLayout, FrameLayout adChoiceLayout,
						final RelativeLayout mediaLayout, ImageView mainImage, HashMap<String, String> textValues) {
		try {
			// The keys become view tags: "NativeCTA" is a Button, "Rating" a RatingBar, and every
			// other key a TextView. A view missing its tag is skipped, and a view of the wrong
			// class throws and is skipped on its own.
			Object[] keys = textValues.keySet().toArray(new String[0]);

			// Setting Text into respective TextViews
			for (int i = 0; i < keys.length; i++) {
				try {
					if (keys[i].equals("NativeCTA")) {
						Button butttonView = (Button) customLayout.findViewWithTag(keys[i]);
						if (butttonView != null) {
							butttonView.setText(textValues.get(keys[i]));
						}
					} else if (keys[i].equals("Rating")) {
						RatingBar rateingView = (RatingBar) customLayout.findViewWithTag(keys[i]);
						if (rateingView != null) {
							try {
								// A rating that is not a number hides the bar instead of failing
								// the render; for example "4.5" sets 4.5 stars, while "four" hides
								// the bar.
								float ratingdata = Float.parseFloat(textValues.get(keys[i]));
								rateingView.setRating(ratingdata);
							} catch (Exception e) {
								if (rateingView != null) {
									try {
										rateingView.setVisibility(View.GONE);
									} catch (Exception e2) {
									}
								}
							}
						}
					} else {
						TextView otherview = (TextView) customLayout.findViewWithTag(keys[i]);
						if (otherview != null) {
							otherview.setText(textValues.get(keys[i]));
						}
					}
				} catch (Exception keyException) {
					// A view that can't take its value is skipped
				}
			}

			// All Views rendered successfully
			if (viewListener != null) {
				// Success is reported after the text pass but before the reflection branch below,
				// so a later failure there does not undo this callback.
				viewListener.onAttachSuccess(null);
			}

		} catch (Exception e) {
			// Failed to render views
			if (viewListener != null) {
				viewListener.onAttachFailed("Unable to render Native Ad");
			}
		}
		// Runs only when adData holds a primary-view object and the partner string set by
		// setMediation is "inmobi".
		if (getImobiPrimaryView() != null && getNativeAdPartner() != null
				&& getNativeAdPartner().equals("inmobi")) {
			Object mInstance = null;
			boolean mHasInitAdsSdkClass = false;
			Class mPrimaryViewClass = null;

			// The class is loaded by name, so this code has no compile-time dependency on it; if
			// it cannot be loaded, the flag stays false and mInstance stays null.
			try {
				mPrimaryViewClass = Class
						.forName("com.inmobi.ads.InMobiNative");
				mHasInitAdsSdkClass = true;
			} catch (Exception e) {
				Utility.showInfoLog(TAG, "VmaxNativeContentStream check mediaview class exception: " + e.getMessage());
			}

			if (mHasInitAdsSdkClass) {
				try {
					mInstance = getImobiPrimaryView();
				} catch (Exception e) {

				}
			}

			// Parameter types of getPrimaryViewOfWidth, in order: context, the whole ad layout,
			// the container to fill, and the width in pixels.
			Class<?>[] paramsFooView = new Class[4];
			paramsFooView[0] = Context.class;
			paramsFooView[1] = View.class;
			paramsFooView[2] = ViewGroup.class;
			paramsFooView[3] = int.class;
			try {
				// With neither layout present there is nowhere to place the primary view, so error
				// "1013" is sent to adListener and rendering stops.
				if (mediaLayout == null && adChoiceLayout == null) {
					Utility.showErrorLog(TAG, "Insufficient elements to render Inmobi Native Ad.");
					VmaxAdError error = new VmaxAdError();
					error.setErrorTitle("Insufficient XML elements to render");
					error.setErrorCode("1013");
					adListener.onAdError(error);
					return;
				}
				int containerWidth = 0;
				ViewGroup containerLayout = null;
				//use media layout for inmobi
				if (mediaLayout != null) {
					// The media layout is preferred and gives its current measured width; the
					// ad-choice layout is used only when it is missing, with a fixed width of 25.
					containerWidth = mediaLayout.getWidth();
					containerLayout = mediaLayout;
				}
				else if (adChoiceLayout != null) {
					containerWidth = 25;
					containerLayout = adChoiceLayout;
				}

				if (containerLayout != null) {
					View primaryView = null;
					Method primaryViewMethod = mPrimaryViewClass.getDeclaredMethod("getPrimaryViewOfWidth",
							paramsFooView);
					Object[] arrayOfObj = new Object[4];
					arrayOfObj[0] = context;
					arrayOfObj[1] = customLayout;
					arrayOfObj[2] = containerLayout;
					arrayOfObj[3] = containerWidth;

					primaryView = (View) primaryViewMethod.invoke(mInstance, arrayOfObj);

					Utility.showInfoLog(TAG, "Inmobi media view to layout");
					// Here the view has a parent, so detach it.
					if (primaryView.getParent() != null) {
						((ViewGroup) primaryView.getParent()).removeView(primaryView);
					}
					// A View may have only one parent, so the primary view is detached from any
					// earlier parent above; the container is then emptied so repeated renders do
					// not stack views.
					containerLayout.removeAllViews();
					containerLayout.addView(primaryView);

					containerLayout.setVisibility(View.VISIBLE);
					if (mainImage != null)
						mainImage.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean hasMediaLayout(RelativeLayout customeLayout) {

		// True when the layout has a descendant tagged "NativeMediaLayout"; the cast has no effect
		// on the null check.
		return (RelativeLayout) customeLayout.findViewWithTag("NativeMediaLayout") != null;
	}

	@Override
	public void onViewAttachedToWindow(View v) {

		// Attaching and detaching can repeat as the container moves in and out of a window, and
		// each attach registers the scroll observer afresh and schedules a new check.
		registerScrollObserver(adContainer);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {

		unregisterScrollObserver(adContainer);
	}

	/**
	 * Synchronized so clicks on several threads send their tracker batches one after another; the
	 * sent map is shared and cleared between batches.
	 */
	public synchronized void processClickNotification() {

		// Only direct, non-video ads call trackClick here; mediated ads leave click reporting to
		// the selector.
		if (!mediated && adView != null && mediaView == null) {
			adView.trackClick();
		}

		if (adData != null && adData.has("clickTrackers")) {
			try {
				JSONArray clickURL = adData.getJSONArray("clickTrackers");
				if (clickURL != null && clickURL.length() > 0) {
					for (int x = 0; x < clickURL.length(); x++) {
						String clickNotificationUrl = clickURL.getString(x);
						if (!sentClickUrls.containsKey(clickNotificationUrl)) {
							sentClickUrls.put(clickNotificationUrl, true);
							sendClickRequest(clickNotificationUrl);
						}
					}
					// Clearing after the loop means the next click sends the same trackers again;
					// the map only removes duplicates within this one array.
					sentClickUrls.clear();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelRenderingNativeAd(VmaxAdView adView) {
		if (adView != null) {
			adView.cancelRendering();
		}
	}

	public void setNativeViewListener(NativeViewListener viewListener) {

		this.viewListener = viewListener;
	}

	/**
	 * Does nothing until registerViewForInteraction has set the container. A video ad always sets
	 * up tracking, even after its impression, because scroll events also drive play and pause.
	 */
	private void setupVisibilityTracking() {

		if (adContainer == null) {
			Utility.showDebugLog(TAG, "Oops! requesting view group is null");
			return;
		}

		if (!impressionTracked || mediaView != null) {

			// One immediate measurement, so an ad that is already on screen is counted without
			// waiting for a scroll.
			trackVisibility(getVisiblePercent(adContainer));

			adContainer.addOnAttachStateChangeListener(this);

			// A non-null window token means the container is already attached, and its attach
			// callback will not fire again for this attach, so the observer is registered now.
			if (adContainer.getWindowToken() != null) {
				registerScrollObserver(adContainer);
			}
		}
	}

	/**
	 * Posts one visibility check 1200 ms later on the calling thread's Looper; the thread must
	 * have one, as the UI thread does.
	 */
	private void scheduleScrollCheck() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					onScrollChanged();
				} catch (Exception e) {
				}
			}
		}, 1200);
	}

	/**
	 * Event raised when the Ad expands
	 */

	public void onAdExpandVmax() {
		if (adView != null) {
			adView.notifyAdExpand();
		}
	}

	/**
	 * In fullscreen, the ad and video resume directly, since scroll checks are skipped there;
	 * otherwise a delayed scroll check decides from real visibility.
	 */
	public void handleResumeAdEvent() {

		if (mediaView != null && mediaView.isNativeFullscreen()) {
			if (adView != null) {
				adView.resumeAd();
			}
			mediaView.handleResumeVideo();
		} else {
			scheduleScrollCheck();
		}
	}

	/**
	 * A video is paused directly. A non-video ad instead gets a delayed scroll check, which pauses
	 * it only if it measures below the threshold.
	 */
	public void handlePauseAdEvent() {

		if (mediaView != null) {
			mediaView.handlePauseVideo();
		} else {
			scheduleScrollCheck();
		}
	}

	/**
	 * Resumes only a visible non-video ad after the screen unlocks, and reports 2 without changing
	 * visibleReported or hiddenReported.
	 */
	public void handleResumeForLockCase() {

		if (getVisiblePercent(adContainer) >= MIN_VISIBLE_PERCENT && adView != null) {
			Utility.showDebugLog(TAG, "Native Ad: Non video: VISIBLE ");
			adView.onAdView(2);
			adView.resumeAd();
		}
	}

	/**
	 * Requires a RelativeLayout whose children carry tags such as "NativeTitle". Text goes into a
	 * map, images become download tasks, and clickable views are collected; nothing is drawn until
	 * every download finishes.
	 */
	public void showNativeCustomAd(VmaxAdView adView, final RelativeLayout customLayout) {
		try {
			this.adView = adView;
			this.textValues = new HashMap<String, Boolean>();
			// This local map of strings shadows the field of the same name, so renderNativeAd
			// receives the local map.
			final HashMap<String, String> textValues = new HashMap<String, String>();
			ImageLoader imageloader = null;
			boolean hasClickableView = false;
			customLayout.setVisibility(View.VISIBLE);

			// Download tasks are collected first and run together by one ImageLoader, whose
			// completion callback renders the ad.
			HashSet<NativeImageDownload> tasks = new HashSet<NativeImageDownload>();
			List<View> listOfView = new ArrayList<View>();
			// Binding Views
			ImageView adChoiceView = null;
			// getCustomImage never returns null, so the URL check is what hides the view when
			// "customImage" is absent or empty.
			ImageView customImage = (ImageView) customLayout.findViewWithTag("NativeCustomImage");
			if (customImage != null) {
				if (getCustomImage() != null) {
					String customImageUrl = getCustomImage().getUrl();
					if (customImageUrl != null && !TextUtils.isEmpty(customImageUrl)) {
						Utility.showDebugLog(TAG, "custom Image URL=" + customImageUrl);
						NativeImageDownload customImageDownload = new NativeImageDownload(customImageUrl, customImage, 320, 200);
						tasks.add(customImageDownload);
						if (customImage.isClickable()) {
							listOfView.add(customImage);
							hasClickableView = true;
						}
					} else {
						customImage.setVisibility(View.GONE);
					}
				} else {
					customImage.setVisibility(View.GONE);
				}
			}

			ImageView vmaxIcon = (ImageView) customLayout.findViewWithTag("NativeIcon");
			boolean setVmaxIcon = false;
			if (vmaxIcon != null) {
				if (getIcon() != null) {
					String iconUrl = getIcon().getUrl();
					if (iconUrl != null && !TextUtils.isEmpty(iconUrl)) {
						Utility.showDebugLog(TAG, "icon URL=" + iconUrl);
						vmaxIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
						vmaxIcon.setVisibility(View.VISIBLE);
						NativeImageDownload iconDownload = new NativeImageDownload(iconUrl, vmaxIcon, 80, 80);
						tasks.add(iconDownload);
						if (vmaxIcon.isClickable()) {
							listOfView.add(vmaxIcon);
							hasClickableView = true;
						}
					} else
						setVmaxIcon = true;
				} else
					setVmaxIcon = true;

				// With no icon URL, one of five bundled drawables is picked: nextInt(5) gives an
				// index from 0 to 4.
				if (setVmaxIcon) {
					try {
						int[] iconArray = new int[] {R.drawable.vmax_icon_01,R.drawable.vmax_icon_02,R.drawable.vmax_icon_03,R.drawable.vmax_icon_04,R.drawable.vmax_icon_05};
						Random r = new Random();
						int iconPos = r.nextInt(iconArray.length);
						int resID = iconArray[iconPos];
						vmaxIcon.setImageResource(resID);
						Utility.showDebugLog(TAG, "Showing random icon");
						vmaxIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
						vmaxIcon.setVisibility(View.VISIBLE);
						if (vmaxIcon.isClickable()) {
							listOfView.add(vmaxIcon);
							hasClickableView = true;
						}
					} catch (Exception e) {
					}
				}
			}
			TextView title = (TextView) customLayout.findViewWithTag("NativeTitle");
			if (title != null) {
				if (getTitle() != null) {
					textValues.put("NativeTitle", getTitle());
					if (title.isClickable()) {
						listOfView.add(title);
						hasClickableView = true;
					}
				} else {
					// A layout that has a title view requires a title in the ad; without one, the
					// attach fails and nothing is rendered or registered.
					String error = "Title Element is Absent in Ad";
					viewListener.onAttachFailed(error);
					return;
				}
			}

			TextView desc = (TextView) customLayout.findViewWithTag("NativeDescription");
			if (desc != null) {
				if (getDesc() != null) {
					textValues.put("NativeDescription", getDesc());
					if (desc.isClickable()) {
						listOfView.add(desc);
						hasClickableView = true;
					}
				} else {
					String error = "Ad Description is Absent in Ad";
					viewListener.onAttachFailed(error);
					return;
				}
			}

			Button CTA = (Button) customLayout.findViewWithTag("NativeCTA");
			if (CTA != null) {
				CTA.setOnTouchListener(null);
				if (getCtaText() != null) {
					CTA.setVisibility(View.VISIBLE);
					textValues.put("NativeCTA", getCtaText());
					if (CTA.isClickable()) {
						listOfView.add(CTA);
						hasClickableView = true;
					}
				} else {

					// A missing CTA text is fatal only when the ad still has a click URL; with no
					// URL the button becomes INVISIBLE, which keeps its space in the layout.
					String clickUrl = getCTAUrl();
					if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
						String error = "CTA Text is Absent in Ad";
						viewListener.onAttachFailed(error);
						return;
					} else {
						CTA.setVisibility(View.INVISIBLE);
					}
				}
			}

			TextView desc2 = (TextView) customLayout.findViewWithTag("NativeDescription2");
			if (desc2 != null) {
				if (getDesc2() != null) {
					textValues.put("NativeDescription2", getDesc2());
					if (desc2.isClickable()) {
						listOfView.add(desc2);
						hasClickableView = true;
					}
				} else {
					// Optional fields from here on are hidden with GONE when the ad has no value,
					// so they take no space.
					desc2.setVisibility(View.GONE);
				}
			}

			RatingBar rating = (RatingBar) customLayout.findViewWithTag("Rating");
			if (rating != null) {
				if (getRating() != null) {
					textValues.put("Rating", getRating());
					if (rating.isClickable()) {
						listOfView.add(rating);
						hasClickableView = true;
					}
				} else {
					rating.setVisibility(View.GONE);
				}
			}

			TextView downloads = (TextView) customLayout.findViewWithTag("Downloads");
			if (downloads != null) {
				if (getDownloads() != null) {
					textValues.put("Downloads", getDownloads());
					if (downloads.isClickable()) {
						listOfView.add(downloads);
						hasClickableView = true;
					}
				} else {
					downloads.setVisibility(View.GONE);
				}
			}

			TextView SalePrice = (TextView) customLayout.findViewWithTag("SalePrice");
			if (SalePrice != null) {
				if (getSalePrice() != null) {
					textValues.put("SalePrice", getSalePrice());
					if (SalePrice.isClickable()) {
						listOfView.add(SalePrice);
						hasClickableView = true;
					}
				} else {
					SalePrice.setVisibility(View.GONE);
				}
			}

			TextView Likes = (TextView) customLayout.findViewWithTag("Likes");
			if (Likes != null) {
				if (getLikes() != null) {
					textValues.put("Likes", getLikes());
					if (Likes.isClickable()) {
						listOfView.add(Likes);
						hasClickableView = true;
					}
				} else {
					Likes.setVisibility(View.GONE);
				}
			}

			TextView Price = (TextView) customLayout.findViewWithTag("Price");
			if (Price != null) {
				if (getPrice() != null) {
					textValues.put("Price", getPrice());
					if (Price.isClickable()) {
						listOfView.add(Price);
						hasClickableView = true;
					}
				} else {
					Price.setVisibility(View.GONE);
				}
			}

			TextView Phone = (TextView) customLayout.findViewWithTag("Phone");
			if (Phone != null) {
				if (getPhone() != null) {
					textValues.put("Phone", getPhone());
					if (Phone.isClickable()) {
						listOfView.add(Phone);
						hasClickableView = true;
					}
				} else {
					Phone.setVisibility(View.GONE);
				}
			}

			TextView Address = (TextView) customLayout.findViewWithTag("Address");
			if (Address != null) {
				if (getAddress() != null) {
					textValues.put("Address", getAddress());
					if (Address.isClickable()) {
						listOfView.add(Address);
						hasClickableView = true;
					}
				} else {
					Address.setVisibility(View.GONE);
				}
			}

			TextView Url = (TextView) customLayout.findViewWithTag("DisplayUrl");
			if (Url != null) {
				if (getDisplayurl() != null) {
					textValues.put("DisplayUrl", getDisplayurl());
					if (Url.isClickable()) {
						listOfView.add(Url);
						hasClickableView = true;
					}
				} else {
					Url.setVisibility(View.GONE);
				}
			}

			RelativeLayout NativeMediaLayout = (RelativeLayout) customLayout.findViewWithTag("NativeMediaLayout");

			FrameLayout imageAdChoice = (FrameLayout) customLayout.findViewWithTag("NativeAdchoice");

			ImageView imageMain = (ImageView) customLayout.findViewWithTag("NativeImageMain");
			boolean setImageMain = false;
			if (imageMain != null) {
				mainImageView = imageMain;
				setImageMain = true;
			}

			// When both image tags are present, mainImageView ends up as the medium view, because
			// this lookup runs second.
			ImageView imageMedium = (ImageView) customLayout.findViewWithTag("NativeImageMedium");
			boolean setImageMedium = false;
			if (imageMedium != null) {
				mainImageView = imageMedium;
				setImageMedium = true;
			}


			/* Creating Content Ad Start */

			if (getMediaView() != null && getNativeAdPartner() != null && getNativeAdPartner().equals("facebook") && NativeMediaLayout != null) {
				try
				{
					// Loading the class by name checks that the partner media library is present
					// before its view is cast and added; if it is absent, no media view is added.
					Class.forName("com.facebook.ads.MediaView");
					facebookMediaAvailable = true;
				}catch(Exception e){
					Utility.showDebugLog(TAG, "Exception while rendering Facebook MediaView");
					facebookMediaAvailable = false;
				}
				Object mediaView = null;
				if(facebookMediaAvailable){
					try{
						mediaView = getMediaView();
					}catch(Exception e){

					}
				}
				if (mediaView != null && NativeMediaLayout != null) {
					NativeMediaLayout.removeAllViews();
					NativeMediaLayout.addView((RelativeLayout) mediaView);
					NativeMediaLayout.setVisibility(View.VISIBLE);
					if (mainImageView != null) {
						mainImageView.setVisibility(View.GONE);
					}
				}
			} else if (getMediaView() != null && getNativeAdPartner() != null && getNativeAdPartner().equals("flurry") && NativeMediaLayout != null) {
				View mediaView = (View) getMediaView();
				if (mediaView != null && NativeMediaLayout != null) {
					NativeMediaLayout.removeAllViews();
					NativeMediaLayout.addView(mediaView);
					NativeMediaLayout.setVisibility(View.VISIBLE);
					if (mainImageView != null) {
						mainImageView.setVisibility(View.GONE);
					}
				}
			} else if (getMediaView() != null && getNativeAdPartner() != null && getNativeAdPartner().equals("Vmax") && NativeMediaLayout != null) {
				VmaxNativeMediaView mediaView = (VmaxNativeMediaView) getMediaView();
				NativeMediaLayout.removeAllViews();
				NativeMediaLayout.addView(mediaView);
				NativeMediaLayout.setVisibility(View.VISIBLE);
				if (mainImageView != null) {
					mainImageView.setVisibility(View.GONE);
				}
			} else {
				// Without a partner media view, the media layout is emptied and hidden, and the
				// static image is downloaded into the image view instead.
				if (mainImageView != null) {
					if (NativeMediaLayout != null) {
						NativeMediaLayout.removeAllViews();
						NativeMediaLayout.setVisibility(View.GONE);
					}
					mainImageView.setVisibility(View.VISIBLE);
					mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (setImageMain) {
						VmaxImage image = getImageMain();
						if (image != null && image.getUrl() != null && !TextUtils.isEmpty(image.getUrl())) {
							String mainUrl = image.getUrl();
							Utility.showDebugLog(TAG, "Main URL=" + mainUrl);
							NativeImageDownload mainImageDownload = new NativeImageDownload(mainUrl, mainImageView,
									320, 200);
							tasks.add(mainImageDownload);
						} else {
							Utility.showDebugLog(TAG, "Attempting fallback for imageMain");
							addFallbackImage(mainImageView, tasks);
						}
					} else if (setImageMedium) {
						VmaxImage image = getImageMedium();
						if (image != null && image.getUrl() != null && !TextUtils.isEmpty(image.getUrl())) {
							String mediumUrl = image.getUrl();
							Utility.showDebugLog(TAG, "Medium URL=" + mediumUrl);
							NativeImageDownload mediumImageDownload = new NativeImageDownload(mediumUrl, mainImageView,
									320, 200);
							tasks.add(mediumImageDownload);
						} else {
							Utility.showDebugLog(TAG, "Attempting fallback for imageMedium");
							addFallbackImage(mainImageView, tasks);
						}
					}

					if (mainImageView.isClickable()) {
						listOfView.add(mainImageView);
						hasClickableView = true;
					}
				}
			}

			// When no collected view is clickable, the title becomes the default click target; it
			// is added whether or not its own clickable flag is set.
			if (!hasClickableView && title != null) {
				Utility.showDebugLog(TAG, "Making TitleView Clickable");
				listOfView.add(title);
			}

			TextView source = (TextView) customLayout.findViewWithTag("AdSource");
			// The source label is filled only for the "flurry" partner, and only when sponsored
			// text exists; for every other partner it is hidden.
			if (getNativeAdPartner() != null && getNativeAdPartner().equals("flurry")) {
				if (source != null) {
					if (getSponsored() != null) {
						source.setVisibility(View.VISIBLE);
						source.setText(getSponsored());
					} else {
						source.setVisibility(View.GONE);
					}
				}
			} else {
				if (source != null) {
					source.setVisibility(View.GONE);
				}
			}

			// Ad-choice handling depends on the partner: some get a downloaded icon in a new
			// ImageView, one gets the view object stored in adData, and every other partner gets
			// an empty, hidden container.
			if (getNativeAdPartner() != null && getNativeAdPartner().equals("facebook")) {
				if (getImageAdChoice() != null && imageAdChoice != null) {
					adChoiceView = new ImageView(context);
					if (getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(getImageAdChoice().getUrl())) {
						String iconUrl = getImageAdChoice().getUrl();
						Utility.showDebugLog(TAG, "Facebook adchoice icon=" + iconUrl);
						NativeImageDownload iconDownload = new NativeImageDownload(iconUrl, adChoiceView, 15, 15);
						tasks.add(iconDownload);
					}
					adChoiceView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri click4Url = Uri.parse(getAdChoiceUrl());

							Object chromeOrIntent = Utility.handleChromeandExternalClick(context);
							Intent browserIntent;
							boolean fromChrome = false;
							// handleChromeandExternalClick returns either a plain Intent or a
							// CustomTabsIntent. The custom tab is launched with launchUrl; the
							// plain intent is started directly.
							if(chromeOrIntent != null && chromeOrIntent instanceof Intent) {
								browserIntent = (Intent)chromeOrIntent;
							} else {
								browserIntent = ((CustomTabsIntent)chromeOrIntent).intent;
								fromChrome = true;
							}
							browserIntent.setData(Uri.parse(click4Url.toString()));
							if(fromChrome)
								((CustomTabsIntent)chromeOrIntent).launchUrl(context, Uri.parse(click4Url.toString()));
							else
								context.startActivity(browserIntent);
						}
					});
					adChoiceView.setVisibility(View.VISIBLE);
					imageAdChoice.removeAllViews();
					imageAdChoice.addView(adChoiceView);
					imageAdChoice.setVisibility(View.VISIBLE);
				}
			} else if (getNativeAdPartner() != null && getNativeAdPartner().equals("flurry")){
				if (getImageAdChoice() != null && imageAdChoice != null) {
					adChoiceView = new ImageView(context);
					adChoiceView.setTag("AdChoiceImage");
					if (getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(getImageAdChoice().getUrl())) {
						String iconUrl = getImageAdChoice().getUrl();
						Utility.showDebugLog(TAG, "Flurry adchoice icon=" + iconUrl);
						NativeImageDownload iconDownload = new NativeImageDownload(iconUrl, adChoiceView, 15, 15);
						tasks.add(iconDownload);
					}
					adChoiceView.setVisibility(View.VISIBLE);
					imageAdChoice.removeAllViews();
					imageAdChoice.addView(adChoiceView);
					imageAdChoice.setVisibility(View.VISIBLE);
				}
			} else if (getNativeAdPartner() != null && getNativeAdPartner().equals("admob")) {
				if (imageAdChoice != null) {
					imageAdChoice.removeAllViews();
				}
				if (getAdChoiceView() != null && imageAdChoice != null) {
					// Only the two ad view types listed here are added. Any other object leaves
					// the container empty but still marks it visible.
					if(getAdChoiceView() instanceof NativeAppInstallAdView){
						NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getAdChoiceView();
						imageAdChoice.addView(installAdView);
					}else if(getAdChoiceView() instanceof NativeContentAdView){
						NativeContentAdView contentAdView = (NativeContentAdView) getAdChoiceView();
						imageAdChoice.addView(contentAdView);
					}
					Utility.showInfoLog(TAG, "add admob adchoice  :");
					imageAdChoice.setVisibility(View.VISIBLE);
				}
			} else {
				if (imageAdChoice != null) {
					imageAdChoice.removeAllViews();
					imageAdChoice.setVisibility(View.GONE);
				}
			}
			// Creating Content Ad End

			imageloader = new ImageLoader(tasks);

			// Final copies let the anonymous listener read these values after this method has
			// returned.
			final FrameLayout imageAdChoiceinner = imageAdChoice;
			final RelativeLayout mediaLayoutfinal = NativeMediaLayout;
			final ImageLoader imageloaderfinal = imageloader;
			final List<View> listOfViewfinal = listOfView;

			final HashMap<String, String> textValuesFinal = textValues;

			imageloaderfinal.setNativeImageDownloadListener(new NativeImageDownloadListener() {
				@Override
				public void onTaskDone() {
					Utility.showErrorLog(TAG, "onTaskDone");
					renderNativeAd(customLayout, imageAdChoiceinner, mediaLayoutfinal, mainImageView,
							textValuesFinal);

					// The listener passes customLayout both as the container to track and as the
					// click root, along with the collected view list.
					registerViewForInteraction(NativeAd.this.adView, customLayout, customLayout, listOfViewfinal);
					NativeAd.this.adView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onTaskError() {
					// A failed download reports failure only; the layout stays as it was set up
					// above, and no click or visibility registration happens.
					if (viewListener != null) {
						viewListener.onAttachFailed("Native Image Assets Download Failed");
					}
				}
			});

			imageloaderfinal.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the image URL from the view's content description, which names the image key
	 * ("NativeImageMain" or "NativeImageMedium", case-insensitive), and queues a download when
	 * that image has a non-empty URL.
	 */
	private void addFallbackImage(ImageView view, HashSet<NativeImageDownload> tasks){
		String mainImageTag = null;
		String imageTag = null;
		if(view != null && view.getContentDescription() != null) {
			imageTag = view.getContentDescription().toString();
		}
		if(imageTag != null) {
			// The description is cleared before the lookup, so a second fallback call on the same
			// view finds no key and queues nothing.
			view.setContentDescription(null);
			if (imageTag != null && imageTag.equalsIgnoreCase("NativeImageMain")) {
				VmaxImage image = getImageMain();
				if (image != null && image.getUrl() != null && !TextUtils.isEmpty(image.getUrl())) {
					String mainUrl = image.getUrl();
					mainImageTag = mainUrl;
				}
			}
			else if (imageTag != null && imageTag.equalsIgnoreCase("NativeImageMedium")) {
				VmaxImage image = getImageMedium();
				if (image != null && image.getUrl() != null && !TextUtils.isEmpty(image.getUrl())) {
					String mediumUrl = image.getUrl();
					mainImageTag = mediumUrl;
				}
			}

			if (mainImageTag != null) {
				NativeImageDownload imageDownload = new NativeImageDownload(mainImageTag, view, 320, 200);
				tasks.add(imageDownload);
			}
		}
	}

	/**
	 * Opens the resolved link. Click trackers are fired on a background thread only on paths that
	 * start an activity, so a link that cannot be opened anywhere sends no click trackers.
	 */
	private void performClick() {


		try {
			if (linkUrl == null || TextUtils.isEmpty(linkUrl))
				return;
			
			// The header JSON from the ad view can set "click-control". The value 1 routes the
			// click to the in-app full-screen web view; a missing header or key leaves 0, which
			// uses the external paths below.
			int clickControl = 0;
			
			if(adView != null){
				if(null != adView.getHeaderWrapper()){
					String nativeHeader = adView.getHeaderWrapper().getHeaderJson();
					if(nativeHeader != null && !TextUtils.isEmpty(nativeHeader)){
						JSONObject headerData = new JSONObject(nativeHeader);
						if(headerData != null && headerData.has("click-control"))
							clickControl = Integer.parseInt(headerData.get("click-control").toString());
					}
				}
			}
			
			if(clickControl == 1){
				Thread cThread = new Thread(){
					public void run(){
						processClickNotification();
					}
				};
				cThread.start();
				
				Bundle bundle = new Bundle();
				bundle.putString("url", linkUrl);
				// The orientation comes from the header wrapper and the requested orientation, and
				// falls back to -1 when either the ad view or its header wrapper is missing.
				bundle.putInt("screen_orientation", adView != null ? (adView.getHeaderWrapper() != null ? adView.getHeaderWrapper().getScreenOrientation(adView.getRequestedOrientation()) : -1) : -1);
				Intent fullscreenWebIntent = new Intent(context, WebViewFullscreenActivity.class);
				fullscreenWebIntent.putExtras(bundle);
				fullscreenWebIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(fullscreenWebIntent);
				return;
			}

			Uri parsedUri = Uri.parse(linkUrl);

			// An "intent:" link is parsed into an Intent by Intent.parseUri instead of being
			// opened as a web URL.
			if ("intent".equals(parsedUri.getScheme())) {
				try {
					Intent intent = Intent.parseUri(parsedUri.toString(), Intent.URI_INTENT_SCHEME);
					// Adding the browsable category and clearing the component and selector makes
					// the intent resolve by its action and data alone, and stripping the grant
					// flags keeps it from passing URI read or write access to the target.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

					boolean canHandleIntent = IntentUtils.deviceCanHandleIntent(context, intent);
					Utility.showDebugLog(TAG, "Deeplink deviceCanHandleIntent=" + canHandleIntent);

					// Trackers fire only when some installed activity can handle the parsed
					// intent.
					if (canHandleIntent) {
						Thread cThread = new Thread() {
							public void run() {
								processClickNotification();
							}
						};
						cThread.start();
						context.startActivity(intent);
					} else {
						// The "browser_fallback_url" extra carried inside the intent URI is opened
						// in a new task when an activity can view it.
						String fallbackUrl = intent.getStringExtra("browser_fallback_url");
						Utility.showDebugLog(TAG, "Deeplink fallbackUrl for nativeAd=" + fallbackUrl);
						if (IntentUtils.isIntentActivityAvailable(context, fallbackUrl)) {
							Thread cThread = new Thread() {
								public void run() {
									processClickNotification();
								}
							};
							cThread.start();

							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        	browserIntent.setData(Uri.parse(fallbackUrl));
                        	browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        	context.startActivity(browserIntent);
						} else {
							// The retry on "linkFallback" happens only from the primary link, and
							// usingPrimaryLink is cleared first, so the recursion goes at most one
							// level deep.
							if (usingPrimaryLink) {
								linkUrl = (String) getAdValue("linkFallback");
								usingPrimaryLink = false;
								performClick();
							}
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				// Plain links open with ACTION_VIEW in a new task, since context may not be an
				// Activity.
				if (IntentUtils.isIntentActivityAvailable(context, parsedUri.toString())) {
					Thread cThread = new Thread() {
						public void run() {
							processClickNotification();
						}
					};
					cThread.start();

					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(linkUrl));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(browserIntent);
				} else {
					// When nothing can view the primary link, "linkFallback" is tried through a
					// custom tab or browser intent; if that also has no handler, the click does
					// nothing.
					linkUrl = (String) getAdValue("linkFallback");
					parsedUri = Uri.parse(linkUrl);
					if (IntentUtils.isIntentActivityAvailable(context, parsedUri.toString())) {
						Object chromeOrIntent = com.dorvero.android.ads.util.Utility.handleChromeandExternalClick(context);
						Intent browserIntent = null;
						boolean fromChrome = false;
						if (chromeOrIntent != null && chromeOrIntent instanceof Intent) {
							browserIntent = (Intent) chromeOrIntent;
						} else {
							browserIntent = ((CustomTabsIntent) chromeOrIntent).intent;
							fromChrome = true;
						}
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						browserIntent.setData(parsedUri);
						

						Utility.showDebugLog(TAG, "Reached Here:"+fromChrome+" "+chromeOrIntent.getClass());
						Thread cThread = new Thread(){
							public void run(){
								processClickNotification();
							}
						};
						cThread.start();
						if(fromChrome)
							((CustomTabsIntent)chromeOrIntent).launchUrl(context, Uri.parse(parsedUri.toString()));
						else
							context.startActivity(browserIntent);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdListener(VmaxAdListener adListener) {

		this.adListener = adListener;
	}

	public String getNativeAdPartner() {

		return nativeAdPartner;
	}

	/**
	 * Returns "Vmax" when there is no "type" key, the stored string when there is one, and null
	 * when adData is null or the lookup fails.
	 */
	public String getNativeAdType() {

		String nativeAdType = null;
		if (adData != null) {
			if (adData.has("type")) {
				try {
					nativeAdType = (String) adData.get("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				return "Vmax";
		}
		return nativeAdType;
	}

	/**
	 * Same pattern as the other text getters: a missing key or an empty string gives null, so
	 * callers can hide the view with a single null check.
	 */
	public String getLikes() {

		String likeUrl = null;
		if (adData != null && adData.has("likes")) {
			try {
				likeUrl = (String) adData.get("likes");
				if (likeUrl != null && TextUtils.isEmpty(likeUrl)) {
					likeUrl = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return likeUrl;
	}

	/**
	 * Returns the raw object under "mediaView"; callers cast it to the type the current partner
	 * expects.
	 */
	public Object getMediaView() {


		if (adData != null && adData.has("mediaView")) {
			try {
				return adData.get("mediaView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Read when the ad-choice icon is clicked, not when the ad is set up, so a missing key gives
	 * null at click time.
	 */
	public String getAdChoiceUrl() {
		String clickUrl = null;
		if (adData != null && adData.has("adChoiceUrl")) {
			try {
				clickUrl = (String) adData.get("adChoiceUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return clickUrl;
	}

	/**
	 * Returns the raw object under "adChoiceView", which showNativeCustomAd checks against the two
	 * supported ad view types.
	 */
	public Object getAdChoiceView() {
		if (adData != null && adData.has("adChoiceView")) {
			try {
				return adData.get("adChoiceView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}



	public String getPrice() {
		String price = null;
		if (adData != null && adData.has("price")) {
			try {
				price = (String) adData.get("price");
				if (price != null && TextUtils.isEmpty(price)) {
					price = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return price;
	}

	public String getPhone() {
		String phone = null;
		if (adData != null && adData.has("phone")) {
			try {
				phone = (String) adData.get("phone");
				if (phone != null && TextUtils.isEmpty(phone)) {
					phone = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return phone;
	}

	public String getAddress() {
		String address = null;
		if (adData != null && adData.has("address")) {
			try {
				address = (String) adData.get("address");
				if (address != null && TextUtils.isEmpty(address)) {
					address = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return address;
	}

	public String getSalePrice() {
		String saleprice = null;
		if (adData != null && adData.has("salePrice")) {
			try {
				saleprice = (String) adData.get("salePrice");
				if (saleprice != null && TextUtils.isEmpty(saleprice)) {
					saleprice = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return saleprice;
	}

	public String getDownloads() {
		String download = null;
		if (adData != null && adData.has("downloads")) {
			try {
				download = (String) adData.get("downloads");
				if (download != null && TextUtils.isEmpty(download)) {
					download = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return download;
	}

	public String getDisplayurl() {
		String displayUrl = null;
		if (adData != null && adData.has("displayUrl")) {
			try {
				displayUrl = (String) adData.get("displayUrl");
				if (displayUrl != null && TextUtils.isEmpty(displayUrl)) {
					displayUrl = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return displayUrl;
	}

	/**
	 * Always returns a VmaxImage, never null. When "customImage" is missing the URL is simply
	 * unset, so callers must check getUrl.
	 */
	public VmaxImage getCustomImage() {
		VmaxImage customImage = null;
		try {
			customImage = new VmaxImage();
			if (adData != null && adData.has("customImage")) {
				String url = (String) adData.get("customImage");
				if (customImage != null) {
					customImage.setUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customImage;
	}

	public String getTitle() {
		String title = null;
		if (adData != null && adData.has("title")) {
			try {
				title = (String) adData.get("title");
				if (title != null && TextUtils.isEmpty(title)) {
					title = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return title;
	}

	public String getDesc() {
		String desc = null;
		if (adData != null && adData.has("desc")) {
			try {
				desc = (String) adData.get("desc");
				if (desc != null && TextUtils.isEmpty(desc)) {
					desc = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return desc;
	}

	public String getDesc2() {
		String desc2 = null;
		if (adData != null && adData.has("desc2")) {
			try {
				desc2 = (String) adData.get("desc2");
				if (desc2 != null && TextUtils.isEmpty(desc2)) {
					desc2 = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return desc2;
	}

	public String getRating() {
		String rating = null;
		if (adData != null && adData.has("rating")) {
			try {
				rating = (String) adData.get("rating");
				if (rating != null && TextUtils.isEmpty(rating)) {
					rating = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rating;
	}

	/**
	 * Always returns an object. Width and height are stored as strings and parsed, and any failure
	 * is swallowed, leaving only the fields set before it; for example, a bad "imageMain_width"
	 * keeps the URL but drops the height and view.
	 */
	public VmaxImage getImageMain() {
		VmaxImage imageMain = null;
		try {
			imageMain = new VmaxImage();
			if (adData != null) {
				if (adData.has("imageMain")) {
					String url = (String) adData.get("imageMain");
					if (imageMain != null) {
						imageMain.setUrl(url);
					}
				}
				if (adData.has("imageMain_width")) {
					int width = Integer.parseInt((String) adData.get("imageMain_width"));
					if (imageMain != null) {
						imageMain.setWidth(width);
					}
				}
				if (adData.has("imageMain_height")) {
					int height = Integer.parseInt((String) adData.get("imageMain_height"));
					if (imageMain != null) {
						imageMain.setHeight(height);
					}
				}
				if (adData.has("imageMain_imageView")) {
					ImageView imageView = (ImageView) adData.get("imageMain_imageView");
					if (imageMain != null) {
						imageMain.setImageView(imageView);
					}
				}
			}
		} catch (Exception e) {
		}
		return imageMain;
	}

	public VmaxImage getImageMedium() {
		VmaxImage imageMedium = null;
		try {
			imageMedium = new VmaxImage();
			if (adData != null) {
				if (adData.has("imageMedium")) {
					String url = (String) adData.get("imageMedium");
					if (imageMedium != null) {
						imageMedium.setUrl(url);
					}
				}
				if (adData.has("imageMedium_width")) {
					int width = Integer.parseInt((String) adData.get("imageMedium_width"));
					if (imageMedium != null) {
						imageMedium.setWidth(width);
					}
				}
				if (adData.has("imageMedium_height")) {
					int height = Integer.parseInt((String) adData.get("imageMedium_height"));
					if (imageMedium != null) {
						imageMedium.setHeight(height);
					}
				}
				if (adData.has("imageMedium_imageView")) {
					ImageView imageView = (ImageView) adData.get("imageMedium_imageView");
					if (imageMedium != null) {
						imageMedium.setImageView(imageView);
					}
				}
			}
		} catch (Exception e) {
		}
		return imageMedium;
	}

	public VmaxImage getIcon() {
		VmaxImage icon = null;
		try {
			icon = new VmaxImage();
			if (adData != null) {
				if (adData.has("imageIcon")) {
					String url = (String) adData.get("imageIcon");
					if (icon != null) {
						icon.setUrl(url);
					}
				}
				if (adData.has("imageIcon_width")) {
					int width = Integer.parseInt((String) adData.get("imageIcon_width"));
					if (icon != null) {
						icon.setWidth(width);
					}
				}
				if (adData.has("imageIcon_height")) {
					int height = Integer.parseInt((String) adData.get("imageIcon_height"));
					if (icon != null) {
						icon.setHeight(height);
					}
				}
				if (adData.has("imageIcon_imageView")) {
					ImageView imageView = (ImageView) adData.get("imageIcon_imageView");
					if (icon != null) {
						icon.setImageView(imageView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Same shape as getImageMain, but for the ad-choice icon keys; a failure part-way leaves the
	 * fields set so far.
	 */
	public VmaxImage getImageAdChoice() {
		VmaxImage imageAdChoiceIcon = null;
		try {
			imageAdChoiceIcon = new VmaxImage();
			if (adData != null) {
				if (adData.has("imageAdChoiceIcon")) {
					String url = (String) adData.get("imageAdChoiceIcon");
					if (imageAdChoiceIcon != null) {
						imageAdChoiceIcon.setUrl(url);
					}
				}
				if (adData.has("imageAdChoiceIcon_width")) {
					int width = Integer.parseInt((String) adData.get("imageAdChoiceIcon_width"));
					if (imageAdChoiceIcon != null) {
						imageAdChoiceIcon.setWidth(width);
					}
				}
				if (adData.has("imageAdChoiceIcon_height")) {
					int height = Integer.parseInt((String) adData.get("imageAdChoiceIcon_height"));
					if (imageAdChoiceIcon != null) {
						imageAdChoiceIcon.setHeight(height);
					}
				}
				if (adData.has("imageAdChoiceIcon_imageView")) {
					ImageView imageView = (ImageView) adData.get("imageAdChoiceIcon_imageView");
					if (imageAdChoiceIcon != null) {
						imageAdChoiceIcon.setImageView(imageView);
					}
				}
			}
		} catch (Exception e) {
		}
		return imageAdChoiceIcon;
	}

	/**
	 * Function returns the click url, falling back to "linkFallback" when the
	 * primary link is missing or can't be opened
	 */
	public String getCTAUrl() {

		// An empty "linkUrl" moves to the fallback. A non-empty "linkUrl" moves to it too if no
		// activity can open it. With no "linkUrl" key the fallback is used directly, and with
		// neither key the result is null.
		String ctaUrl = null;
		if (adData != null) {

			if (adData.has("linkUrl")) {
				try {
					ctaUrl = (String) getAdValue("linkUrl");
					Utility.showInfoLog(TAG, "Native click url: " + ctaUrl);
					if (ctaUrl == null || (ctaUrl != null && ctaUrl.equals(""))) {
						if(adData.has("linkFallback")) {
							ctaUrl = (String) getAdValue("linkFallback");
							Utility.showInfoLog(TAG, "Native fallback click url: " + ctaUrl);
						}
					} else if (ctaUrl != null && !ctaUrl.equals("")) {
						// Unlike registerClickListeners, this checks that an activity can open the
						// primary link, so a video's link and the CTA check may use a different
						// URL than the click listeners do.
						if (IntentUtils.isIntentActivityAvailable(context, ctaUrl)) {
							// do nothing
						} else {
							if(adData.has("linkFallback")) {
								ctaUrl = (String) getAdValue("linkFallback");
								Utility.showInfoLog(TAG, "Native fallback click url: " + ctaUrl);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (adData.has("linkFallback")) {
				try {
					ctaUrl = (String) getAdValue("linkFallback");
					Utility.showInfoLog(TAG, "Native Fallback click url: " + ctaUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
 		}
		return ctaUrl;
	}

	/**
	 * Function returns the click tracker urls for sending a click notification
	 */
	public JSONArray getClickURL() {
		// Returns null when the key is missing or the value is not an array.
		JSONArray clickURL = null;
		if (adData != null && adData.has("clickTrackers")) {
			try {
				clickURL = adData.getJSONArray("clickTrackers");
			} catch (Exception e) {
				clickURL = null;
			}
		}
		return clickURL;
	}

	/**
	 * Function returns the urls for impression notification
	 */
	public JSONArray getImpressionURL() {
		JSONArray impressionURL = null;
		if (adData != null && adData.has("impTrackers")) {
			try {
				impressionURL = adData.getJSONArray("impTrackers");
			} catch (Exception e) {
				impressionURL = null;
			}
		}
		return impressionURL;
	}

	/**
	 * Holds whatever loadAdChoiceUrl last read; null before registerViewForInteraction runs.
	 */
	public String getAdchoiceActionUrl() {
		return adChoiceActionUrl;
	}

	public String getVastVideoTag() {
		String vastVideoTag = null;
		if (adData != null && adData.has("video")) {
			try {
				vastVideoTag = (String) adData.get("video");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vastVideoTag;
	}

	public String getCtaText() {
		String ctaText = null;
		if (adData != null && adData.has("ctaText")) {
			try {
				ctaText = (String) adData.get("ctaText");
				if (ctaText != null && TextUtils.isEmpty(ctaText)) {
					ctaText = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ctaText;
	}

	public String getSponsored() {
		String sponsoredText = null;
		if (adData != null && adData.has("sponsored")) {
			try {
				sponsoredText = (String) adData.get("sponsored");
				if (sponsoredText != null && TextUtils.isEmpty(sponsoredText)) {
					sponsoredText = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sponsoredText;
	}

	/**
	 * Reads the same "desc2" key as getDesc2, but without turning an empty string into null.
	 */
	public String getTagLine() {
		String tagline = null;
		if (adData != null && adData.has("desc2")) {
			try {
				tagline = (String) adData.get("desc2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tagline;
	}

	/**
	 * The object under "inmobiPrimaryView"; renderNativeAd calls a method on it by reflection.
	 */
	public Object getImobiPrimaryView() {
		Object primaryView = null;
		if (adData != null && adData.has("inmobiPrimaryView")) {
			try {
				primaryView = adData.get("inmobiPrimaryView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return primaryView;
	}

	/**
	 * Method sets mediation parameters if required.
	 *
	 * @param name
	 * @param ms
	 */
	public void setMediation(String name, VmaxMediationSelector ms) {

		// Marks the ad as mediated even when name is null. The partner comes from the first marker
		// found in the adapter name, checked in this order; for example, a name containing
		// "GooglePlayServicesNative" gives "admob", and an unknown name gives "Vmax".
		this.mediationSelector = ms;
		mediated = true;
		if (name != null) {
			if (name.indexOf("GooglePlayServicesNative") != -1) {
				nativeAdPartner = "admob";
			} else if (name.indexOf("Inmobi") != -1) {
				nativeAdPartner = "inmobi";
			} else if (name.indexOf("FaceBookNative") != -1) {
				nativeAdPartner = "facebook";
			} else if (name.indexOf("FlurryNative") != -1) {
				nativeAdPartner = "flurry";
			} else {
				nativeAdPartner = "Vmax";
			}
		} else {
			nativeAdPartner = "Vmax";
		}
	}

	/**
	 * The central registration step. Requires a non-null ad view, otherwise it returns at once. It
	 * stores the ad view and container that every visibility and scroll method reads, then hands
	 * interaction either to the mediation selector or to this class's listeners.
	 */
	public void registerViewForInteraction(VmaxAdView adView, RelativeLayout layoutToRegister, View layoutClick,
			List<View> listOfViewToRegister) {

		if (adView == null) {
			return;
		}

		try {
			this.adView = adView;
			adContainer = layoutToRegister;
			// Listeners from an earlier registration are removed first, so a view that is
			// registered again does not keep an old click or touch handler.
			if(listOfViewToRegister != null) {
				for(int i=0; i<listOfViewToRegister.size(); i++) {
					View view = listOfViewToRegister.get(i);
					if(view != null) {
						view.setOnClickListener(null);
						view.setOnTouchListener(null);
					}
				}
			}

			// The ad-choice URL is loaded for every ad, but the icon is only added for direct ads.
			if (loadAdChoiceUrl()) {
				if(!mediated)
					setupAdChoice(layoutToRegister);
			}
			Utility.showInfoLog(TAG, "registerImpression from NativeAd");
			if (mediated) {
				// Mediated ads pass the container, the click root and the view list to the
				// selector, which handles their impressions and clicks.
				mediationSelector.handleMediationImpression(layoutToRegister, layoutClick, listOfViewToRegister);
				adView.isVMAXNATIVEAD = true;
				adView.showAd();
			} else {
				adView.isVMAXNATIVEAD = true;
				adView.showAd();
				// The media view must be assigned before setupVisibilityTracking, which needs it
				// non-null to keep tracking scroll-driven play and pause.
				if (adData != null && adData.has("mediaView")) {
					Utility.showDebugLog(TAG, "Launching Native video ad ");
					mediaView = (VmaxNativeMediaView) getMediaView();
					mediaView.setLinkURL(getCTAUrl());
					mediaView.startVideo();
				}
				registerClickListeners(layoutClick, listOfViewToRegister);
			}
			// Runs last, after adContainer and mediaView are set, so the first visibility
			// measurement uses the registered layout.
			setupVisibilityTracking();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored ad view; does nothing before registration has stored one.
	 */
	public void showNativeAd() {

		if (adView != null) {
			adView.showAd();
		}
	}

	/**
	 * Method to send impression notification
	 *
	 */
	private void sendImpressionRequest(String impressionUrl) {
		Utility.showDebugLog(TAG, "ImpressionRequest = " + impressionUrl);
		// The URL is trimmed, because tracker strings can carry surrounding whitespace, and sent
		// with the device user-agent header through an HttpRequests request task.
		HttpRequests httpre = new HttpRequests();
		HttpRequests.RequestTask requestTask = httpre.new RequestTask(0,
				impressionUrl.trim(), null, null, NetUtils.getUserAgentHeader(context),0,context);
		requestTask.execute();
	}

	/**
	 * Method to send click notification
	 *
	 */
	private void sendClickRequest(String clickUrl) {

		// Same request shape as the impression request, used for each click tracker URL.
		Utility.showDebugLog(TAG, "ClickNotificationRequest = " + clickUrl);
		HttpRequests httpre = new HttpRequests();
		HttpRequests.RequestTask requestTask = httpre.new RequestTask(0,
				clickUrl.trim(), null, null, NetUtils.getUserAgentHeader(context),0,context);
		requestTask.execute();
	}

	/**
	 * Stores "adchoiceActionURL" in a field for the icon's click handler, and returns true only
	 * for a non-empty string.
	 */
	private boolean loadAdChoiceUrl() {
		boolean status = false;
		if (adData != null && adData.has("adchoiceActionURL")) {
			try {
				adChoiceActionUrl = (String) adData.get("adchoiceActionURL");
				if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
					status = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	private void setupAdChoice(RelativeLayout nativeParent) {
		// Resource ids are looked up by name at run time, so a layout that has no such id gets 0
		// back and the lookup finds nothing.
		adChoiceIcon = (ImageView) nativeParent.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
		if (adChoiceIcon != null) {
			adChoiceIcon.setVisibility(View.VISIBLE);
			// When the layout provides its own icon, it is shown and the view with id
			// "vmax_adChoiceLayout" is hidden.
			LinearLayout adChoiceLayout = (LinearLayout) nativeParent.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
			if (adChoiceLayout !=null)
				adChoiceLayout.setVisibility(View.GONE);
		}else {
			// Without a provided icon, a button with the bundled ad-choices drawable is added at
			// the top right, with a transparent background and 5 px padding on each side.
			adChoiceIcon = new ImageButton(context);
			adChoiceIcon.setImageResource(R.drawable.vmax_adchoices);
			adChoiceIcon.setBackgroundColor(0);
			adChoiceIcon.setPadding(5, 5, 5, 5);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nativeParent.addView(adChoiceIcon, lp);
		}
		if (adChoiceIcon != null) {
			adChoiceIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read from the field when the icon is clicked, so it reflects the
					// last loadAdChoiceUrl call.
					Uri click4Url = Uri.parse(adChoiceActionUrl);

					Object chromeOrIntent = Utility.handleChromeandExternalClick(context);
					Intent browserIntent;
					boolean fromChrome = false;
					if(chromeOrIntent != null && chromeOrIntent instanceof Intent) {
						browserIntent = (Intent)chromeOrIntent;
					} else {
						browserIntent = ((CustomTabsIntent)chromeOrIntent).intent;
						fromChrome = true;
					}

					browserIntent.setData(Uri.parse(click4Url.toString()));
					if(fromChrome)
						((CustomTabsIntent)chromeOrIntent).launchUrl(context, Uri.parse(click4Url.toString()));
					else
						context.startActivity(browserIntent);
				}
			});
		}
	}

}
