/*
 * Tracks one video ad's playback between start and end. onAdStart looks up the ad's handler in the
 * shared VastAdRegistry under adSpotId + adHash, starts a VastPlaybackTask with the tracking
 * listener and position, wires click handling onto the click view, and marks the ad as playing.
 * onAdEnd acts only while playing: it fires the complete and close tracking URLs, tells the ad
 * view the ad ended, and then stopTracking cancels the task, resets the handler and drops the
 * registry entry. setClickView and setTrackingListener must be called before onAdStart to affect
 * that playback.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvero.android.ads.common.vast.VastPlaybackTask;
import com.dorvero.android.ads.common.vast.VmaxTrackingEventInterface;
import com.dorvero.android.ads.common.vast.registry.VastAdRegistry;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.util.Utility;

import java.util.List;

/**
 * Tracks the playback events of a VAST ad.
 * 
 */
class AdEventTracker implements VmaxAdEvent {

	private Context context;
	private VmaxAdView mAdView;
	private String adSpotId;
	private String adHash;
	/**
	 * The running playback task; each start replaces it and stopTracking cancels it.
	 */
	private VastPlaybackTask task;
	/**
	 * Handler read from the registry at start; it may be null, so every use below checks it.
	 */
	private VastAdHandler vmaxVastAd;
	/**
	 * Set only after a start at nonzero volume, so onAdEnd fires end tracking at most once per
	 * started playback.
	 */
	private boolean isAdPlaying = false;
	private View clickView;
	private int position;
	private VmaxTrackingEventInterface adTrackingListener;

	public AdEventTracker(final Context context, VmaxAdView adView,
			String adSpotID, String hash, int vastPositon) {
		this.context = context;
		this.mAdView = adView;
		this.adSpotId = adSpotID;
		adHash = hash;
		position = vastPositon;
	}

	/**
	 * Cancels the playback task, resets the ad and removes it from the registry.
	 */
	private void stopTracking() {
		if (task != null) {
			task.cancel(true);
		}
		task = null;
		// vmaxVastAd is null when the registry had no handler for this ad at onAdStart.
		if (vmaxVastAd != null) {
			vmaxVastAd.reset();
		}
		// Uses the same adSpotId + adHash key as onAdStart, so the entry read at start is the one
		// removed.
		if (VastAdRegistry.getInstance().getVastAdMap() != null) {
			VastAdRegistry.getInstance().getVastAdMap().remove(adSpotId + adHash);
		}
	}

	/**
	 * Fires the tracking urls registered for the given VAST event.
	 * 
	 * @param trackingEvent name of the VAST event
	 */
	private void fireTrackingEvents(String trackingEvent) {
		// If vmaxVastAd is null or the lookup throws, the empty catch swallows it and no URL is
		// fired.
		AdRequester adRequester = new AdRequester();
		try {
			List<String> eventTrackers = vmaxVastAd
					.getTrackingUrlsForEvent(trackingEvent);
			// The loop only logs each URL; all of them are fired together in the single call after
			// it.
			for (int i = 0; i < eventTrackers.size(); i++)// NOPMD // NOPMD
			{
				Utility.showDebugLog("vmax", "Firing VAST Event: "
						+ trackingEvent + " VAST url=" + eventTrackers.get(i));

			}
			adRequester.fireTrackingUrls(eventTrackers);
		} catch (Exception e) {
		}
	}

	public void setClickView(View clickView) {
		this.clickView = clickView;
	}

	public void setTrackingListener(
			VmaxTrackingEventInterface adTrackingListener) {
		this.adTrackingListener = adTrackingListener;
	}

	@Override
	public void onAdEnd() {
		// A second call, or a call after a zero-volume start, finds the flag false and does
		// nothing.
		if (isAdPlaying) {
			isAdPlaying = false;
			fireTrackingEvents("complete");
			fireTrackingEvents("close");
			if (vmaxVastAd != null) {
				vmaxVastAd.dismissCompanion();
				vmaxVastAd.cancelVastLoading();
			}
			// The view is told about the end before stopTracking clears the task and registry
			// entry.
			mAdView.handleAdEnd(true);
			stopTracking();
		}
	}

	@Override
	public void onAdStart() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// At zero music volume nothing starts: only an error is logged and isAdPlaying stays
		// false.
		if (streamVolume > 0) {
			// Cancels any earlier task so a repeated start never leaves two playback tasks
			// running.
			if (task != null) {
				task.cancel(true);
				task = null;
			}
			if (VastAdRegistry.getInstance().getVastAdMap() != null) {
				vmaxVastAd = VastAdRegistry.getInstance().getVastAdMap().get(adSpotId + adHash);
			}
			if (null != mAdView) {
				mAdView.prepareAdStart();
			}

			task = new VastPlaybackTask(adTrackingListener);
			task.execute(vmaxVastAd, position);

			if (clickView != null) {
				// On a WebView only ACTION_DOWN triggers the click, and returning false lets the
				// WebView still handle the touch itself.
				if (clickView instanceof WebView) {
					clickView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
								if (vmaxVastAd != null) {
									vmaxVastAd
											.handleClickWithFallback(context,
													true);
								}
							}
							return false;
						}
					});
				} else
					clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (vmaxVastAd != null) {
								// A non-empty click URL takes the fallback click path; otherwise
								// the plain handleClick is used.
								if (vmaxVastAd.getVastClickUrl() != null
										&& !TextUtils.isEmpty(vmaxVastAd
												.getVastClickUrl())) {
									vmaxVastAd.handleClickWithFallback(context,
											false);
								} else {
									vmaxVastAd.handleClick(context);
								}
							}
						}

					});
			}
			mAdView.onAdStarted();
			mAdView.startAdSession();
			// Set last, after the view has been told the ad started.
			isAdPlaying = true;
		} else {
			Utility.showErrorLog("vmax",
					"Cannot Track Ad in Zero MediaVolume");
		}
	}
}
