/*
 * Runs as a full-screen gate activity that can show a cached instream video ad before opening the
 * developer activity, and an exit ad on a later resume. onCreate builds a configuration Bundle
 * from constants and copies it into fields. Each onResume then drives myOnResume, a two-phase
 * state machine keyed by currentInstance, which only moves from START to END. Ads are VmaxAdView
 * objects that are cached and then shown through the listener made by adListenerInitialization.
 * Its callbacks update the shared boolean flags and re-enter myOnResume through delayed Handler
 * posts. shouldCallAd gates each load with a persisted skip counter, a shared-preference block
 * flag and an operator code exclusion list.
 */
package com.dorvero.android.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lahcen.jungle.castle.MrTocAndroid;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.concurrent.TimeUnit;

/**
 * VmaxServiceManager Activity class that initializes the ads and loads the
 * corresponding ads as per the developer preferences.
 */

public class VmaxServiceManager extends Activity {

	private static final String TAG_VSERV_LAUNCH_AND_EXIT_ADS = "117";
	private static final String TAG_AD_POSITION = "adposition";
	private static final String TAG_INFO = "info";
	private static final String TAG_STATUS = "status";
	private static final String START = "start";
	private static final String END = "end";
	/**
	 * Flow phase, compared by equals with START or END. It begins as START, or is set to END in
	 * myOnCreate when saved state exists, and every assignment in the class sets END, so it never
	 * returns to START. shouldCallAd, shouldBlockAds, shouldExcludeMcc and setOrientation use it
	 * to pick the _start or _end configuration keys.
	 */
	private String currentInstance = START;
	/**
	 * Replaced by adListenerInitialization before each new VmaxAdView is created; its callbacks
	 * read currentInstance when they run rather than remembering which ad they belong to.
	 */
	private VmaxAdListener mAdListener;
	/**
	 * Set to this activity in myOnCreate; isNetworkConnected and startDeveloperActivity
	 * dereference it, so neither may run before myOnCreate.
	 */
	private Context mContext;
	/**
	 * True from the start ad's cacheAd call until onAdStarted or onAdError clears it; while set,
	 * myOnResume neither requests a second start ad nor leaves the START phase.
	 */
	private boolean isLoading_in_progress = false;
	/**
	 * Set when onPause pauses a started ad or the user interacts with it, cleared on dismissal or
	 * error; myOnResume then resumes the paused ad instead of moving the flow on.
	 */
	private boolean isAd_in_Background = false;
	private boolean isStartAdShown = false;
	private boolean isExitAdShown = false;
	/**
	 * True once the exit ad reports onAdReady, false again after a generic error; the END branch
	 * of myOnResume shows the exit ad only while this holds.
	 */
	private boolean ad_cached = false;
	/**
	 * Set in onCreate before myOnCreate runs; the screens built in code and isTablet use it.
	 */
	private Context context;
	int askMeLaterCount = 0;
	/**
	 * Every value is a string. Flags are read with Boolean.parseBoolean, so anything other than a
	 * case-insensitive "true" counts as false.
	 */
	public Bundle vservConfigBundle;
	/**
	 * Master switch for ads; it stays false unless initVservServices parses the bundle's "vmax"
	 * value as true, and each ad branch in myOnResume checks it.
	 */
	public boolean vmax;
	private RelativeLayout vmaxRelativeLayout;
	private RelativeLayout.LayoutParams vmaxrlp;
	private ProgressBar mwaitingProgress;
	private VmaxAdView adObject_start;
	private VmaxAdView adObject_end;
	/**
	 * beginTime is stamped when the start waiting screen appears; onAdReady uses it to keep that
	 * screen up for at least four whole seconds, putting the remaining seconds in waitdiff for the
	 * sleeping thread.
	 */
	public long beginTime = 0;
	public long waitdiff = 0;
	/**
	 * True between onAdStarted and dismissal or error; onPause pauses the ad only while it is set.
	 */
	private boolean isAdLoaded = false;
	/**
	 * Lets only the first dismissal schedule a myOnResume rerun; onAdReady for the exit ad clears
	 * it again.
	 */
	private boolean isAdDismissed = false;
	/**
	 * True while the exit ad is being cached; if myOnResume reaches the END phase during that
	 * time, it shows a progress screen and sets showAdOnceCached.
	 */
	private boolean isCaching_in_progress = false;
	/**
	 * While set, onAdDismissed leaves the rerun of myOnResume to the next onResume.
	 */
	private boolean isPause = false;
	/**
	 * Marks that myOnResume is waiting on the exit ad; onAdReady or onAdError clears it and calls
	 * back into myOnResume so the ad is shown or the activity finishes.
	 */
	private boolean showAdOnceCached = false;
	/**
	 * Parsed from the bundle: exit-only skips the start ad and caches the exit ad on the first
	 * resume, start-only disables the exit ad.
	 */
	public boolean showAdOnlyAtExit = false;
	public boolean showAdOnlyAtStart = false;
	boolean userAccepted = false;
	boolean userAskMeLater = false;
	/**
	 * Screen style before each ad, compared ignoring case: "Text" uses loadWaitingText, "Image"
	 * uses loadWaitingImage, anything else the screen built in code.
	 */
	private String vmaxApp_exit_method = "none";
	private String vmaxApp_launch_method = "none";

	/**
	 * Defaults for texts, colours, animation names and drawable names; initVservServices
	 * overwrites each one whenever the bundle contains its key, whatever the value.
	 */
	private String vmaxLoadingText = "Loading...";
	private String vmaxThankyouText = "Thank you!";
	private String vmaxanimation_end = "Hourglass";
	private String vmaxanimation_start = "Hourglass";
	private String vmaxbackground_color_end = "#000000";
	private String vmaxbackground_color_start = "#000000";
	private String vmaxdrawable_end = "android";
	private String vmaxdrawable_start = "android";
	private String vmaxtext_color_end = "#ffffff";
	private String vmaxtext_color_start = "#ffffff";
	private TextView loadingText;
	private TextView thankYouMsg;
	/**
	 * Set when ads are on and not start-only; myOnResume then keeps the activity open after the
	 * start phase so it can cache and later show the exit ad.
	 */
	private boolean keepInstanceAlive = false;
	/**
	 * True when onCreate received saved state; myOnCreate then starts directly in the END phase,
	 * skipping the start ad.
	 */
	private boolean wasActivityKilledBySystem = false;

	/**
	 * Called when the activity is paused
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps onAdDismissed from rerunning myOnResume while the activity is in the background.
		isPause = true;
		// Only a started ad is paused; the phase picks which object, and isAd_in_Background makes
		// the next myOnResume resume it rather than advance.
		if (vmax && isAdLoaded) {
			isAd_in_Background = true;
			if (currentInstance.equals(START)) {
				if (adObject_start != null)
					adObject_start.pauseInstreamAd();
			} else {
				if (adObject_end != null)
					adObject_end.pauseInstreamAd();
			}
		}
	}

	/**
	 * Called when the activity is resumed
	 */
	@Override
	protected void onResume() {
		// Any exception thrown by the dialog or by myOnResume is swallowed here, leaving the
		// current screen as it is.
		try {
			super.onResume();
			isPause = false;
			// The no-connection dialog appears only for a mandatory start ad that has not yet been
			// shown. In every other case the ad flow of myOnResume runs.
			if (currentInstance.equals(START) && Boolean.parseBoolean(vservConfigBundle.getString("viewMandatory")) && vmax && !showAdOnlyAtExit && !isStartAdShown && !isNetworkConnected()) {
				// The dialog cannot be cancelled, so one of its two buttons must be pressed. Retry
				// re-checks the network and, when still offline, shows a new dialog from the same
				// builder; Close finishes the activity.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
				alertDialogBuilder.setMessage("Data Connection Unavailable");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isNetworkConnected()) {
							myOnResume();
						} else {
							alertDialogBuilder.show();
						}
					}
				});
				alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alertDialogBuilder.show();
			} else
				myOnResume();
		} catch (Exception e) {
		}
	}

	/**
	 * Used to set the orientation for start/exit ads as set by the developer
	 */
	private void setOrientation() {
		// START uses the sensor variants for both landscape and portrait, END uses sensor
		// landscape but fixed portrait; any other non-null value, such as "App Based", leaves the
		// orientation unspecified.
		if (currentInstance.equals(START)) {
			if (vservConfigBundle.getString("screenOrientation_start").equals("landscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (vservConfigBundle.getString("screenOrientation_start").equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		} else {
			if (vservConfigBundle.getString("screenOrientation_end").equals("landscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (vservConfigBundle.getString("screenOrientation_end").equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}

	/**
	 * Loads waiting image by fetching the image from drawable folder of the
	 * application as per the developer configuration
	 */
	private void loadWaitingImage() {
		// The layout, view ids and drawable are looked up by name at runtime with getIdentifier,
		// so the host app must ship resources with these names; the drawable name comes from the
		// configured drawable_start or drawable_end.
		setContentView(getResources().getIdentifier("vmax_image", "layout", getPackageName()));
		ImageView image = (ImageView) findViewById(getResources().getIdentifier("vmax_imgImageView", "id", getPackageName()));
		LinearLayout linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("vmax_imgLinearLayout", "id", getPackageName()));
		// Exit screen: end colours, then a background thread finishes the activity after 2000 ms.
		// While the exit ad is still caching, the start styling is used and nothing finishes.
		if (!currentInstance.equals(START) && !isCaching_in_progress) {
			linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_end));
			image.setImageResource(getResources().getIdentifier(vmaxdrawable_end, "drawable", getPackageName()));
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}
			}.start();
		} else {
			linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_start));
			image.setImageResource(getResources().getIdentifier(vmaxdrawable_start, "drawable", getPackageName()));
		}

	}

	/**
	 * Loads the configured animation and text layout as per the developer
	 * configuration
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void loadWaitingText() {
		try {
			// The style is picked by the current phase's animation name, ignoring case; the three
			// styles differ only in which layout, view ids and animation drawable they look up.
			if ((vmaxanimation_start.equalsIgnoreCase("Hourglass") && currentInstance.equals(START)) || (vmaxanimation_end.equalsIgnoreCase("Hourglass") && currentInstance.equals(END))) {
				setContentView(getResources().getIdentifier("vmax_hourglass_start", "layout", getPackageName()));
				ImageView image = (ImageView) findViewById(getResources().getIdentifier("vmax_hourglass_imageView_start", "id", getPackageName()));
				TextView text = (TextView) findViewById(getResources().getIdentifier("vmax_hourglass_textView_start", "id", getPackageName()));
				LinearLayout linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("vmax_hourglass_LinearLayout_start", "id", getPackageName()));
				image.setBackgroundResource(getResources().getIdentifier("vmax_hourglass_anim", "drawable", getPackageName()));
				// Exit screen: thank-you text in the end colours, and the activity finishes after
				// 2000 ms from a background thread. Otherwise the loading text in the start
				// colours stays until the ad callbacks replace the content.
				if (!currentInstance.equals(START) && !isCaching_in_progress) {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_end));
					text.setTextColor(Color.parseColor(vmaxtext_color_end));
					text.setText(vmaxThankyouText);
					new Thread() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finish();
						}
					}.start();
				} else {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_start));
					text.setTextColor(Color.parseColor(vmaxtext_color_start));
					text.setText(vmaxLoadingText);
				}
				// Large and extra-large screens get 32 sp (the single-argument setTextSize uses
				// sp), all others 22 sp.
				if (isTablet(context))
					text.setTextSize(32);
				else
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				// The cast needs the looked-up background to be an animation-list drawable; any
				// other drawable type throws ClassCastException, which the catch at the end of the
				// method prints.
				AnimationDrawable anim = (AnimationDrawable) image.getBackground();
				anim.start();
			} else if ((vmaxanimation_start.equalsIgnoreCase("Spinner") && currentInstance.equals(START)) || (vmaxanimation_end.equalsIgnoreCase("Spinner") && currentInstance.equals(END))) {
				setContentView(getResources().getIdentifier("vmax_loadingspin", "layout", getPackageName()));
				ImageView image = (ImageView) findViewById(getResources().getIdentifier("vmax_loadingspin_ImageView_start", "id", getPackageName()));
				TextView text = (TextView) findViewById(getResources().getIdentifier("vmax_loadingspin_TextView_start", "id", getPackageName()));
				LinearLayout linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("vmax_loadingspin_LinearLayout_start", "id", getPackageName()));
				image.setBackgroundResource(getResources().getIdentifier("vmax_loadingspin_anim", "drawable", getPackageName()));
				if (!currentInstance.equals(START) && !isCaching_in_progress) {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_end));
					text.setTextColor(Color.parseColor(vmaxtext_color_end));
					text.setText(vmaxThankyouText);
					new Thread() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finish();
						}
					}.start();
				} else {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_start));
					text.setTextColor(Color.parseColor(vmaxtext_color_start));
					text.setText(vmaxLoadingText);

				}
				if (isTablet(context))
					text.setTextSize(32);
				else
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				AnimationDrawable anim = (AnimationDrawable) image.getBackground();
				anim.start();
			} else if ((vmaxanimation_start.equalsIgnoreCase("Bars") && currentInstance.equals(START)) || (vmaxanimation_end.equalsIgnoreCase("Bars") && currentInstance.equals(END))) {
				setContentView(getResources().getIdentifier("vmax_loadingbar_start", "layout", getPackageName()));
				ImageView image = (ImageView) findViewById(getResources().getIdentifier("vmax_loadingbar_ImageView_start", "id", getPackageName()));
				TextView text = (TextView) findViewById(getResources().getIdentifier("vmax_loadingbar_TextView_start", "id", getPackageName()));
				LinearLayout linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("vmax_loadingbar_LinearLayout_start", "id", getPackageName()));
				image.setBackgroundResource(getResources().getIdentifier("vmax_loadingbar_anim", "drawable", getPackageName()));
				if (!currentInstance.equals(START) && !isCaching_in_progress) {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_end));
					text.setTextColor(Color.parseColor(vmaxtext_color_end));
					text.setText(vmaxThankyouText);
					new Thread() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finish();
						}
					}.start();

				} else {
					linearLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_start));
					text.setTextColor(Color.parseColor(vmaxtext_color_start));
					text.setText(vmaxLoadingText);

				}
				if (isTablet(context))
					text.setTextSize(32);
				else
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				AnimationDrawable anim = (AnimationDrawable) image.getBackground();
				anim.start();
			} else {
				// An unknown or empty animation name falls back to the screens built in code:
				// thank-you for the exit, loading text otherwise.
				if (!currentInstance.equals(START) && !isCaching_in_progress) {
					loadThankYouScreen();
				} else
					loadWaitingScreen();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void loadWaitingScreen() {
		try {
			// The text and the layout are kept in fields because onAdReady later blanks
			// loadingText and clears vmaxRelativeLayout before the ad shows.
			loadingText = new TextView(context);
			loadingText.setTextColor(Color.parseColor(vmaxtext_color_start));
			loadingText.setText(vmaxLoadingText);
			// The blink animation is looked up by name under the drawable type; a missing resource
			// makes loadAnimation throw, and the empty catch leaves the previous content on
			// screen.
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), context.getResources().getIdentifier("vmax_blink", "drawable", context.getPackageName()));
			if (isTablet(context))
				loadingText.setTextSize(32);
			else
				loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			loadingText.startAnimation(myFadeInAnimation);

			vmaxRelativeLayout = new RelativeLayout(this);
			vmaxRelativeLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_start));

			// The root gets full-size parameters; the text gets wrap-content parameters centred in
			// the parent.
			vmaxrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingText.setLayoutParams(layoutParams);

			vmaxRelativeLayout.addView(loadingText);
			setContentView(vmaxRelativeLayout, vmaxrlp);
		} catch (Exception e) {
		}

	}

	/**
	 * Checks if the device is a tablet or not
	 * 
	 * @param context
	 * @return
	 */
	public boolean isTablet(Context context) {
		// Masks the size bits of screenLayout; LARGE and XLARGE compare greater or equal, so both
		// count as tablets, while SMALL, NORMAL and UNDEFINED do not.
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * convert dp to pixel
	 * 
	 * @param dp
	 * @return
	 */
	public static int convertDpToPixel(float dp) {
		// Zero and negative values skip conversion and are only cast, so -2.7 becomes -2. Positive
		// values use the system display density and round: 10 dp at density 1.5 gives 15 px, 3 dp
		// gives 4.5, rounded to 5.
		if (dp <= 0)
			return (int) dp;
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
	}

	@SuppressLint("NewApi")
	private void loadThankYouScreen() {
		try {
			// Exit screen built in code in the end colours; the thread below finishes the activity
			// after 2000 ms, so the message stays visible for about two seconds.
			thankYouMsg = new TextView(context);
			thankYouMsg.setTextColor(Color.parseColor(vmaxtext_color_end));
			thankYouMsg.setText(vmaxThankyouText);
			if (isTablet(context))
				thankYouMsg.setTextSize(32);
			else
				thankYouMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			vmaxRelativeLayout = new RelativeLayout(this);
			vmaxRelativeLayout.setBackgroundColor(Color.parseColor(vmaxbackground_color_end));
			vmaxrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			thankYouMsg.setLayoutParams(layoutParams);

			vmaxRelativeLayout.addView(thankYouMsg);
			setContentView(vmaxRelativeLayout, vmaxrlp);
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}
			}.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Advances the ad flow for the current phase. It is re-entered from onResume, the retry dialog
	 * and delayed listener callbacks, so every branch must cope with repeated calls; the flags
	 * decide whether a call starts work, waits, resumes a paused ad or moves on.
	 */
	private void myOnResume() {
		if (currentInstance.equals(START)) {
			// Offline at start: open the developer activity at once and switch to END, so a later
			// resume takes the exit path, which finishes if still offline.
			if (!isNetworkConnected()) {
				startDeveloperActivity();
				currentInstance = END;
				return;
			} else {
				// Order matters: shouldCallAd decrements the persisted skip counter, so
				// short-circuiting lets it run only after the other flags already allow a start
				// ad.
				if (vmax && !showAdOnlyAtExit && !isStartAdShown && shouldCallAd() && !isLoading_in_progress) {
					if (vmaxApp_launch_method != null && vmaxApp_launch_method.equalsIgnoreCase("Text"))
						loadWaitingText();
					else if (vmaxApp_launch_method != null && vmaxApp_launch_method.equalsIgnoreCase("Image"))
						loadWaitingImage();
					else
						loadWaitingScreen();
					// Marks when the waiting screen appeared, for the minimum display time applied
					// in onAdReady.
					beginTime = System.currentTimeMillis();
					// The listener is made before the ad object so setAdListener receives the new
					// instance.
					adListenerInitialization();
					adObject_start = new VmaxAdView(VmaxServiceManager.this, vservConfigBundle.getString("adspotId"), VmaxAdView.INSTREAM_VIDEO);
					adObject_start.setAdListener(mAdListener);
					// Orientation is requested only for landscape or portrait; other values keep
					// the current setting. cacheAd runs in every case, and onAdReady shows the ad
					// later.
					if (vservConfigBundle.getString("screenOrientation_start").equals("landscape")) {
						setOrientation();
						adObject_start.cacheAd();
					} else if (vservConfigBundle.getString("screenOrientation_start").equals("portrait")) {
						setOrientation();
						adObject_start.cacheAd();
					} else {
						adObject_start.cacheAd();
					}
					isLoading_in_progress = true;
					return;
				} else {
					// Exit-only mode leaves START without a start ad and caches the exit ad at
					// once; shouldCallAd reads the _end keys because currentInstance is set first.
					// When shouldCallAd refuses, the method ends without finishing or starting
					// anything.
					if (vmax && showAdOnlyAtExit && !isStartAdShown && !isLoading_in_progress) {
						currentInstance = END;
						if (shouldCallAd()) {
							adListenerInitialization();
							adObject_end = new VmaxAdView(VmaxServiceManager.this, vservConfigBundle.getString("adspotId_end"), VmaxAdView.INSTREAM_VIDEO);
							adObject_end.setAdListener(mAdListener);
							if (vservConfigBundle.getString("screenOrientation_end").equals("landscape")) {
								setOrientation();
								adObject_end.cacheAd();

							} else if (vservConfigBundle.getString("screenOrientation_end").equals("portrait")) {
								setOrientation();
								adObject_end.cacheAd();

							} else {
								adObject_end.cacheAd();
							}
							isCaching_in_progress = true;
							return;
						}

					} else if (vmax && isAd_in_Background) {
						if (adObject_start != null)
							adObject_start.resumeInstreamAd();
						return;
					} else {
						// Start phase done (ad shown, skipped or failed): switch to END, then
						// cache the exit ad when allowed. When keepInstanceAlive is false, the
						// exit-ad condition below is false too, since it needs vmax and not
						// start-only, so the activity simply finishes.
						if (!isLoading_in_progress) {
							currentInstance = END;
							if (!keepInstanceAlive) {
								finish();
							}
							if (vmax && !showAdOnlyAtStart && !showAdOnlyAtExit && !isExitAdShown && shouldCallAd()) {
								adListenerInitialization();
								adObject_end = new VmaxAdView(VmaxServiceManager.this, vservConfigBundle.getString("adspotId_end"), VmaxAdView.INSTREAM_VIDEO);
								adObject_end.setAdListener(mAdListener);
								if (adObject_end != null) {
									if (vservConfigBundle.getString("screenOrientation_end").equals("landscape")) {
										setOrientation();
										adObject_end.cacheAd();
									} else if (vservConfigBundle.getString("screenOrientation_end").equals("portrait")) {
										setOrientation();
										adObject_end.cacheAd();
									} else {
										adObject_end.cacheAd();
									}
									isCaching_in_progress = true;
								}
							}
						} else {
							return;
						}
					}
				}
			}
		} else if (currentInstance.equals(END)) {
			// END phase offline: nothing can be shown, so the activity finishes.
			if (!isNetworkConnected()) {
				finish();
				return;
			}
			else {
				// A cached exit ad is shown directly; onAdStarted then marks it shown, so later
				// resumes skip this branch.
				if (vmax && !showAdOnlyAtStart && !isExitAdShown && ad_cached) {
					if (adObject_end != null)
						adObject_end.showAd();
					return;
				} else {
					// Exit ad still loading: show a centred progress bar on black and wait;
					// showAdOnceCached lets onAdReady or onAdError call back into this method.
					if (vmax && isCaching_in_progress) {
						// Reuses the root layout if one was built earlier, otherwise creates one;
						// both paths produce the same screen.
						if (vmaxRelativeLayout != null) {
							vmaxRelativeLayout.removeAllViews();
							mwaitingProgress = new ProgressBar(context);
							vmaxrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							mwaitingProgress.setLayoutParams(layoutParams);
							vmaxRelativeLayout.setBackgroundColor(Color.BLACK);
							vmaxRelativeLayout.addView(mwaitingProgress);
							setContentView(vmaxRelativeLayout, vmaxrlp);
						} else {
							vmaxRelativeLayout = new RelativeLayout(context);
							mwaitingProgress = new ProgressBar(context);
							vmaxrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							mwaitingProgress.setLayoutParams(layoutParams);
							vmaxRelativeLayout.setBackgroundColor(Color.BLACK);
							vmaxRelativeLayout.addView(mwaitingProgress);
							setContentView(vmaxRelativeLayout, vmaxrlp);
						}
						showAdOnceCached = true;
						return;
					} else {
						if (vmax && isAd_in_Background) {
							if (adObject_end != null)
								adObject_end.resumeInstreamAd();
							return;
						} else {
							// No cached ad (none requested, or it failed) finishes at once;
							// otherwise the configured exit screen runs, and each exit variant
							// schedules finish after 2000 ms.
							if (!ad_cached) {
								finish();
							} else {
								if (vmaxApp_exit_method != null && vmaxApp_exit_method.equalsIgnoreCase("Text"))
									loadWaitingText();
								else if (vmaxApp_exit_method != null && vmaxApp_exit_method.equalsIgnoreCase("Image"))
									loadWaitingImage();
								else
									loadThankYouScreen();
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called when the current activity is finished 
	 */
	@Override
	public void finish() {
		super.finish();
		// Both ad references are dropped only after the exit ad has been shown in the END phase;
		// otherwise they stay set.
		if (currentInstance.equals(END) && vmax && isExitAdShown) {
			adObject_end = null;
			adObject_start = null;
		}
	}

	/**
	 * Android creates activities through a public no-argument constructor; all setup happens in
	 * onCreate.
	 */
	public VmaxServiceManager() {

	}

	/**
	 * Starts the developer activity which was set to be launched at the
	 * beginning
	 */
	private void startDeveloperActivity() {
		 // The launcher activity is started on every call. The same path is used by myOnResume
		 // and by onAdClose.
		 Intent launcherActivity = new Intent(mContext, MrTocAndroid.class);
		 // The intent has no flags or extras, and this activity is not finished here.
		 mContext.startActivity(launcherActivity);
	}

	/**
	 * Called by android system, when the activity is first launched
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Non-null saved state means the activity is being recreated rather than freshly launched;
		// the flow then skips the start phase.
		if (savedInstanceState != null) {
			wasActivityKilledBySystem = true;
		}
		myOnCreate();

	}

	/**
	 * Initializes the variables and loads vserv configurations accordingly
	 */
	private void myOnCreate() {
		try {
			
			if (wasActivityKilledBySystem) {
				currentInstance = END;
			}
			// The configuration is rebuilt from these constants on every creation, so changing ad
			// behaviour means editing the values below; all are strings, parsed where they are
			// used.
			vservConfigBundle = new Bundle(); 
			vservConfigBundle.putString("serviceVersions", "VS_BB_A-AN-3.6.1");
			vservConfigBundle.putString("launcherActivityName", "com/junglecastleboy3/apt/MrTocAndroid");
			vservConfigBundle.putString("original_permissions", "INTERNET|ACCESS_NETWORK_STATE|ACCESS_WIFI_STATE|WRITE_EXTERNAL_STORAGE|READ_PHONE_STATE|READ_EXTERNAL_STORAGE|WAKE_LOCK");
			vservConfigBundle.putString("gui_version", "1.0.3");
			vservConfigBundle.putString("vmax", "true");
			vservConfigBundle.putString("showAdOnlyAtStart", "true");
			vservConfigBundle.putString("showAdOnlyAtExit", "false");
			vservConfigBundle.putString("adspotId", "YOUR_ADSPOT_ID");
			vservConfigBundle.putString("adspotId_end", "");
			vservConfigBundle.putString("viewMandatory", "false");
			// Skip counters seed shouldCallAd's persisted count; only all-digit strings are
			// honoured.
			vservConfigBundle.putString("startAfterCount_start", "0");
			vservConfigBundle.putString("startAfterCount_end", "0");
			// Block switches; when one is "true", shouldBlockAds compares the named preference
			// flag with the configured value and type.
			vservConfigBundle.putString("blockAds_start", "false");
			vservConfigBundle.putString("blockAds_end", "false");
			vservConfigBundle.putString("blockAdsMode_start", "No");
			vservConfigBundle.putString("blockAdsMode_end", "No");
			vservConfigBundle.putString("preferenceName_start", "showAds");
			vservConfigBundle.putString("preferenceName_end", "showAds");
			vservConfigBundle.putString("flagName_start", "stopPreAd");
			vservConfigBundle.putString("flagName_end", "stopPostAd");
			vservConfigBundle.putString("flagDataType_start", "boolean");
			vservConfigBundle.putString("flagDataType_end", "boolean");
			vservConfigBundle.putString("flagValueToCompare_start", "true");
			vservConfigBundle.putString("flagValueToCompare_end", "true");
			vservConfigBundle.putString("showAdsOnNoFlags_start", "true");
			vservConfigBundle.putString("showAdsOnNoFlags_end", "true");
			// Comma-separated operator code prefixes checked by shouldExcludeMcc; an empty list
			// excludes nothing.
			vservConfigBundle.putString("mccExclusionList_start", "");
			vservConfigBundle.putString("mccExclusionList_end", "");
			// "landscape" and "portrait" request an orientation; other values leave it
			// unspecified.
			vservConfigBundle.putString("screenOrientation_start", "App Based");
			vservConfigBundle.putString("screenOrientation_end", "null");
			vservConfigBundle.putString("loadingText", "Loading Jungle Castle Run 3...");
			vservConfigBundle.putString("thankYouMsg", "Thank You");
			vservConfigBundle.putString("drawable_start", "");
			vservConfigBundle.putString("drawable_end", "");
			vservConfigBundle.putString("background_color_start", "#000000");
			vservConfigBundle.putString("text_color_start", "#ffffff");
			vservConfigBundle.putString("animation_start", "Bars");
			vservConfigBundle.putString("app_launch_method", "Text");
			vservConfigBundle.putString("app_exit_method", "");
			vservConfigBundle.putString("text_color_end", "");
			vservConfigBundle.putString("background_color_end", "");
			vservConfigBundle.putString("animation_end", "");
			vservConfigBundle.putString("millennialMedia_init", "false");
			
			// Assigned here, before the network check and launcher start can run.
			mContext = this;
			
			// The optional SDK is initialised only when this flag equals "true", ignoring case;
			// the flow setup runs either way.
			if (vservConfigBundle.getString("millennialMedia_init").equalsIgnoreCase("true"))
				initializeMM();
			decideServiceFlow();
		} catch (Exception e) {
		}
	}

	/**
	 * Initializes MillennialMedia if available and set by the developer
	 */
	private void initializeMM() {
		try {
			// Reflection means the class need not be present at compile time: if it is absent,
			// Class.forName throws and the empty catch turns the call into a no-op. Otherwise a
			// new instance is made with its no-argument constructor and its
			// initialize(Application) method is invoked with this app.
			Class<?> c = Class.forName("com.millennialmedia.MMSDK");
			if (c.getName().indexOf("MMSDK") != -1) {
				Object mmInstance = c.newInstance();
				if (c != null && mmInstance != null) {
					c.getDeclaredMethod("initialize", Application.class).invoke(mmInstance, getApplication());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Selects the service flow; currently always the vserv services
	 */
	private void decideServiceFlow() {
		initVservServices();
	}

	/**
	 * Initializes vserv variables as set by the developer
	 */
	private void initVservServices() {

		// vmax is only ever set to true here; a missing or non-true value leaves it at its default
		// false.
		if (Boolean.parseBoolean(vservConfigBundle.getString("vmax")))
			vmax = Boolean.parseBoolean(vservConfigBundle.getString("vmax"));

		// Every key put in myOnCreate passes these checks, so the bundle values, empty ones
		// included, replace the field defaults.
		if (vservConfigBundle.containsKey("loadingText"))
			vmaxLoadingText = vservConfigBundle.getString("loadingText");
		if (vservConfigBundle.containsKey("thankYouMsg"))
			vmaxThankyouText = vservConfigBundle.getString("thankYouMsg");
		if (vservConfigBundle.containsKey("background_color_start"))
			vmaxbackground_color_start = vservConfigBundle.getString("background_color_start");
		if (vservConfigBundle.containsKey("background_color_end"))
			vmaxbackground_color_end = vservConfigBundle.getString("background_color_end");
		if (vservConfigBundle.containsKey("text_color_start"))
			vmaxtext_color_start = vservConfigBundle.getString("text_color_start");
		if (vservConfigBundle.containsKey("text_color_end"))
			vmaxtext_color_end = vservConfigBundle.getString("text_color_end");
		if (vservConfigBundle.containsKey("animation_start"))
			vmaxanimation_start = vservConfigBundle.getString("animation_start");
		if (vservConfigBundle.containsKey("animation_end"))
			vmaxanimation_end = vservConfigBundle.getString("animation_end");
		if (vservConfigBundle.containsKey("drawable_start"))
			vmaxdrawable_start = vservConfigBundle.getString("drawable_start");
		if (vservConfigBundle.containsKey("drawable_end"))
			vmaxdrawable_end = vservConfigBundle.getString("drawable_end");

		if (vservConfigBundle.containsKey("app_launch_method"))
			vmaxApp_launch_method = vservConfigBundle.getString("app_launch_method");
		if (vservConfigBundle.containsKey("app_exit_method"))
			vmaxApp_exit_method = vservConfigBundle.getString("app_exit_method");
		// Parsed without a containsKey check; a missing key gives null, which parseBoolean treats
		// as false.
		showAdOnlyAtStart = Boolean.parseBoolean(vservConfigBundle.getString("showAdOnlyAtStart"));
		showAdOnlyAtExit = Boolean.parseBoolean(vservConfigBundle.getString("showAdOnlyAtExit"));
		if (vmax && !showAdOnlyAtStart) {
			keepInstanceAlive = true;
		}
	}

	/**
	 * Handles the result of the activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used to handle the hardware keys of the device
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without reaching the superclass, so the default back handling, which
		// starts tracking the key in Activity.onKeyDown, never begins and the activity stays open.
		case KeyEvent.KEYCODE_BACK:
			if (vmax && isAdLoaded) {
				if (currentInstance.equals(START)) {
					VmaxAdView adObject_start_temp = adObject_start;
				} else {
					VmaxAdView adObject_end_temp = adObject_end;
				}
			}
			return false;

		default:
			// Other keys keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called before loading start/exit ads, to check different constraints as
	 * set by the developer
	 * 
	 * @return boolean value whether to call vserv servers or not
	 */
	@SuppressLint("InlinedApi")
	private boolean shouldCallAd() {
		// Returns whether an ad may be requested for the current phase: a pending skip count
		// refuses and counts down, then an active block flag refuses, then the operator exclusion
		// list decides.
		String startAfterCountService = "startAfterCount_start";
		String blockAdsService = "blockAds_start";
		if (currentInstance.equals(END)) {
			startAfterCountService = "startAfterCount_end";
			blockAdsService = "blockAds_end";
		}

		int startAfterCount = 0;
		// Only a non-empty, all-digit value is parsed; anything else, a minus sign included,
		// leaves 0, and a digit string beyond int range makes parseInt throw.
		if (!TextUtils.isEmpty(vservConfigBundle.getString(startAfterCountService)) && (TextUtils.isDigitsOnly(vservConfigBundle.getString(startAfterCountService)))) {
			startAfterCount = Integer.parseInt(vservConfigBundle.getString(startAfterCountService));
		}
		SharedPreferences sharedPreferences = null;
		// From API 11 the file is opened in multi-process mode so the count is shared across
		// processes; older versions use private mode.
		if (Build.VERSION.SDK_INT >= 11) {
			sharedPreferences = getSharedPreferences("wrapper_vserv_startAfterCount", MODE_MULTI_PROCESS);
		} else {
			sharedPreferences = getSharedPreferences("wrapper_vserv_startAfterCount", MODE_PRIVATE);
		}
		// The configured value only seeds the first read; after that the stored count wins. A
		// configured 2 refuses twice, storing 1 and then 0; the third call goes on to the checks
		// below, and the stored 0 lets every later call through too.
		int currentCount = sharedPreferences.getInt(startAfterCountService, startAfterCount);
		if (currentCount > 0) {
			int nextCount = currentCount - 1;
			// commit writes synchronously, so the decremented value is stored before the refusal
			// is returned.
			sharedPreferences.edit().putInt(startAfterCountService, nextCount).commit();
			return false;

		} else {
			if (Boolean.parseBoolean(vservConfigBundle.getString(blockAdsService)) && shouldBlockAds()) {
				return false;
			} else {
				return !shouldExcludeMcc();
			}
		}
	}

	/**
	 * Block ads according to conditions set by user
	 * 
	 * @return boolean value depending upon whether to block the ad or not
	 */
	@SuppressLint("InlinedApi")
	private boolean shouldBlockAds() {
		// Returns true to block: reads the configured flag from the named preferences file and
		// compares it with the configured value according to the declared type.
		String preferenceName = "";
		String flagName = "";
		String flagDataType = "";
		String flagValueToCompare = "";
		String showAdsOnNoFlags = "";

		if (currentInstance.equals(START)) {
			preferenceName = vservConfigBundle.getString("preferenceName_start");
			flagName = vservConfigBundle.getString("flagName_start");
			flagDataType = vservConfigBundle.getString("flagDataType_start");
			flagValueToCompare = vservConfigBundle.getString("flagValueToCompare_start");
			showAdsOnNoFlags = vservConfigBundle.getString("showAdsOnNoFlags_start");
		} else {
			preferenceName = vservConfigBundle.getString("preferenceName_end");
			flagName = vservConfigBundle.getString("flagName_end");
			flagDataType = vservConfigBundle.getString("flagDataType_end");
			flagValueToCompare = vservConfigBundle.getString("flagValueToCompare_end");
			showAdsOnNoFlags = vservConfigBundle.getString("showAdsOnNoFlags_end");
		}

		SharedPreferences sharedPreferences = null;
		if (Build.VERSION.SDK_INT >= 11) {
			sharedPreferences = getSharedPreferences(preferenceName, MODE_MULTI_PROCESS);
		} else {
			sharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
		}
		// Flag present: block on an exact match. With type boolean and compare value "true", a
		// stored true blocks and a stored false does not. For int, float and long, a compare value
		// that does not parse throws NumberFormatException to the caller.
		if (sharedPreferences.contains(flagName)) {
			if (flagDataType.equalsIgnoreCase("boolean")) {
				return Boolean.parseBoolean(flagValueToCompare) == sharedPreferences.getBoolean(flagName, false);
			} else if (flagDataType.equalsIgnoreCase("int")) {
				return Integer.parseInt(flagValueToCompare) == sharedPreferences.getInt(flagName, 0);
			} else if (flagDataType.equalsIgnoreCase("String")) {
				String s = sharedPreferences.getString(flagName, "");
				// An empty stored string never matches, even when the compare value is empty too.
				return (s.length() > 0) && s.equals(flagValueToCompare);
			} else if (flagDataType.equalsIgnoreCase("float")) {
				return Float.parseFloat(flagValueToCompare) == sharedPreferences.getFloat(flagName, 0);
			} else if (flagDataType.equalsIgnoreCase("long")) {
				return Long.parseLong(flagValueToCompare) == sharedPreferences.getLong(flagName, 0);
			} else {
				// Unrecognised type names never block.
				return false;
			}
		} else {
			// Flag absent: a showAdsOnNoFlags of "true" lets ads through, any other value blocks.
			if (Boolean.parseBoolean(showAdsOnNoFlags)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Checks for mcc exclusion when called
	 * 
	 * @return boolean value depending upon whether to exclude mcc or not
	 */
	private boolean shouldExcludeMcc() {
		try
		{
			// Returns true when the current network operator code starts with any entry in the
			// phase's comma-separated exclusion list.
			String mccExclusionListIdentifier = "mccExclusionList_start";
			if (currentInstance.equals(END))
				mccExclusionListIdentifier = "mccExclusionList_end";
			String excludedMccList = vservConfigBundle.getString(mccExclusionListIdentifier);
			if (!TextUtils.isEmpty(excludedMccList)) {
				TelephonyManager tel;
				tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getNetworkOperator gives the numeric MCC plus MNC of the registered network,
				// empty when there is none, in which case nothing is excluded.
				String currentMcc = tel.getNetworkOperator();
				if (!TextUtils.isEmpty(currentMcc)) {
					// Entries match by prefix: with list "123,456", operator "45601" matches on
					// "456". A leading or middle empty entry, as in ",123", matches every
					// operator, since every string starts with the empty string; split drops
					// trailing empty entries.
					String[] separate = excludedMccList.split("\\,");
					for (int i = 0; i < separate.length; i++) {
						if (currentMcc.equals(separate[i]) || currentMcc.startsWith(separate[i]))
							return true;
					}
				}
			}
		}
		catch(Exception e)
		{}
		// Any exception above also ends here, so it counts as not excluded.
		return false;
	}

	/**
	 * Used to check if internet is available or not
	 * 
	 * @return boolean value depending upon whether internet is available or
	 *         not
	 */
	private boolean isNetworkConnected() {
		// INTERNET and ACCESS_NETWORK_STATE must both be granted to this package; without either,
		// the device counts as offline even when a network is up.
		PackageManager pkgManager = mContext.getPackageManager();
		int hasPerm1 = pkgManager.checkPermission(android.Manifest.permission.INTERNET, getPackageName());
		int hasPerm2 = pkgManager.checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, getPackageName());
		if (hasPerm1 == PackageManager.PERMISSION_GRANTED && hasPerm2 == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives false; otherwise the active network's connected state
			// decides.
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	private String xOrString(String data, String key) {
		// Null data returns null. Each character is XOR-ed with the key character at the same
		// index modulo the key length, so applying the same key twice restores the input; an empty
		// key makes the modulo throw ArithmeticException.
		if (data == null)
			return null;

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length(); i++)
			sb.append((char) (data.charAt(i) ^ key.charAt(i % key.length())));
		return sb.toString();
	}

	/**
	 * Initializes a vmax ad listener for start/end for vmax ad view
	 */
	private void adListenerInitialization() {
		// A new anonymous listener is made for each ad object. Every callback uses this activity's
		// flags and branches on currentInstance, so a callback that arrives after the phase
		// changed is handled as an exit-ad event.
		mAdListener = new VmaxAdListener() {

			public void onAdInteracted(VmaxAdView ad) {
				// The next myOnResume resumes the ad instead of moving the flow on.
				isAd_in_Background = true;
			}

			public void onAdStarted(VmaxAdView ad) {
				// Start ad: clears the loading lock so myOnResume can leave START. Exit ad: marks
				// it shown so the END branch does not show it again.
				if (currentInstance.equals(START)) {
					isStartAdShown = true;
					isLoading_in_progress = false;
				} else {
					if (vmax) {
						isExitAdShown = true;
					}
				}
				isAdLoaded = true;
			}

			public void onAdDismissed(VmaxAdView ad) {
				// Clears the playback state; for the start ad the screen is reset to an empty
				// black layout, so no part of the loading screen shows under the next step.
				isAd_in_Background = false;
				isAdLoaded = false;
				if (currentInstance.equals(START)) {
					if (vmaxRelativeLayout != null) {
						vmaxRelativeLayout.post(new Runnable() {

							@Override
							public void run() {
								vmaxRelativeLayout.removeAllViews();
								vmaxRelativeLayout.setBackgroundColor(Color.BLACK);
								setContentView(vmaxRelativeLayout);
							}
						});

					} else {
						vmaxRelativeLayout = new RelativeLayout(context);
						setContentView(vmaxRelativeLayout);

					}
					isStartAdShown = true;
				}
				// Only the first dismissal in the foreground reruns the flow, 100 ms later; when
				// paused, the next onResume does it. For a start ad in the foreground, myOnResume
				// then finds it shown, switches to END and finishes or caches the exit ad.
				if (!isPause && !isAdDismissed) {
					isAdDismissed = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							myOnResume();
						}
					}, 100);
				}
			}

			@Override
			public void onAdReady(final VmaxAdView ad) {
				// Exit ad ready: the screen is cleared 100 ms later, the ad is recorded as cached
				// and, if myOnResume is already waiting on the progress screen, it is called at
				// once so the ad is shown.
				if (!currentInstance.equals(START)) {
					// use handler to run on ui thread!
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (vmaxRelativeLayout != null) {
								vmaxRelativeLayout.post(new Runnable() {

									@Override
									public void run() {
										if (loadingText != null) {
											loadingText.setText("");
										}
										vmaxRelativeLayout.removeAllViews();
										setContentView(vmaxRelativeLayout);
									}
								});

							} else {
								vmaxRelativeLayout = new RelativeLayout(context);
								setContentView(vmaxRelativeLayout);
							}
						}
					}, 100);
					isCaching_in_progress = false;
					ad_cached = true;
					// Re-arms the dismissal guard so the exit ad's own dismissal can rerun the
					// flow.
					isAdDismissed = false;
					if (showAdOnceCached) {
						showAdOnceCached = false;
						myOnResume();
					}
				} else {
					// Start ad ready: the loading screen stays up for at least four whole seconds.
					// Elapsed time is truncated to seconds, so readiness after 1.7 s gives 1, a 3
					// s wait and about 4.7 s in total; readiness after 4.2 s shows the ad at once.
					if (adObject_start != null) {
						long diff = System.currentTimeMillis() - beginTime;
						if (TimeUnit.MILLISECONDS.toSeconds(diff) < 4) {
							try {
								waitdiff = 4 - TimeUnit.MILLISECONDS.toSeconds(diff);
								// The wait runs on a plain thread so the UI thread stays free; the
								// screen is then cleared and the ad shown on the UI thread.
								new Thread() {

									@Override
									public void run() {
										try {
											Thread.sleep(waitdiff * 1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (vmaxRelativeLayout != null) {
													vmaxRelativeLayout.post(new Runnable() {

														@Override
														public void run() {
															if (loadingText != null) {
																loadingText.setText("");
															}
															vmaxRelativeLayout.removeAllViews();

														}
													});

												}

												adObject_start.showAd();
											}
										});
									}
								}.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Enough time has passed: showAd runs now, while the screen is cleared
							// by a runnable posted 100 ms later.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									if (vmaxRelativeLayout != null) {
										vmaxRelativeLayout.post(new Runnable() {

											@Override
											public void run() {
												if (loadingText != null) {
													loadingText.setText("");
												}
												vmaxRelativeLayout.removeAllViews();

											}
										});

									} else {
										vmaxRelativeLayout = new RelativeLayout(context);

									}
									setContentView(vmaxRelativeLayout);

								}
							}, 100);

							adObject_start.showAd();

						}

					}
				}
			}

			@Override
			public void onAdError(VmaxAdError error) {
				// Errors with this code only reset the playback flags and, in START, move the flow
				// on after 200 ms; the caching state is left untouched.
				if (error.getErrorCode() == Integer.parseInt("1010")) {
					isAd_in_Background = false;
					isAdLoaded = false;
					if (currentInstance.equals(START)) {
						isStartAdShown = true;
						isLoading_in_progress = false;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								myOnResume();
							}
						}, 200);
					}
					return;
				}
				// Any other error drops the cache state. START moves on after 200 ms; END marks
				// the exit ad as done and, if myOnResume is waiting, reruns it, and with nothing
				// cached that path finishes the activity.
				isCaching_in_progress = false;
				ad_cached = false;
				isAd_in_Background = false;
				isAdLoaded = false;
				if (currentInstance.equals(START)) {
					isStartAdShown = true;
					isLoading_in_progress = false;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							myOnResume();
						}
					}, 200);
				} else {
					isExitAdShown = true;
					if (showAdOnceCached) {
						showAdOnceCached = false;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								myOnResume();
							}
						}, 200);
					}
				}

			}

			@Override
			public void onAdClose() {
				// Closing any ad, start or exit, opens the developer activity.
				startDeveloperActivity();
			}

			// The remaining callbacks are empty; media end, expand, collapse and leave-application
			// events do not change the flow.
			@Override
			public void onAdMediaEnd(boolean isFullyWatched, long endTime) {

			}

			public void onAdEnd(boolean isFullyWatched, long endTime) {

			}

			public void onAdExpand() {

			}

			public void onAdCollapsed() {

			}

			public void onAdLeftApplication(VmaxAdView ad) {
			}

		};
	}
}
