/*
 * Plays a VAST in-stream video ad inside a host ad view, with overlay controls styled from an
 * AdCustomizer. The constructor looks up the parsed ad in VastAdRegistry and inflates the layout.
 * preparePlayer then sets the video URI and starts a load timeout, and onPrepared cancels that
 * timeout and calls startPlayback. ProgressHandler messages drive updateProgress about once per
 * second, and after the first second of playback it calls initCLoseBtn to start the skip
 * countdown. Pause and resume share the pausedState map and the paused and resumable flags, and
 * expandToFullscreen moves rootLayout into a PopupWindow whose dismiss listener moves it back.
 * Completion, skip, error and timeout end in performCompletionTask, notifyAdFinished or abortAd,
 * which report tracking events and call releaseMedia.
 */
package com.dorvero.android.ads.vast;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VastAdHandler;
import com.dorvero.android.ads.common.AdCustomizer;
import com.dorvero.android.ads.common.vast.VastPlaybackTask;
import com.dorvero.android.ads.common.vast.registry.VastAdRegistry;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is its own player listener and click handler, so one instance is registered on
 * videoView, on both screen-size buttons and on the skip layout.
 */
public class VmaxInstreamVideo extends RelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, Constants.VideoAdParameters
{

	/**
	 * Configuration orientation captured just before going fullscreen; restoreOrientation locks
	 * the activity back to landscape or portrait from it.
	 */
	private int savedOrientation;

	/**
	 * Spacing of SHOW_PROGRESS updates in milliseconds; handleMessage subtracts the position's
	 * remainder so that updates land on whole seconds of playback.
	 */
	private static final int PROGRESS_REFRESH_INTERVAL = 1000;

	/**
	 * Message code for ProgressHandler: refresh the bar and the remaining-time text, then
	 * reschedule itself while the video plays.
	 */
	private static final int SHOW_PROGRESS = 2;

	/**
	 * Message code that hides only the media progress bar; scheduleProgressHide posts it after the
	 * delay it is given.
	 */
	private static final int HIDE_CONTROLS = 1;

	private AdCustomizer customizer;
	private RelativeLayout rootLayout;
	/**
	 * Most playback calls go through this view, but resume seeks and starts through mediaPlayer
	 * instead.
	 */
	private VmaxNativeVastView videoView;

	/**
	 * Ad fetched from the registry in the constructor; it can be null, so most uses check it
	 * first.
	 */
	private VastAdHandler vastAd;
	private ProgressBar loadingBar, mediaProgressBar;
	private RelativeLayout adDetailsLayout;
	private TextView adTextView, progressCountView;
	private FrameLayout pauseLayout;
	private ImageView playButton;
	private TextView ctaView;
	private ImageView fullscreenButton;
	private ImageView smallscreenButton;
	private Bundle adParams;
	/**
	 * Set in onPrepared; it decides whether the timeout's onFinish aborts the ad and whether
	 * onError fires the error pixels itself.
	 */
	private boolean prepared = false;
	private CountDownTimer timeoutTimer, skipCountDownTimer;

	private VastPlaybackTask playbackTask;
	/**
	 * Set only by onCompletion; it selects "complete" over "skipped" when the ad closes, and
	 * onPrepared clears it if the player is prepared again.
	 */
	private boolean completed = false;
	/**
	 * Becomes true after one second of playback, or when fullscreen starts the video; it gates the
	 * skip setup, expandAd, collapseAd and the show and hide control calls.
	 */
	private boolean mediaStarted = false;
	public boolean isFullscreen = false;

	/**
	 * Keeps trackViewability to a single call even if onPrepared runs more than once.
	 */
	private boolean trackingStarted = false;

	VmaxAdView adView;
	private Context context;
	/**
	 * Seconds shown by the latest skip countdown tick.
	 */
	long skipSecondsLeft = 0;
	long tickCount = 0;
	/**
	 * Set by handlePauseVideo and cleared by handleResumeVideo; it blocks a second pause and keeps
	 * startPlayback from calling start.
	 */
	private boolean paused = false;
	/**
	 * Debounce flag for expandToFullscreen, cleared one second after an expand begins.
	 */
	private boolean popupOpening = false;
	private PopupWindow fullscreenPopup;
	/**
	 * Set by hideAllControls; the countdown and resume code check it so they don't make hidden
	 * views visible again.
	 */
	private boolean controlsHidden = false;
	/**
	 * Holds "video_paused_position" in milliseconds and the "do_video_paused" flag between a pause
	 * and the next resume.
	 */
	private HashMap pausedState;
	/**
	 * Set by releaseMedia; after that startPlayback no longer starts the video or a playback task.
	 */
	private boolean stopped=false;
	/**
	 * Captured in onPrepared; handleResumeVideo uses it, so a resume depends on an earlier
	 * onPrepared.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Builds the view tree and applies the customizer settings but loads no video; preparePlayer
	 * must be called next. Everything runs in one try block, so an exception part-way, such as a
	 * badly formed color string, leaves later fields null and rootLayout not added.
	 */
	public VmaxInstreamVideo(final Context context, Bundle adParams, VmaxAdView adView, AdCustomizer customizer)
	{
		super(context);

		try
		{
			Utility.showInfoLog("vmax", "VmaxInstreamVideo");
			this.context = context;
			this.adView = adView;
			this.adParams = adParams;
			this.customizer = customizer;
			String adSpotId = this.adParams.getString("adSpotId");
			// The registry key joins the ad spot id with the ad view hash, so views that share a
			// spot id look up separate entries.
			vastAd = VastAdRegistry.getInstance().getAdMap().get(adSpotId + adView.getHash());
			pausedState = new HashMap<>();

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Layouts and ids are resolved by name with getIdentifier in the host package, so
			// these names must exist among the app's resources.
			rootLayout = (RelativeLayout) layoutInflater.inflate(context.getResources().getIdentifier("vmax_preroll_layout", "layout", context.getPackageName()), null);
			videoView = (VmaxNativeVastView) rootLayout.findViewById(context.getResources().getIdentifier("vmaxAdPlayer", "id", context.getPackageName()));
			
			// With the CTA disabled, a tap anywhere on the layout opens the click-through URL;
			// otherwise a tap during playback pauses and shows the pause overlay, and clicks go
			// through the CTA view.
			if (customizer.isDisableCta())
			{
				rootLayout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						try
						{
							if (vastAd != null && !TextUtils.isEmpty(vastAd.getClickThroughUrl()))
							{
								vastAd.handleClick(context);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				rootLayout.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						try
						{
							Utility.showDebugLog("vmax", "Video layout clicked");
							
							if (videoView.isPlaying())
							{
								pauseLayout.setVisibility(View.VISIBLE);
								handlePauseVideo();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}

			loadingBar = (ProgressBar) rootLayout.findViewById(getResources().getIdentifier("pb_video_loading",
					"id", context.getPackageName()));

			mediaProgressBar = (ProgressBar) rootLayout.findViewById(context.getResources().getIdentifier("mediaProgressBar", "id", context.getPackageName()));
			adDetailsLayout = (RelativeLayout) rootLayout.findViewById(context.getResources().getIdentifier("adDetailsLayout", "id", context.getPackageName()));
			adTextView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("adText", "id", context.getPackageName()));
			progressCountView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("progressCount", "id", context.getPackageName()));
			pauseLayout = (FrameLayout) rootLayout.findViewById(context.getResources().getIdentifier("pauseAdLayout", "id", context.getPackageName()));
			playButton = (ImageView) rootLayout.findViewById(context.getResources().getIdentifier("playAd", "id", context.getPackageName()));
			// The play button hides the overlay and resumes from the position that
			// handlePauseVideo saved.
			playButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					pauseLayout.setVisibility(View.GONE);
					handleResumeVideo();
				}
			});

			ctaView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("visitAdvertizer", "id", context.getPackageName()));
			ctaView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (vastAd != null && !TextUtils.isEmpty(vastAd.getClickThroughUrl()))
					{
						vastAd.handleClick(context);
					}
				}
			});
			
			
			
			fullscreenButton = (ImageView) rootLayout.findViewById(context.getResources().getIdentifier("iv_vmax_fullscreen", "id", context.getPackageName()));
			smallscreenButton = (ImageView) rootLayout.findViewById(context.getResources().getIdentifier("iv_vmax_smallscreen", "id", context.getPackageName()));
			skipCounterView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("skip_text", "id", context.getPackageName()));
			skipAdTextView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("skipAdtext", "id", context.getPackageName()));
			closeButton = (ImageView) rootLayout.findViewById(context.getResources().getIdentifier("iv_close_button", "id", context.getPackageName()));
			
			skipDelayTextView = (TextView) rootLayout.findViewById(context.getResources().getIdentifier("tv_skip_text", "id", context.getPackageName()));
			
			skipLayout = (RelativeLayout) rootLayout.findViewById(context.getResources().getIdentifier("skipLayout", "id", context.getPackageName()));
			skipDelayLayout = (RelativeLayout) rootLayout.findViewById(context.getResources().getIdentifier("skipdelayLayout", "id", context.getPackageName()));
			// A tap on the skip layout reaches onClick, which closes the ad without setting
			// completed, so it is reported as skipped.
			skipLayout.setOnClickListener(this);
			
			mediaProgressBar.setProgress(0);
			
			
			if (customizer.isDisableProgressBar())
			{
				mediaProgressBar.setVisibility(View.GONE);
			}
			else if(customizer.getProgressbarColor()!=null)
			{
				
				
				// The progress drawable is cast to a LayerDrawable, and layer 1 is tinted with
				// SRC_IN and then set as the whole progress drawable.
				Drawable progressDrawable =  ((LayerDrawable)mediaProgressBar.getProgressDrawable()).getDrawable(1);
				progressDrawable.setColorFilter(Color.parseColor(customizer.getProgressbarColor()), PorterDuff.Mode.SRC_IN);
				mediaProgressBar.setProgressDrawable(progressDrawable);
				
				
			}
	
			if (customizer.isDisableAdText())
			{
				adTextView.setVisibility(View.GONE);
			}
			else
			{
				adTextView.setVisibility(View.VISIBLE);
		
				if (customizer.getAdText() != null)
				{
					adTextView.setText(customizer.getAdText());
				}
				
				
				if(customizer.getAdTextColor()!=null)
				{
					adTextView.setTextColor(Color.parseColor(customizer.getAdTextColor()));
				}
				
				// A size of 0 means unset; any other value goes to setTextSize, which reads it as
				// scaled pixels.
				if(customizer.getAdTextSize()!=0)
				{
					adTextView.setTextSize(customizer.getAdTextSize());
				}
				
			}
			
			
			if (customizer.isDisableNumericalAdProgress())
			{
				progressCountView.setVisibility(View.GONE);
			}
			else
			{
				progressCountView.setVisibility(View.VISIBLE);
				
				if(customizer.getNumericalAdProgressTextColor()!=null)
				{
					progressCountView.setTextColor(Color.parseColor(customizer.getNumericalAdProgressTextColor()));
				}
				
				if(customizer.getNumericalAdProgressTextSize()!=0)
				{
					progressCountView.setTextSize(customizer.getNumericalAdProgressTextSize());
				}
			}
			
			
			// On large or bigger screens the CTA is aligned to the right with margins of 25 px at
			// the top and 15 px on the right.
			if(isTablet(context))
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 25, 15, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				ctaView.setLayoutParams(params);
			}
			
			if (customizer.isDisableCta())
			{
				ctaView.setVisibility(View.GONE);
			}
			else
			{
				if (customizer.getCtaText() != null)
				{
					ctaView.setText(customizer.getCtaText());
				}
				
				
				if(customizer.getCtaTextColor()!=null)
				{
					ctaView.setTextColor(Color.parseColor(customizer.getCtaTextColor()));
				}
				
				if(customizer.getCtaTextSize()!=0)
				{
					ctaView.setTextSize(customizer.getCtaTextSize());
				}
				
				
				if(customizer.getCtaTextBgColor()!=null)
				{
					ctaView.setBackgroundColor(Color.parseColor(customizer.getCtaTextBgColor()));
				}
				
				
			}
		
			
			mCloseBtnDelay = 0;
			if (this.adParams != null)
			{
				// A missing or non-numeric close_delay keeps the delay of 0, so construction still
				// goes on to set videoUrl and mProgressHandler.
				try
				{
					mCloseBtnDelay = Integer.parseInt(this.adParams.getString("close_delay"));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				// adSkipTime keeps the parsed delay, while the skip countdown decrements
				// mCloseBtnDelay.
				adSkipTime = mCloseBtnDelay;
				Utility.showInfoLog("vmax", "mCloseBtnDelay: " + mCloseBtnDelay);
			}
			videoUrl = this.adParams.getString("video_url");
			// The handler keeps only weak references, so pending progress messages don't hold
			// these views or this layout.
			mProgressHandler = new ProgressHandler(videoView, mediaProgressBar, progressCountView, this);
			// Starting as true makes handleResumeVideo return at once until a pause has cleared
			// the flag.
			resumable = true;
			
			// The inflated layout replaces any existing children and becomes this view's only
			// child.
			this.removeAllViews();
			this.addView(rootLayout);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private ProgressHandler mProgressHandler;

	/**
	 * Remaining skip delay in seconds. Each countdown tick decrements it, so a countdown restarted
	 * after a resume goes on from what is left: a 5-second delay paused after two ticks starts
	 * again from 3.
	 */
	private int mCloseBtnDelay;

	private ImageView closeButton;

	/**
	 * A negative value hides all skip UI in initCLoseBtn, and getAdSkipTime caps the value at the
	 * video length.
	 */
	private int adSkipTime;
	private TextView skipAdTextView;
	private RelativeLayout skipLayout;
	private TextView skipCounterView;
	private TextView skipDelayTextView;
	private RelativeLayout skipDelayLayout;
	private String videoUrl;

	private boolean resumable;

	/**
	 * Returns the playback position in milliseconds, or 0 without a player. For position 15000 and
	 * duration 30000 the bar is set to 50 and the text to formatTime(15), which is "00:15".
	 */
	private int updateProgress(VmaxNativeVastView videopPlayer, ProgressBar progressBar, TextView progressCountView)
	{
		if (videopPlayer != null)
		{
			int position = videopPlayer.getCurrentPosition();

			// The first call at or past 1000 ms marks the media as started and sets up the skip
			// button once, since mediaStarted then stays true.
			if (position / 1000 >= 1 && !mediaStarted)
			{
				mediaStarted = true;
				initCLoseBtn(mCloseBtnDelay);
			}
			int durationMs = videopPlayer.getDuration();

			// A duration of 0 or less, as before the duration is known, leaves the bar and text
			// alone and avoids dividing by zero.
			if (progressBar != null && durationMs > 0)
			{
				progressBar.setProgress((position * 100) / durationMs);
				progressCountView.setText("" + formatTime((durationMs - position) / 1000));
			}
			return position;
		}
		return 0;
	}

	/**
	 * Shows hours only when there are any. For example, 3725 seconds splits into 1 hour, 2 minutes
	 * and 5 seconds and gives "01:02:05", while 65 seconds gives "01:05".
	 */
	private static String formatTime(int timeInSeconds)
	{
		int hours = timeInSeconds / 3600;
		timeInSeconds -= hours * 3600;
		int minutes = timeInSeconds / 60;
		timeInSeconds -= minutes * 60;
		int seconds = timeInSeconds;

		String text = "";
		if (hours > 0)
		{
			if (hours < 10)
				text += "0";
			text += hours + ":";
		}
		if (minutes < 10)
			text += "0";
		text += minutes + ":";
		if (seconds < 10)
			text += "0";
		text += seconds;
		return text;
	}

	/**
	 * Gathers the non-null overlay views into the list that onPrepared hands, together with the
	 * video view and player, to vastAd.trackViewability.
	 */
	private List<View> collectControls()
	{
		List<View> controls = new ArrayList<View>();
		if (loadingBar != null)
		{
			controls.add(loadingBar);
		}

		if (ctaView != null)
		{
			controls.add(ctaView);
		}

		if (pauseLayout != null)
		{
			controls.add(pauseLayout);
		}

		if (adDetailsLayout != null)
		{

			controls.add(adDetailsLayout);
		}

		if (adTextView != null)
		{
			controls.add(adTextView);
		}

		if (progressCountView != null)
		{

			controls.add(progressCountView);
		}

		if (fullscreenButton != null)
		{
			controls.add(fullscreenButton);
		}
		if (smallscreenButton != null)
		{
			controls.add(smallscreenButton);
		}

		if (mediaProgressBar != null)
		{
			controls.add(mediaProgressBar);
		}

		if (skipLayout != null)
		{
			controls.add(skipLayout);
		}

		if (skipDelayLayout != null)
		{
			controls.add(skipDelayLayout);
		}

		return controls;
	}

	/**
	 * Runs on the thread whose looper it was created on. SHOW_PROGRESS messages reschedule
	 * themselves while the video plays, so one message starts a loop that ends when playback
	 * stops.
	 */
	private static class ProgressHandler extends Handler
	{
		private WeakReference<VmaxNativeVastView> videoViewRef;
		private WeakReference<ProgressBar> progressBarRef;
		private WeakReference<TextView> durationTextRef;
		private WeakReference<VmaxInstreamVideo> videoRef;

		ProgressHandler(VmaxNativeVastView videoView, ProgressBar progressBar, TextView durationText, VmaxInstreamVideo video)
		{
			videoRef = new WeakReference<VmaxInstreamVideo>(video);
			progressBarRef = new WeakReference<ProgressBar>(progressBar);
			videoViewRef = new WeakReference<VmaxNativeVastView>(videoView);
			durationTextRef = new WeakReference<TextView>(durationText);
		}

		@Override
		public void handleMessage(Message msg)
		{
			int pos = 0;
			try
			{
				switch (msg.what)
				{
				case SHOW_PROGRESS:
					// Progress is updated only while all three views are still reachable;
					// rescheduling depends only on the video view.
					if (progressBarRef.get() != null && videoViewRef.get() != null && durationTextRef.get() != null)
					{
						pos = videoRef.get().updateProgress(videoViewRef.get(), progressBarRef.get(), durationTextRef.get());
					}
					if (videoViewRef.get() != null)
					{
						if (videoViewRef.get().isPlaying())
						{
							msg = obtainMessage(SHOW_PROGRESS);
							// The delay aims the next update at the next whole second: at position
							// 2350 ms it is 1000 - 350 = 650 ms.
							sendMessageDelayed(msg, PROGRESS_REFRESH_INTERVAL - (pos % PROGRESS_REFRESH_INTERVAL));
						}
					}

					break;
				case HIDE_CONTROLS:
				{
					if (progressBarRef.get() != null)
					{
						progressBarRef.get().setVisibility(View.INVISIBLE);
					}
					break;
				}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Tells the tapped view apart by resolving the same resource names that the constructor used
	 * to find it.
	 */
	@Override
	public void onClick(View v)
	{
		Utility.showInfoLog("vmax", "MediaView onclick");
		if (v.getId() == context.getResources().getIdentifier("iv_vmax_smallscreen", "id", context.getPackageName()))
		{
			if (fullscreenPopup != null)
			{
				fullscreenPopup.dismiss();
			}
		}
		else if (v.getId() == context.getResources().getIdentifier("iv_vmax_fullscreen", "id", context.getPackageName()))
		{
			Utility.showInfoLog("vmax", "MediaView onclick expand");

			expandToFullscreen();
		}
		else if (v.getId() == context.getResources().getIdentifier("skipLayout", "id", context.getPackageName()))
		{
			Utility.showDebugLog("vmax", "skip ad called");
			// Fullscreen is left first, so the dismiss listener puts the layout back into adView
			// before the teardown in performCompletionTask.
			if (fullscreenPopup != null)
			{
				if (isFullscreen)
				{
					fullscreenPopup.dismiss();
				}
			}
			performCompletionTask();
		}

	}

	/**
	 * Sends SHOW_PROGRESS at once to start the update loop, and replaces any pending HIDE_CONTROLS
	 * with one at the given delay; an interval of 0 posts no hide. Callers pass 10*60*60*1000 =
	 * 36,000,000 ms, which is ten hours.
	 */
	private void scheduleProgressHide(int interval)
	{
		mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
		Message msg = mProgressHandler.obtainMessage(HIDE_CONTROLS);
		if (interval != 0)
		{
			mProgressHandler.removeMessages(HIDE_CONTROLS);
			mProgressHandler.sendMessageDelayed(msg, interval);
		}
	}

	/**
	 * Logs each tracking URL of the named event and passes the list to AdRequester.fireVastTrack.
	 * If vastAd is null, the exception is caught and printed, and nothing is fired.
	 */
	private void fireVastEvent(String eventName)
	{
		AdRequester adr = new AdRequester();
		try
		{
			List<String> vastTrackList = vastAd.getTrackingUrlsForEvent(eventName);
			for (int i = 0; i < vastTrackList.size(); i++)
			{
				Utility.showDebugLog("vmax", "Firing VAST Event: " + eventName + " VAST url=" + vastTrackList.get(i));
			}

			adr.fireVastTrack(vastTrackList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The flag is set before the shared close path, so it reports "complete" instead of
		// "skipped".
		completed = true;
		performCompletionTask();
	}

	/**
	 * Returning true tells MediaPlayer the error is handled, so the completion listener isn't
	 * called after an error.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		try
		{
			Utility.showInfoLog("vmax", "onError what: " + what + " onError extra: " + extra);

			if (timeoutTimer != null)
			{
				// Calling onFinish directly runs the timeout handling at once: before preparation
				// it aborts the ad, and afterwards it only logs.
				timeoutTimer.onFinish();
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		videoView.setVisibility(View.INVISIBLE);
		this.loadingBar.setVisibility(View.GONE);
		
		mediaProgressBar.setVisibility(View.GONE);
		fullscreenButton.setVisibility(View.GONE);
		smallscreenButton.setVisibility(View.GONE);

		if (fullscreenPopup != null)
		{
			if (isFullscreen)
			{
				fullscreenPopup.dismiss();
			}
		}
		// Before preparation the forced onFinish above has already fired the error pixels
		// through abortAd.
		if (prepared)
		{
			notifyAdFinished();
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{

		try
		{
			Utility.showInfoLog("vmax", "onPrepared Instream");
			// This is set before the timeout's onFinish is forced below, so that call only logs
			// and doesn't abort the ad.
			prepared = true;

			mediaPlayer = mp;
			try
			{
				if (timeoutTimer != null)
				{
					timeoutTimer.onFinish();
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			}
			catch (Exception e)
			{

			}
			
			
			videoView.setVolume(1f);
			videoView.setFocusable(true);
			videoView.setFocusableInTouchMode(true);
			fullscreenButton.setVisibility(View.VISIBLE);


			if (!trackingStarted && vastAd != null)
			{
				vastAd.trackViewability(videoView, mp, collectControls());
				trackingStarted = true;
			}
			
			// The CTA is shown only when a click-through URL exists and the customizer hasn't
			// disabled it; with no URL it is always hidden.
			if(vastAd!=null && vastAd.getClickThroughUrl()!=null &&  !TextUtils.isEmpty(vastAd.getClickThroughUrl()))
			{
				if (customizer.isDisableCta())
				{
					
				}
				else
				{
					ctaView.setVisibility(View.VISIBLE);
				}
				
			}
			else
			{
				ctaView.setVisibility(View.GONE);
			}

			// If a playback task exists and the ad hasn't completed, it is cancelled here, since
			// startPlayback creates a new one.
			if (!completed)
			{
				
				if(playbackTask!=null)
				{
					playbackTask.cancel(true);
				}

			}
			else
			{

				completed = false;
			}

			startPlayback();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shared close path for completion and skip. It reports complete or skipped, then stop and
	 * close, and tears down one second later by notifying the ad, removing rootLayout from adView
	 * and releasing the media.
	 */
	public void performCompletionTask()
	{
		try
		{
			if (skipCountDownTimer != null)
			{
				// Forcing onFinish reveals the skip button and reports onSkipAvailable before the
				// timer is cancelled and dropped.
				skipCountDownTimer.onFinish();
				skipCountDownTimer.cancel();
				skipCountDownTimer = null;
			}

			if (isFullscreen && fullscreenPopup != null)
			{
				fullscreenPopup.dismiss();
			}

			if (completed)
			{
				if (vastAd != null)
				{
					vastAd.notifyEvent("complete");
				}
				fireVastEvent("complete");
			}
			else if (vastAd != null)
			{
				vastAd.notifyEvent("skipped");
			}

			if (vastAd != null)
			{
				vastAd.notifyEvent("stop");
			}
			fireVastEvent("close");

			// Give the tracking calls a moment before tearing the ad down
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					if (vastAd != null)
					{
						vastAd.setAdCompleted(completed);
						vastAd.onAdClosed();
						vastAd.stopTracking();
						vastAd.clearAd();
					}
					if (adView != null)
					{
						adView.removeView(rootLayout);
					}
					releaseMedia();
				}
			}, 1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts loading the video; onPrepared or onError follows. The listeners are set before the
	 * URI so the callbacks are in place when loading starts, and an empty URL goes straight to
	 * notifyAdFinished.
	 */
	public void preparePlayer()
	{
		if (!TextUtils.isEmpty(videoUrl) && videoView != null)
		{
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			smallscreenButton.setOnClickListener(this);
			fullscreenButton.setOnClickListener(this);
			videoView.setVideoURI(Uri.parse(videoUrl.trim()));
			Utility.showInfoLog("vmax", "Instream Video URL: " + videoUrl);
			startTimeoutTimer();
		}
		else
		{
			notifyAdFinished();
		}
	}

	/**
	 * On a first start it plays unless paused, begins the progress loop, launches the playback
	 * task with adSkipTime and reports onVideoStarted. Once media has started, it goes through
	 * handleResumeVideo instead.
	 */
	private void startPlayback()
	{
		rootLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		if (mediaStarted)
		{
			handleResumeVideo();
		}
		else
		{
			if (!stopped)
			{
				if(!paused)
				{
					videoView.start();
				}
				
				scheduleProgressHide(10 * 60 * 60 * 1000);


				// Start a async task to track progress of the video playback..
				playbackTask = new VastPlaybackTask(videoView);playbackTask.execute(vastAd, adSkipTime);
				
				if (vastAd != null)
				{
					vastAd.onVideoStarted();
				}
			}
		}

	}

	/**
	 * Gives loading adView.getAdTimeOut() seconds, so a value of 8 gives an 8000 ms timer. The
	 * ticks do nothing, and onFinish aborts only if onPrepared hasn't run.
	 */
	private void startTimeoutTimer()
	{
		timeoutTimer = new CountDownTimer(adView.getAdTimeOut() * 1000, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
			}

			@Override
			public void onFinish()
			{
				Utility.showInfoLog("vmax", "Instream Video Timed out ");
				if (!prepared)
				{
					try
					{
						abortAd();
					}
					catch (Exception e)
					{
				

					}

				}
			}
		};
		timeoutTimer.start();
	}

	private void startSkipCountdown(final int delay)
	{

		// One extra second is added so the first tick shows the full delay. For example, delay 5
		// gives a 6000 ms timer whose ticks show about 5, 4, 3, 2, 1 before onFinish reveals the
		// skip button. A countdown still running is cancelled first, so only one counts down.
		if (skipCountDownTimer != null)
		{
			skipCountDownTimer.cancel();
		}
		skipCountDownTimer = new CountDownTimer((delay + 1) * 1000, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// A tick while the video isn't playing cancels the countdown; handleResumeVideo
				// starts a new one from the remaining mCloseBtnDelay.
				if (videoView.isPlaying())
				{

					skipSecondsLeft = millisUntilFinished / 1000;

					// A counter text with the placeholder is filled in on each tick, so "Skip in
					// <SKIP_AFTER>" at 4 seconds left shows "Skip in 4s" in skipCounterView and
					// hides the separate delay text.
					if (customizer != null && customizer.getSkipCounterText() != null && customizer.getSkipCounterText().contains("<SKIP_AFTER>"))
					{
						skipDelayTextView.setVisibility(View.GONE);
						
						String tempText = customizer.getSkipCounterText().replace("<SKIP_AFTER>", skipSecondsLeft+"s");
						skipCounterView.setText(tempText);
					}
					else
					{
						if (!controlsHidden)
						{
							skipDelayTextView.setVisibility(View.VISIBLE);
						}
						skipDelayTextView.setText(" " + skipSecondsLeft + "s");
					}
					if (!controlsHidden)
					{
						skipDelayLayout.setVisibility(View.VISIBLE);
					}
					skipLayout.setVisibility(View.GONE);
					mCloseBtnDelay--;
					tickCount++;
				}
				else
				{
					cancel();
				}
			}

			@Override
			public void onFinish()
			{
				if (vastAd != null)
				{
					vastAd.onSkipAvailable();
				}
				skipDelayTextView.setVisibility(View.GONE);
				skipDelayLayout.setVisibility(View.GONE);
				if (!controlsHidden)
				{
					skipLayout.setVisibility(View.VISIBLE);
				}

			}
		}.start();
	}

	/**
	 * Applies the skip styling and restarts the countdown from delay. It is called after the first
	 * second of playback, on each resume and from showAllControls, and each call cancels any
	 * countdown still running.
	 */
	public void initCLoseBtn(int delay)
	{
		Utility.showDebugLog("vmax", "initCLoseBtn called");
		if (customizer.isDisableSkipAd())
		{
			skipLayout.setVisibility(View.GONE);
			skipDelayLayout.setVisibility(View.GONE);
		}
		else
		{
			
			if(customizer.isDisableSkipCounter())
			{
				skipDelayLayout.setVisibility(View.GONE);
			}
				
			
			if (customizer.getSkipAdText() != null)
			{
				skipAdTextView.setText(customizer.getSkipAdText());
			}

			
			if (customizer.getSkipAdTextColor() != null)
			{
				skipAdTextView.setTextColor(Color.parseColor(customizer.getSkipAdTextColor()));
			}

			if (customizer.getSkipAdTextSize() != 0)
			{
				skipAdTextView.setTextSize(customizer.getSkipAdTextSize());
			}

			if (customizer.getSkipAdTextBgColor() != null)
			{
				skipLayout.setBackgroundColor(Color.parseColor(customizer.getSkipAdTextBgColor()));
			}

			if (customizer.getSkipCounterTextColor() != null)
			{
				skipCounterView.setTextColor(Color.parseColor(customizer.getSkipCounterTextColor()));
				skipDelayTextView.setTextColor(Color.parseColor(customizer.getSkipCounterTextColor()));
			}

			if (customizer.getSkipCounterTextBgColor() != null)
			{
				skipDelayLayout.setBackgroundColor(Color.parseColor(customizer.getSkipCounterTextBgColor()));
			}

			if (customizer.getSkipCounterTextSize() != 0)
			{
				skipCounterView.setTextSize(customizer.getSkipCounterTextSize());
				skipDelayTextView.setTextSize(customizer.getSkipCounterTextSize());
			}

			if (customizer.getSkipAdIcon() != 0)
			{
				closeButton.setBackgroundResource(customizer.getSkipAdIcon());
			}

			if (customizer.getSkipCounterText() != null)
			{
				
				String skipText = customizer.getSkipCounterText();
				if(skipText.contains("<SKIP_AFTER>"))
				{
					skipDelayTextView.setVisibility(View.GONE);
				}
				else
				{
					skipCounterView.setText(skipText);
				}
				
			}
			else
			{
				skipCounterView.setText("You can skip ad in");
			}

			skipLayout.setOnClickListener(this);

			// A negative close_delay means the ad can't be skipped, so the counter and the skip
			// button both stay hidden.
			if (adSkipTime >= 0)
			{
				startSkipCountdown(delay);
			}
			else
			{
				skipDelayTextView.setVisibility(View.GONE);
				skipDelayLayout.setVisibility(View.GONE);
				skipLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Used when loading times out before preparation. It reports the abort, stops the view, fires
	 * the error pixels and releases the media; any exception is swallowed.
	 */
	private void abortAd()
	{
		
		try
		{
			if (vastAd != null)
			{
				vastAd.onAdAborted();
			}

			if (videoView != null)
			{
				videoView.stopPlayback();

			}
			notifyAdFinished();
			releaseMedia();
		}
		catch (Exception e)
		{
		}
	}

	private void releaseMedia()
	{
		// Setting stopped first keeps a later onPrepared from starting playback again.
		stopped = true;
		if (playbackTask != null)
		{
			playbackTask.cancel(true);
			playbackTask = null;
		}
		
		if (videoView != null && videoView.isPlaying())
		{

			videoView.pause();
			videoView.stopPlayback();
			videoView.suspend();
		}

		if (vastAd != null)
		{
			vastAd.reset();
		}
	}

	/**
	 * Moves rootLayout from adView into a full-screen PopupWindow. Calls within one second of the
	 * last expand return early, and the dismiss listener undoes every step and puts the layout
	 * back into adView.
	 */
	private void expandToFullscreen()
	{
		try
		{
			if (popupOpening)
			{
				return;
			}
			popupOpening = true;
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					popupOpening = false;
				}
			}, 1000);

			// adView is only the popup's first content; setContentView below replaces it with
			// rootLayout, and adView is also the anchor for showAtLocation.
			fullscreenPopup = new PopupWindow(adView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			fullscreenPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			fullscreenPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					if (customizer != null && customizer.isSetExpandToLandscape())
					{
						restoreOrientation();

					}

					Utility.showInfoLog("vmax", "popup dismissed");

					// The layout is detached from the popup before it is added back to adView,
					// because a view can have only one parent.
					if (rootLayout.getParent() != null)
					{
						ViewGroup tempViewGroup = (ViewGroup) (rootLayout.getParent());
						tempViewGroup.removeView(rootLayout);

					}

					if (vastAd != null)
					{
						vastAd.onCollapse();
						vastAd.notifyEvent("collapse");
					}
					adView.addView(rootLayout);
					rootLayout.requestFocus();
					isFullscreen = false;
					smallscreenButton.setVisibility(View.GONE);
					if (videoView != null)
					{
						videoView.setFullScreen(false);
						videoView.setVisibility(View.VISIBLE);
						videoView.setVolume(1f);
					}

					fullscreenButton.setVisibility(View.VISIBLE);

					fullscreenPopup = null;

				}
			});

			if (vastAd != null)
			{
				vastAd.onExpand();

				vastAd.notifyEvent("expand");
			}
			isFullscreen = true;
			// rootLayout must leave its current parent before it can become the popup's content.
			if (rootLayout.getParent() != null)
			{
				ViewGroup tempViewGroup = (ViewGroup) (rootLayout.getParent());
				tempViewGroup.removeView(rootLayout);

			}

			smallscreenButton.setVisibility(View.VISIBLE);
			fullscreenButton.setVisibility(View.GONE);
			// setAttachedInDecor exists only from API 22 on.
			if (Build.VERSION.SDK_INT >= 22)
			{
				fullscreenPopup.setAttachedInDecor(true);
			}
			fullscreenPopup.setContentView(rootLayout);
			videoView.setFullScreen(true);
            videoView.setVolume(1f);



            // Read before showPopupWindow can force landscape, so restoreOrientation goes back to
            // the orientation in use before the expand.
            savedOrientation = context.getResources().getConfiguration().orientation;
            showPopupWindow();


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Locks the activity back to landscape or portrait based on savedOrientation. The context is
	 * unwrapped from a MutableContextWrapper because the orientation has to be set on the
	 * Activity.
	 */
	private void restoreOrientation()
	{
		Context baseContext = context;

		if (context instanceof MutableContextWrapper)
		{
			MutableContextWrapper sContext = (MutableContextWrapper) context;
			baseContext = sContext.getBaseContext();

		}
		((Activity) baseContext).setRequestedOrientation(savedOrientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// If the user has auto-rotate enabled, sensor rotation is given back after 3 s. Otherwise
		// the screen stays locked to the orientation saved before the expand.
		if (Settings.System.getInt(baseContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
		{
			final Context activityContext = baseContext;
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 3000);

		}
	}


	/**
	 * Optionally forces landscape, handing rotation back to the sensor after 3 s when auto-rotate
	 * is on, then shows the popup 100 ms later. The popup is shown only if the activity isn't
	 * finishing or destroyed.
	 */
	private void showPopupWindow()
	{

		try
		{
			Context baseContext = context;

			if (context instanceof MutableContextWrapper)
			{
				MutableContextWrapper sContext = (MutableContextWrapper) context;
				baseContext = sContext.getBaseContext();

			}
			
			if (customizer != null && customizer.isSetExpandToLandscape())
			{
				((Activity) baseContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				if (Settings.System.getInt(baseContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
				{
					final Context activityContext = baseContext;
					new Timer().schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}, 3000);
				}
			}

			WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(((Activity) baseContext));
			boolean isTargetActivityFinished = false;
			// isDestroyed exists only from API 17 on, so on older devices only isFinishing is
			// checked.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				isTargetActivityFinished = weakReferenceActivity.get().isDestroyed();
			}

			Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
			if (weakReferenceActivity.get() != null && !weakReferenceActivity.get().isFinishing() && !isTargetActivityFinished)
			{
				Utility.showInfoLog("vmax", "WeakReference Activity.");

				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							fullscreenPopup.showAtLocation(adView, Gravity.CENTER, 0, 0);
							// If the video hasn't started yet, it is started here and marked as
							// started, so updateProgress won't set up the skip button again.
							if(videoView!=null && videoView.getCurrentPosition()<=0)
                            {
                                videoView.start();
                                scheduleProgressHide(10 * 60 * 60 * 1000);
                                mediaStarted = true;
                            }


						}
						catch (Exception e)
						{
							Utility.showInfoLog("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());
						}

					}
				}, 100);

			}
			else
			{
				Utility.showInfoLog("vmax", "Cannot show icon PopUp on finish of Activity.");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Utility.showInfoLog("vmax", "WeakReference icon: " + e.getMessage());
		}

	}

	/**
	 * Hides the loading bar and, when the ad has a parsed VAST model, fires its error tracking
	 * pixels; it closes nothing itself.
	 */
	private void notifyAdFinished()
	{
		loadingBar.setVisibility(View.GONE);
		AdRequester adr = new AdRequester();
		if (vastAd != null && vastAd.getVastModel() != null)
			adr.fireVastErrorEvent(vastAd.getTrackingPixelUrls());
	}

	/**
	 * Leaves fullscreen only while media is in progress, meaning started and not completed; the
	 * popup's dismiss listener does the rest.
	 */
	public void collapseAd()
	{
		if (mediaStarted && !completed)
		{

			if (fullscreenPopup != null)
			{
				fullscreenPopup.dismiss();
			}
		}
		else
		{
			Utility.showErrorLog("vmax", "Media not in progress");
		}

	}

	/**
	 * Expands only while media is in progress; before the first second of playback it only logs an
	 * error.
	 */
	public void expandAd()
	{
		if (mediaStarted && !completed)
		{
			expandToFullscreen();
		}
		else
		{
			Utility.showErrorLog("vmax", "Media not in progress");
		}
	}

	public boolean isMediaInProgress()
	{
		if (mediaStarted && !completed)
		{

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns -1 when there is no video view, otherwise the view's duration in milliseconds.
	 */
	public int getDuration()
	{
		if (videoView != null)
		{
			return videoView.getDuration();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Returns the skip delay in seconds, capped at the video length: a delay of 10 with a 6500 ms
	 * video gives 6.
	 */
	public int getAdSkipTime()
	{
		if (videoView != null)
		{
			return adSkipTime > (videoView.getDuration() / 1000) ? (videoView.getDuration() / 1000) : adSkipTime;
		}
		else
		{
			return -1;
		}
	}

	public int getCurrentPosition()
	{
		if (videoView != null)
		{
			return videoView.getCurrentPosition();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Pauses the video, reports pause unless the ad has completed, saves the position for
	 * handleResumeVideo and stops the skip countdown. A second call while paused does nothing.
	 */
	public void handlePauseVideo()
	{
		try
		{
			if (paused)
			{
				return;
			}
			
			Utility.showErrorLog("vmax", "handlePauseVideo ");

			if (!completed)
			{

				if (vastAd != null)
				{
					vastAd.notifyEvent("pause");
				}
				fireVastEvent("pause");
			}

			// If the video isn't playing, the saved position is 0, and a later resume seeks to the
			// start.
			int pausePos = 0;
			if (videoView != null && videoView.isPlaying())
			{
				pausePos = videoView.getCurrentPosition();
			}

			pausedState.put("video_paused_position", pausePos);
			pausedState.put("do_video_paused", true);
			videoView.pause();

			if (pauseLayout != null)
			{
				pauseLayout.setVisibility(View.VISIBLE);
			}
			Utility.showInfoLog("vmax", "handlePauseVideo pausePos: " + pausePos);

			if (skipCountDownTimer != null)
			{
				skipCountDownTimer.cancel();
			}

			if (!paused)
			{
				resumable = false;
				paused = true;
				if (vastAd != null)
				{
					// Tells the ad the playback state is 1 once per pause; handleResumeVideo
					// clears paused again.
					vastAd.setPlaybackState(1);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// On failure, hide the fullscreen button and progress bar.

			fullscreenButton.setVisibility(View.GONE);
			mediaProgressBar.setVisibility(View.GONE);
		}

	}
	
	
	

	/**
	 * Resumes playback that handlePauseVideo stopped: it seeks mediaPlayer to the saved position,
	 * restarts the progress loop, reports resume and restarts the skip countdown.
	 */
	public void handleResumeVideo()
	{
		try
		{
			
			// Goes on only after a pause has cleared resumable, and even then returns while
			// rootLayout isn't shown.
			if(!resumable){
				if (rootLayout != null && !rootLayout.isShown()) 
				{
					return;
				}
			}else{
				return;
			}
			
			Utility.showErrorLog("vmax", "handleResumeVideo");
			if (videoView != null)
			{
				videoView.setVisibility(View.VISIBLE);
			}

			if (pauseLayout != null && pauseLayout.getVisibility() == View.VISIBLE)
			{
                pauseLayout.setVisibility(View.GONE);
				
			}
			// The seek and restart run only when a pause was recorded; the flag and position are
			// cleared first so a second resume doesn't seek again.
			if (pausedState.containsKey("do_video_paused") && (Boolean) pausedState.get("do_video_paused"))
			{
				int oldPos = (Integer) pausedState.get("video_paused_position");
				pausedState.put("do_video_paused", false);
				pausedState.put("video_paused_position", 0);
				mediaPlayer.seekTo(oldPos);
				
				mediaPlayer.start();
				if (!isFullscreen && !controlsHidden)
				{
					fullscreenButton.setVisibility(View.VISIBLE);
				}
				
				scheduleProgressHide(10 * 60 * 60 * 1000);
				if (!completed)
				{

					if (vastAd != null)
					{
						vastAd.notifyEvent("resume");
					}
					fireVastEvent("resume");
				}
			}
			paused = false;
			resumable = true;
			// The countdown restarts from the seconds left when it was paused.
			initCLoseBtn(mCloseBtnDelay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


	}

	/**
	 * Does nothing before media has started. Setting controlsHidden keeps later countdown ticks
	 * and resumes from showing the skip and counter views again.
	 */
	public void hideAllControls()
	{
		if (!mediaStarted)
		{
			Utility.showErrorLog("vmax", "Ad is not playing");
		}
		else
		{
			Utility.showDebugLog("vmax", "Hiding all controls");
			controlsHidden = true;

			if (ctaView != null)
			{
				ctaView.setVisibility(View.GONE);
			}

			if (adTextView != null)
			{
				adTextView.setVisibility(View.GONE);
			}

			if (progressCountView != null)
			{
				progressCountView.setVisibility(View.GONE);
			}
			if (smallscreenButton != null)
			{
				smallscreenButton.setVisibility(View.GONE);
			}
			if (fullscreenButton != null)
			{
				fullscreenButton.setVisibility(View.GONE);
			}

			if (mediaProgressBar != null)
			{
				mediaProgressBar.setVisibility(View.GONE);
			}

			if (skipLayout != null)
			{
				skipLayout.setVisibility(View.GONE);
			}
			if (skipDelayLayout != null)
			{
				skipDelayLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Shows only the views the customizer hasn't disabled. The small-screen button is always
	 * hidden and the fullscreen button always shown, and initCLoseBtn restarts the skip countdown.
	 */
	public void showAllControls()
	{
		if (!mediaStarted)
		{
			Utility.showErrorLog("vmax", "Ad is not playing");
		}
		else
		{
			Utility.showDebugLog("vmax", "Showing all controls");
			controlsHidden = false;
			if (ctaView != null && customizer != null && !customizer.isDisableCta())
			{
				ctaView.setVisibility(View.VISIBLE);
			}

			if (adTextView != null && customizer != null && !customizer.isDisableAdText())
			{
				adTextView.setVisibility(View.VISIBLE);
			}

			if (progressCountView != null && customizer != null && !customizer.isDisableNumericalAdProgress())
			{
				progressCountView.setVisibility(View.VISIBLE);
			}
			if (smallscreenButton != null)
			{
				smallscreenButton.setVisibility(View.GONE);
			}
			if (fullscreenButton != null)
			{
				fullscreenButton.setVisibility(View.VISIBLE);
			}

			if (mediaProgressBar != null&&customizer != null && !customizer.isDisableProgressBar())
			{
				mediaProgressBar.setVisibility(View.VISIBLE);
			}

			

			initCLoseBtn(mCloseBtnDelay);

		}
	}
	
	
	/**
	 * Counts a screen as a tablet when its layout size is large or extra-large.
	 */
	public  boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
