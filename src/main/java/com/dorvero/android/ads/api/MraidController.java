package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdContent;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.HttpRequests;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.FilenameUtils;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs MRAID commands sent by the ad creative and shows expanded or resized ads in a popup window.
 */
public class MraidController extends AdContent implements View.OnClickListener,PopupWindow.OnDismissListener,AdContent.ActivityCallback,Constants.MraidJsonKeys,Constants.VideoAdParameters {

    /**
     * One configuration receiver shared by all controllers. expand and resize unregister the
     * previous one before registering a new one, and dismissExpandView and empty content
     * unregister it and clear it.
     */
    public static ConfigurationReceiver activeReceiver;
    /**
     * Set to this controller just before openUrl starts the fullscreen browser activity, and
     * cleared only by onCallBack(true).
     */
    public static AdContent.ActivityCallback activeController;
    private ProgressBar progressBar;
    private boolean loadComplete;
    private ImageView closeIndicator;
    /**
     * Root of the popup, inflated from a layout resource found by name. The ad WebView is inserted
     * at index 0, so the layout's own children, the progress bar and the close button, draw above
     * it.
     */
    public RelativeLayout expandLayout;
    /**
     * Last value stored by setOrientationProperties, and sent back unchanged for
     * getOrientationProperties.
     */
    OrientationProperties orientationProperties;
    private View contentView;
    private List<String> urlList;
    private PopupWindow popupWindow;
    /**
     * The WebView taken out of adView by replaceWithPopup. executeJavascript prefers it over
     * adView's children as long as it is not destroyed.
     */
    private SafeWebView expandedWebView;
    /**
     * Map stored by setResizeProperties. The resize command reads its "resizeProperties" entry
     * rather than the resize call's own args.
     */
    private Map<String, Object> resizeProperties;
    
    private int expandWidthPixels = 0;
    private int expandHeightPixels = 0;
    
    @SuppressWarnings("unused")
    private int expandLeftOffset = 0;
    @SuppressWarnings("unused")
    private int expandTopOffset = 0;

    private int resizeWidthPixels = 0;
    private int resizeHeightPixels = 0;
    
    private String backgroundColor = "#000000";
    @SuppressWarnings("unused")
    private int screenWidthPixels = 0;
    @SuppressWarnings("unused")
    private int screenHeightPixels = 0;
    @SuppressWarnings("unused")
    private int defaultOrientation = 0;
    @SuppressWarnings("unused")
    private String landscapeFrameName = "vmax_frame_land";
    @SuppressWarnings("unused")
    private String portraitFrameName = "vmax_frame_port";
    
    /**
     * True means the native close indicator is shown and wired to onClick. It is cleared when the
     * creative sends shouldUseCustomClose as "true", and resize always clears it.
     */
    private boolean useCustomClose = true;
    /**
     * Set whenever this controller changes the requested orientation, so that closeExpandView
     * knows to restore adView's previous orientation.
     */
    private boolean orientationForced = false;
    /**
     * Separates a resize from an expand. It controls whether refresh is paused, which collapse or
     * dismiss callbacks fire, and whether closeExpandView calls dismissExpandView on Marshmallow
     * and above.
     */
    private boolean isResized = false;
    /**
     * When false, loadContent skips the header flags and the caching script and only checks for
     * empty content.
     */
    private boolean  parserEnabled= true;
    /**
     * autoLaunchWindows and manualMediaPlayback hold whether their header equalled "1". The
     * matching has* flags record that a non-empty header arrived at all, and only then does
     * showExpandPopup touch the WebView setting.
     */
    private boolean autoLaunchWindows = false;
    private boolean hasAutoLaunchWindows = false;
    private boolean manualMediaPlayback = false;
    private boolean hasManualMediaPlayback = false;
    private VmaxAdView adView;
    /**
     * The value "2" makes loadContent put a caching script in front of the content.
     */
    private String cachingMode;


    /**
     * Loading is posted to the handler, not run here. loadContent therefore runs on a later pass
     * of this thread's message loop, after the constructor and any calls made right after it on
     * the same thread, such as setParserEnabled. The handler field is initialised before this body
     * runs, even though it is declared further down.
     */
    public MraidController(String response, Map<String, String> httpResponseHeaders, ContentCallback pCallback, VmaxAdView adView, String cachingMode) {

        contentCallback = pCallback;
        this.adView = adView;
        this.cachingMode = cachingMode;

        setHeaders(httpResponseHeaders);

        Bundle extras = new Bundle();
        extras.putString("response", response);
        Message msg = handler.obtainMessage(0);
        msg.setData(extras);
        handler.sendMessage(msg);


    }
    /**
     * Stays -1 until getScreenOrientation stores a computed orientation. setOrientation and
     * openUrl pass it on when VmaxAdView.isUnityPresent is set.
     */
    private int unityOrientation = -1;

    /**
     * Moves webView into a newly inflated expand layout and schedules a PopupWindow of the given
     * size to show 200 ms later. It returns the popup's content view so the caller can set up the
     * close button before display. It returns null, after calling willDismissAd, when the host
     * Activity cannot be found or is finishing or destroyed. width and height go straight to
     * PopupWindow.setWidth and setHeight.
     */
    private View showExpandPopup(View webView, int width, int height, boolean useExternalDimen) {
        Utility.showDebugLog("vmax", "MraidController showing popup");
        contentView = webView;
        contentView.requestFocus();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Refresh is paused only for a full expand. Resized popups and external dimensions leave
        // refresh running.
        if (!isResized && !useExternalDimen)
            adView.pauseRefresh();

        LayoutInflater layoutInflater = (LayoutInflater) adView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                adView.getContext().getResources()
                        .getIdentifier("vmax_mraid_expand_layout", "layout", adView.getContext().getPackageName()), null);
        expandLayout = (RelativeLayout) view;

        // contentView is the same object as webView, so both calls fill rl from the same view.
        // Only rl.left is used, and it becomes the horizontal offset.
        Rect rl = new Rect();
        webView.getLocalVisibleRect(rl);

        contentView.getLocalVisibleRect(rl);
        // A fully transparent background lets the expand layout behind the WebView show through.
        contentView.setBackgroundColor(Color.parseColor("#00000000"));

        int left = rl.left;
        // The vertical offset comes from adView's position in its parent, not from the visible
        // rect.
        int top = adView.getTop();
        
        
		// WebView settings change only when the response carried the matching header, so a
		// response without it keeps the WebView's existing settings.
		if (hasAutoLaunchWindows) {
			((WebView) webView).getSettings().setJavaScriptCanOpenWindowsAutomatically(autoLaunchWindows);
		}
		if (hasManualMediaPlayback) {
			// setMediaPlaybackRequiresUserGesture needs API 17, so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				((WebView) webView).getSettings().setMediaPlaybackRequiresUserGesture(manualMediaPlayback);
			}
		}

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentView.setLayoutParams(params);

        // The WebView was detached from adView by the caller, since a view can be added to only
        // one parent at a time.
        expandLayout.addView(webView, 0);

        // A focusable popup receives key events, which the listener from registerBackKeyListener
        // relies on.
        popupWindow = new PopupWindow(expandLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        if (!useExternalDimen){
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOnDismissListener(this);
        popupWindow.getContentView().setFocusableInTouchMode(true);

        boolean isTargetActivityFinished = false;
        try {
            // A MutableContextWrapper is unwrapped to reach the real base context. If that context
            // is not an Activity, the cast throws, and the catch below turns this into
            // willDismissAd and a null result.
            Context context = (adView.getContext() instanceof MutableContextWrapper) ? ((MutableContextWrapper) adView.getContext()).getBaseContext() : adView.getContext();
            WeakReference<Activity> weakActivity = new WeakReference<Activity>((Activity) context);
            // Activity.isDestroyed needs API 17. On older devices only isFinishing and a cleared
            // reference are checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isTargetActivityFinished = weakActivity.get().isDestroyed();
            }
            if(adView!=null){
                adView.onAdView(2);
            }
            Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: "+isTargetActivityFinished);
            if(weakActivity.get()==null || weakActivity.get().isFinishing() || isTargetActivityFinished == true) {
                Utility.showInfoLog("vmax", "Ad dismissed trying to show ad on finish of Activity.");
                adView.willDismissAd();
                return null;
            }
            Utility.showInfoLog("vmax", "WeakReference Activity.");
            final int finalTop = top;
            final int finalLeft = left;
            
            
            // The popup is shown on a Handler bound to the current thread's Looper, 200 ms after
            // this method returns. Callers therefore finish configuring the layout before it
            // appears. The offsets are relative to the centre because of Gravity.CENTER.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utility.showInfoLog("vmax", "showatlocation Activity." + finalLeft + " " + finalTop);
                        popupWindow.showAtLocation(expandLayout, Gravity.CENTER, (int) Utility.convertPixelsToDp(finalLeft), (int) Utility.convertPixelsToDp(finalTop));
                    }catch (Exception e){
                        Utility.showInfoLog("vmax","WeakReference showAtLocation ."+ e.getMessage());
                        adView.willDismissAd();
                    }

                }
            }, 200);
           }catch (Exception e){
            Utility.showInfoLog("vmax","WeakReference  ."+ e.getMessage());
            adView.willDismissAd();
            return null;
        }
        return popupWindow.getContentView();
    }

    /**
     * Does its work only when adView's first child is a SafeWebView. In that case the WebView is
     * moved into a popup, the close button is set up from useCustomClose, and the orientation from
     * the ad config may be applied. Every exception is swallowed, so a failure here leaves the
     * caller to go on sending its state events.
     */
    private void replaceWithPopup(int width, int height) {
        try {
            if (adView.getChildAt(0) instanceof SafeWebView) {

                expandedWebView = (SafeWebView) adView.getChildAt(0);
                adView.removeViewAt(0);

                View view = showExpandPopup(expandedWebView, width, height, false);

                if (view == null) {
                    // Popup could not be shown; clean up so nothing stays blocked
                    dismissExpandView();
                    return;
                }

                // Only uxType 0 reports onAdExpanded. Other types get their callbacks from close
                // and dismiss paths.
                if(adView!=null && adView.getUxType()==0){
                    adView.onAdExpanded();
                }

                ProgressBar progress = (ProgressBar) view.findViewById(adView.getContext().getResources()
                        .getIdentifier("pb_billBoard_progress", "id", adView.getContext().getPackageName()));
                progress.setVisibility(View.GONE);
                ImageView closeButton = (ImageView) view.findViewById(adView.getContext().getResources()
                        .getIdentifier("iv_close_button", "id", adView.getContext().getPackageName()));
                closeIndicator = closeButton;
                // The choice is made once, when the popup is created. A later useCustomClose
                // command does not change a popup that is already open.
                if (useCustomClose) {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(this);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                
                
                // Orientation is forced only when a config exists, it maps the requested
                // orientation to a value other than -1, and adView asks for a specific
                // orientation.
                if ( getAdConfig( ) != null && getAdConfig( ).getOrientation( adView.getRequestedOrientation( ) ) != -1 && adView.isSpecificOrientation( ) ) {
                    setOrientation( getAdConfig( ) != null ? getAdConfig( ).getOrientation( adView.getRequestedOrientation( ) ) : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
                }
            }
        } catch (Exception e) {
        }
        
    }

    /**
     * null means "restore": expand passes null when lockOrientation is set, and adView's previous
     * orientation is used. Without isUnityPresent, only SCREEN_ORIENTATION_LANDSCAPE (0) maps to
     * SENSOR_LANDSCAPE and every other value becomes SENSOR_PORTRAIT. For example, 1 (portrait) or
     * 8 (reverse landscape) both give SENSOR_PORTRAIT. With isUnityPresent, orient is ignored and
     * the current screen orientation is locked.
     */
    private void setOrientation(Integer orient) {
    	
    	int orientSetOnExpand = 0 ;
    	if( orient == null ) {
    		orientSetOnExpand = adView.getPreviousOrientation( );
    	} else {
    		orientSetOnExpand = orient;
    	}
    	
    	if( VmaxAdView.isUnityPresent ){
    		Utility.showInfoLog("vmax", "Unity orientation set for Ad");
       		// The result is read back through unityOrientation. If the lookup fails early it stays
       		// -1, which is SCREEN_ORIENTATION_UNSPECIFIED.
       		getScreenOrientation();
       		((Activity) adView.sContext).setRequestedOrientation(unityOrientation );
    	} else {
    		Utility.showInfoLog("vmax", "Native orientation set for Ad");
    		if(orientSetOnExpand == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
    			((Activity) adView.sContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		} else {
    			((Activity) adView.sContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    		}
    	}
        orientationForced = true;
    }

    /**
     * Expects JSON of the form {"functionName":..., "args":{...}}. If "args" is missing,
     * getJSONObject throws before functionName is read. The name then stays null, fromName returns
     * UNSPECIFIED, and the default branch does nothing.
     */
    private void dispatchCommand(JSONObject data) {
        Map<String, Object> args = new HashMap<>();
        String functionName = null;
        try {
            JSONObject argJson = data.getJSONObject("args");
            functionName = data.getString("functionName");
            if (argJson != null)
                args = Utility.toMap(argJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        MraidCommand command = MraidCommand.fromName( functionName);

        switch (command){
            case CLOSE:
            	// Close dismisses an open popup. With no popup showing, only non-zero uxType views
            	// are told to dismiss, and uxType 0 ignores the command.
            	if (popupWindow != null && popupWindow.isShowing()) {
                    dismissExpandView();
                } else if (adView.getUxType() != 0) {
                    adView.willDismissAd();
                }
            	break;
            case EXPAND:
                expand(args);
                break;
              
            case USECUSTOMCLOSE:
                setUseCustomClose(args);
                break;
                
            case OPEN:
                openUrl(args);
                break;
                
            case RESIZE:
                // Uses the map from the last setResizeProperties. If none was sent, resize
                // receives null and does nothing.
                resize(resizeProperties);
                break;
                
            case CREATE_CALENDAR_EVENT:
                createCalendarEvent(args);
                break;
                
            case SUPPORTS:
                supports();
                break;
                
            case SET_ORIENTATION_PROPERTIES:
                applyOrientationProperties(args);
                    break;
            // Accepted with no action here. Commands that have no case, such as getMaxSize or
            // getScreenSize, also fall through to default.
            case GET_PLACEMENT_TYPE:
                break;
                
            case PLAY_VIDEO:
                playVideo(args);
                break;
                
            case GET_RESIZE_PROPERTIES:
                break;
                
            case SET_RESIZE_PROPERTIES:
                setResizeProperties(args);
                break;
                
            case STORE_PICTURE:
                storePicture(args);
                break;
                
            case GET_ORIENTATION_PROPERTIES:
                if (orientationProperties != null)
                    fireStateChange(orientationProperties);
                break;
                
        	default:
        		break;

        }
    }

    /**
     * Needs both allowOrientationChange and forceOrientation in the nested map. The properties are
     * stored and echoed to the creative before any orientation is applied. "none" leaves the
     * screen alone, and "landscape" and "portrait" lock to fixed, non-sensor orientations. Any
     * other value is stored but changes nothing.
     */
    private void applyOrientationProperties(Map<String, Object> args) {
        if (args != null && args.containsKey("orientationProperties")) {
            try {
                JSONObject json = new JSONObject((Map) args.get("orientationProperties"));
                if (json != null && json.has("allowOrientationChange") && json.has("forceOrientation")) {
                    orientationProperties = OrientationProperties.create(json.getBoolean("allowOrientationChange"), json.getString("forceOrientation"));
                    fireStateChange(orientationProperties);
                    if (json.getString("forceOrientation").equals("none"))
                        return;
                    if (json.getString("forceOrientation").equals("landscape")) {
                        orientationForced = true;
                        ((Activity) adView.sContext).setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (json.getString("forceOrientation").equals("portrait")) {
                        orientationForced = true;
                        ((Activity) adView.sContext).setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the value with the string "true". "true" hides the native close indicator, and any
     * other value, including a non-String Boolean, shows it. The result only affects popups built
     * later.
     */
    private void setUseCustomClose(Map<String, Object> map) {
        if (map != null && map.get("shouldUseCustomClose") != null) {
            useCustomClose = !map.get("shouldUseCustomClose").equals("true");
            return;
        }

    }

    /**
     * An inner class, so it can reach adView and fireStateChange. The context it was registered
     * with is kept so that register never registers twice and unregister uses the same context.
     * Exceptions from the system calls are swallowed.
     */
    public class ConfigurationReceiver extends BroadcastReceiver {
        private Context mRegisteredContext;
        
        public void register(final Context context) {
            try {
                if (!isRegistered()) {
                    mRegisteredContext = context;
                    context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
                }
            } catch (Exception e) {
            }
        
        }

        public boolean isRegistered() {
            return mRegisteredContext != null;
        }

        public void unregister() {
            try {
                if (isRegistered()) {
                    mRegisteredContext.unregisterReceiver(this);
                    mRegisteredContext = null;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!isRegistered()) {
                    return;
                }

                // The screen size is read immediately. On KitKat and above the size-change event
                // is sent 200 ms later through adView's message queue, and on older versions it is
                // sent at once.
                if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
                    final float width = Utility.convertPixelsToDp(metrics.widthPixels);
                    final float height = Utility.convertPixelsToDp(metrics.heightPixels);
                    if(Utility.isKitkatandAbove()) {
                        adView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fireStateChange(SizeChangeProperty.create(width, height));
                                Utility.showDebugLog("vmax", "onreceive onrientation change wifth :" + width + "  height :" + height);
                            }
                        }, 200);
                    }
                    else{
                        fireStateChange(SizeChangeProperty.create(width, height));
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the map as given. It is read only when a later resize command arrives.
     */
    private void setResizeProperties(Map<String, Object> map) {
        resizeProperties = map;
    }


    /**
     * Replaces the shared configuration receiver, clears isResized, and reads the close and
     * lockOrientation flags. It then builds a MATCH_PARENT popup and reports EXPANDED and the
     * screen size. The state events are sent whether or not replaceWithPopup found a WebView to
     * move.
     */
    private void expand(Map<String, Object> params) {
    	if (activeReceiver != null)
    		activeReceiver.unregister();
    	activeReceiver = new ConfigurationReceiver();
    	activeReceiver.register(adView.getContext());
        boolean lockOrientation = false;
        isResized = false;
        
        if(params!=null) {
            if (params.containsKey("shouldUseCustomClose")) {
                // Values are compared with the string "true", the same way setUseCustomClose does.
                useCustomClose = !params.get("shouldUseCustomClose").equals("true");
            }
            
            if (params.containsKey("lockOrientation")) {
                lockOrientation = (params.get("lockOrientation").equals("true"));
            }
        }

        replaceWithPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (lockOrientation)
            setOrientation(null);
        DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
        final float width = Utility.convertPixelsToDp(metrics.widthPixels);
        final float height = Utility.convertPixelsToDp(metrics.heightPixels);
        
        // On KitKat and above, EXPANDED goes out at once and the size change follows 200 ms later,
        // using the width and height captured before the delay.
        if(Utility.isKitkatandAbove()) {
	        
        	fireStateChange(StateProperty.create(VmaxAdView.AdState.EXPANDED));
	        adView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fireStateChange(SizeChangeProperty.create(width, height));
					Utility.showDebugLog("vmax", "expand in 500ms "+ SizeChangeProperty.create(width, height).toString());
				}
			}, 200);
        } else {
        	fireStateChange(StateProperty.create(VmaxAdView.AdState.EXPANDED));
        	fireStateChange(SizeChangeProperty.create(width, height));
        }
    }

    

    /**
     * Decides where a URL opens. tel, sms and market schemes go to outside apps through the intent
     * or Custom Tab from Utility.handleChromeandExternalClick, each only if that capability is
     * available. Every other scheme pauses refresh, fires the click tracker and opens the in-app
     * fullscreen WebView activity.
     */
    private void openUrl(Map<String, Object> map) {
    	
    	Utility.showInfoLog("vmax", "HandleCommandOpen");
        if (map != null && map.get("url") != null) {
            boolean isCustomTab = false;
            Intent target = null;

            Object chromeOrIntent = Utility.handleChromeandExternalClick(adView.getContext());
                    // Any result that is not an Intent is cast to CustomTabsIntent, and its inner
                    // intent is used as the target for the settings below.
                    if(chromeOrIntent != null && chromeOrIntent instanceof Intent){
                        target = (Intent) chromeOrIntent;
                        isCustomTab = false;
                    }else{
                        final CustomTabsIntent customTabs = (CustomTabsIntent) chromeOrIntent;
                        target = customTabs.intent;
                        isCustomTab = true;
                    }
            
            String urlString = (String) map.get("url");
            Uri uri = Uri.parse(urlString);

            String scheme = uri.getScheme();

            if (scheme.equals("tel") || scheme.equals("sms") || scheme.equals("market")) {
                if ("sms".equals(uri.getScheme())) {
                    // A ";body=" part is split off and passed as the message text
                    if(uri.toString().contains(";")){
                        String smsUrl = uri.toString();
                        String urlRawFormat=smsUrl.substring(smsUrl.indexOf("sms:"),smsUrl.indexOf(";"));
                        uri=Uri.parse(urlRawFormat);
                        target.setData(uri);
                        String decodedSmsUrl = Uri.decode(smsUrl);
                        if (decodedSmsUrl.contains(";body=")) {
                            String smsBodyEncoded = decodedSmsUrl.substring(decodedSmsUrl.indexOf(";body=")+6);
                            target.putExtra("sms_body", smsBodyEncoded);
                        }
                    }else{
                        target.setData(Uri.parse(uri.toString()));
                    }

                    if (IntentUtils.isSmsAvailable(adView.getContext())) {
                        target.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The Custom Tab path launches the bare URI with launchUrl, while the
                        // plain-Intent path starts target with the data and flags set above.
                        if(isCustomTab)
                            ((CustomTabsIntent) chromeOrIntent).launchUrl( adView.getContext(), Uri.parse(uri.toString()));
                        else
                            adView.getContext().startActivity(target);
                    }
                } else if ("tel".equals(uri.getScheme())) {
                    if (IntentUtils.isTelAvailable(adView.getContext())) {
                        target.setData(uri);
                        target.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(isCustomTab)
                            ((CustomTabsIntent) chromeOrIntent).launchUrl( adView.getContext(), Uri.parse(uri.toString()));
                        else
                            adView.getContext().startActivity(target);
                    }
                } else {
                    Utility.showInfoLog("vmax", "HandleCommandOpen browser");
                    if (IntentUtils.isBrowserAvailable(adView.getContext())) {
                    		target.setData(uri);
                    	 	target.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            if(isCustomTab){
                                ((CustomTabsIntent) chromeOrIntent).launchUrl( adView.getContext(), Uri.parse(uri.toString()));
                            }else
                                adView.getContext().startActivity(target);
                    }
                }
            } else {
                    Utility.showInfoLog("vmax", "HandleCommandOpen browser2");
            		// Refresh is paused before leaving the ad, and fireClickEvent counts the click
            		// at most once per adView.
            		adView.pauseRefresh();
                    fireClickEvent(urlString);

            		
                    Bundle extras = new Bundle();
                    extras.putString("url", urlString);
            		if(VmaxAdView.isUnityPresent) {
            			Utility.showInfoLog("vmax", "Add Unity orientation value :" + unityOrientation);
            			extras.putInt("unityOrientation", unityOrientation);
            		}
            		
                    // -1 is sent when there is no ad config, as well as when the config gives no
                    // orientation.
                    final int orientationAt = getAdConfig( ) != null ? getAdConfig( ).getOrientation( adView.getRequestedOrientation( ) ) : -1 ;
                    extras.putInt( "screen_orientation", orientationAt );

                    Intent openBrowserActivity = new Intent(adView.getContext(), WebViewFullscreenActivity.class);
                    openBrowserActivity.putExtras(extras);
                    openBrowserActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Registered statically so that onCallBack can later be reached on this
                    // controller.
                    activeController = this;
                    adView.getContext().startActivity(openBrowserActivity);
            }
        }
    }

    /**
     * Needs a map whose "resizeProperties" entry is a HashMap with width and height, either both
     * Strings or both Integers. For example, {"width":"320","height":"50"} opens a 320 by 50 pixel
     * popup with the native close indicator hidden. A String mixed with an Integer, or a
     * non-numeric string, ends in a caught and logged exception, and no popup is created.
     */
    private void resize(Map<String, Object> map) {
    	
    	Utility.showInfoLog("vmax", "HandleCommandResize");
    	
        if (map != null && map.get("resizeProperties") != null) {
        	if (activeReceiver != null)
        		activeReceiver.unregister();
        	activeReceiver = new ConfigurationReceiver();
        	activeReceiver.register(adView.getContext());
            useCustomClose = false;

            HashMap<String, Object> resizeMap = (HashMap<String, Object>) map.get("resizeProperties");
            isResized = true;
            int width;
            int height;
            try {
                if( (resizeMap.get( "width" ) instanceof String ) && (resizeMap.get( "height" ) instanceof String ) ) {
                	// Width and height may arrive as strings
                	width = Integer.valueOf( (String) resizeMap.get( "width" ) );
                	height = Integer.valueOf( (String) resizeMap.get( "height" ) );
                } else {
                	width = (Integer) resizeMap.get( "width" );
                	height = (Integer) resizeMap.get( "height" );
                }
                
                replaceWithPopup(width, height);

                // The size event carries the full screen size, not the resized dimensions.
                fireStateChange(StateProperty.create(VmaxAdView.AdState.RESIZED));
                DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
                fireStateChange(SizeChangeProperty.create(Utility.convertPixelsToDp(metrics.widthPixels), Utility.convertPixelsToDp(metrics.heightPixels)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            return;
        }

    }

	/**
	 * Turns display rotation and current pixel size into an ActivityInfo orientation, covering
	 * devices whose natural orientation is landscape. For example, a phone rotated 90 degrees with
	 * width greater than height takes the first branch and gets LANDSCAPE. A tablet at rotation 0
	 * with width greater than height takes the second branch and also gets LANDSCAPE. The result
	 * is also stored in unityOrientation, unless an exception skips that step.
	 */
	private int getScreenOrientation() {

		int screenOrientation = -1;
		int rotation = 0;
		try {
			if ( adView != null ) {
				rotation = ((Activity) adView.sContext).getWindowManager().getDefaultDisplay().getRotation();
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) adView.sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				int orientation;
				// if the device's natural orientation is portrait:
				if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
						|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
					switch (rotation) {
					case Surface.ROTATION_0:
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					case Surface.ROTATION_90:
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_180:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						break;
					case Surface.ROTATION_270:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					default:
						Utility.showErrorLog("vmax", "Unknown screen orientation. Defaulting to " + "portrait.");
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					}
				} else {
					switch (rotation) {
					case Surface.ROTATION_0:
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_90:
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					case Surface.ROTATION_180:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					case Surface.ROTATION_270:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						break;
					default:
						Utility.showErrorLog("vmax", "Unknown screen orientation. Defaulting to " + "landscape.");
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					}
				}

				screenOrientation = orientation;
			}
			Utility.showInfoLog("vmax", "getScreenOrientation" + screenOrientation);
			unityOrientation = screenOrientation;
		} catch (Exception e) {

		}

		return screenOrientation;
	}
    
    
    /**
     * Acts only when start, end, location, summary and description are all present. Each is cast
     * to String, and the intent built by Utility is started with adView's context.
     */
    private void createCalendarEvent(Map<String, Object> args){
    	if (args != null && args.get("start") != null && args.get("end") != null
                && args.get("location") != null && args.get("summary") != null 
                && args.get("description") != null) {
    		Intent intent = Utility.getCallenderEvent((String) args.get("start"),(String) args.get("end"),
    				(String) args.get("location"),(String) args.get("summary"),(String) args.get("description"));
    		adView.getContext().startActivity(intent);
    	}
    }
    
    private void supports() {
    }
    
    private void playVideo(Map<String, Object> args){
    	 if (args != null && args.get("uri") != null) {
             boolean isCustomTab = false;
             Intent target = null;

             Object chromeOrIntent = Utility.handleChromeandExternalClick(adView.getContext());
             if(chromeOrIntent != null && chromeOrIntent instanceof Intent){
                 target = (Intent) chromeOrIntent;
                 isCustomTab = false;
             }else{
                 final CustomTabsIntent customTabs = (CustomTabsIntent) chromeOrIntent;
                 target = customTabs.intent;
                 isCustomTab = true;
             }

             target.setDataAndType(Uri.parse((String) args.get("uri")), "video/*");

             if(isCustomTab)
                 ((CustomTabsIntent) chromeOrIntent).launchUrl( adView.getContext(), Uri.parse((String) args.get("uri")));
             else
                 adView.getContext().startActivity(target);
         }
    }
    
    /**
     * The picture title is the base file name of the URI. The bitmap is fetched asynchronously,
     * and on success it is inserted into MediaStore with an empty description.
     */
    private void storePicture(Map<String, Object> args){
        if (args != null && args.get("uri") != null) {
        	
           final String imageName = FilenameUtils.getBaseName((String) args.get("uri"));
           new AdRequester().requestBitmap(new HttpRequests.ResponseListener<Bitmap>() {
				
				@Override
				public void onResponse(Bitmap response, Map<String, String> headers) {
					MediaStore.Images.Media.insertImage(adView.getContext().getContentResolver(), response, imageName, "");
				}
			},new HttpRequests.ErrorListener() {
				
				@Override
				public void onError(Object error) {
				}
			}, (String) args.get("uri"));
        }
        

    }

    /**
     * Sends the creative's starting properties in a fixed order: screen size, supported features,
     * placement type, viewable, the DEFAULT state, and adView's current size. The ready event
     * comes last, after every property has been pushed. Any exception stops the sequence silently.
     */
    public void sendInitialState() {
        try {
            DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
            fireStateChange(ScreenSizeProperty.create(Utility.convertPixelsToDp(metrics.widthPixels), Utility.convertPixelsToDp(metrics.heightPixels)));
            fireStateChange(new SupportsProperty()
                    .setTel(IntentUtils.isTelAvailable(adView.getContext()))
                    .setSms(IntentUtils.isSmsAvailable(adView.getContext()))
                    .setCalendar(IntentUtils.isCalendarAvailable(adView.getContext()))
                    .setStorePicture(IntentUtils.isStorePictureSupported(adView.getContext()))
                    .setInlineVideo(true));

            fireStateChange(PlacementTypeProperty.create(adView.getPlacementType()));
            fireStateChange(ViewableProperty.create(true));
            fireStateChange(StateProperty.create(VmaxAdView.AdState.DEFAULT));
            fireStateChange(SizeChangeProperty.create(Utility.convertPixelsToDp(adView.getWidth()), Utility.convertPixelsToDp(adView.getHeight())));
            fireReadyEvent();
        } catch (Exception e) {
        }
    }

    /**
     * The property's toString must produce JSON members without the outer braces, because they are
     * wrapped here into a single object literal for fireChangeEvent.
     */
    public void fireStateChange(MraidProperty mraidProperty) {
        String json = "{" + mraidProperty.toString() + "}";
        executeJavascript("window.mraidbridge.fireChangeEvent(" + json + ");");
    }

    public void handleMraidUrl(String url) {
    	Utility.showInfoLog("vmax", "url in handleMraidJsCallBack in MraidAdController "+url);
        String urlString = url.substring(url.indexOf("mraid://") + 8);
        JSONObject json = null;
        try {
            json = new JSONObject(urlString);
            if (json != null) {
                dispatchCommand(json);
            }
            fireNativeCallComplete(url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Bound to the constructing thread's Looper. Message 0 loads the posted response with headers
     * read from the ad config, not the header map passed to the constructor.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                loadContent(message.getData().getString("response"), getAdConfig().getHeaders());
            }
            return true;
        }
    });

     /**
      * Empty or null content is reported as null, and the shared receiver is unregistered and
      * cleared. Otherwise, when parserEnabled is set, header values turn flags on. For example, an
      * auto-launch header of "0" sets hasAutoLaunchWindows but leaves autoLaunchWindows false, so
      * showExpandPopup disables automatic window opening. The flags are never turned back off by a
      * later load.
      */
     public void loadContent(String content, Map<String, String> headers) {
         Utility.showInfoLog( "vmax", "mraid invokeParser "+ parserEnabled);
            if(parserEnabled) {
                if(TextUtils.isEmpty(content)){
                    content = null;
                    setContent(content);
                    if (activeReceiver != null) {
                        if(activeReceiver.isRegistered())
                        {
                            activeReceiver.unregister();
                        }
                        activeReceiver = null;
                    }
                    contentCallback.onContentLoaded(null);
                    return;
                }

                if(headers!=null && headers.containsKey("X-VSERV-AUTO-LAUNCH-WINDOWS")
                     && !TextUtils.isEmpty(headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS"))){
                     if(headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS").equals("1"))
                     {
                        autoLaunchWindows = true;
                     }
                     hasAutoLaunchWindows = true;
                }
    			if (headers != null && headers.containsKey("X-VSERV-MANUAL-MEDIA-PLAYBACK")
    					&& !TextUtils.isEmpty(headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK"))) {
    				if (headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK").equals("1")) {
    					manualMediaPlayback = true;
    				}
    				hasManualMediaPlayback = true;
    			}
                
                if (cachingMode != null && cachingMode.equalsIgnoreCase("2")) {
					content = "<script>var vservIsCachingEnabled=1;</script>"+ content;
                }
            } else {
                if(TextUtils.isEmpty(content)) {
                    content = null;
                    setContent(content);
                    if (activeReceiver != null) {
                        if (activeReceiver.isRegistered()) {
                            activeReceiver.unregister();
                        }
                        activeReceiver = null;
                    }
                    contentCallback.onContentLoaded(null);
                    return;
                }
            }

         setContent(content);
         contentCallback.onContentLoaded(content);
    }

    public void setUrlList(List<String> urlList){
    	this.urlList = urlList;
    }
    public void setParserEnabled(boolean parserEnabled){
        this.parserEnabled = parserEnabled;
    }

    /**
     * Reached from onDismiss, so it runs however the popup closes. It takes the WebView out of the
     * popup layout and restores any forced orientation. For uxType 0 it re-adds the WebView to
     * adView and reports DEFAULT. For other uxType values it destroys the WebView. All exceptions
     * are swallowed.
     */
    public void closeExpandView() {
        try {
            Utility.showInfoLog("vmax", "HandleCommandClose");
                if (popupWindow != null) {
                    // Only on Marshmallow and above, and only for expanded (not resized) popups,
                    // does this path itself send willDismissAd or onAdCollapsed and call
                    // dismissExpandView.
                    if(Utility.isMarshmallowandAbove() && !isResized) {
                        if (adView.getUxType() != 0) {
                            Utility.showInfoLog("vmax", "HandleCommandClose willDismissAd");
                            adView.willDismissAd();
                        }
                        else  if(adView.getUxType()==0){
                            Utility.showInfoLog("vmax", "HandleCommandClose onAdCollapsed");
                            adView.onAdCollapsed();
                        }
                        dismissExpandView();
                    }
                    expandLayout.removeView(expandedWebView);


                    if (orientationForced) {
                        orientationForced = false;
                        ((Activity) adView.sContext).setRequestedOrientation( adView.getPreviousOrientation( ) );
                    }
                    // The config size is treated as dp and converted to pixels for the layout,
                    // while the size-change event below sends the config values unconverted.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( Utility
                            .convertDpToPixel( getAdConfig( ).getWidth( ) ), Utility.convertDpToPixel( getAdConfig( ).getHeight( ) ) );

                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    
                    if ( adView != null && adView.getUxType( ) == 0 ) {
	                    adView.addView(expandedWebView, params);
	                    
	                    
	                    fireStateChange(StateProperty.create(VmaxAdView.AdState.DEFAULT));
	                    fireStateChange(SizeChangeProperty.create(getAdConfig( ).getWidth( ), getAdConfig( ).getHeight( )));
                    } else {
                    	expandedWebView.setLayoutParams(params);
 
	                    expandedWebView.stopLoading();
	                    expandedWebView.destroy();
                    }


                    if ( adView != null && adView.getUxType( ) == 0 ) {
                        adView.resumeRefresh( );
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Executes javascript from WebView
     */
    @SuppressLint("NewApi")
    protected void executeJavascript(String binding) {
        // Picks the first live target in order: the expanded WebView unless it is destroyed, then
        // adView's child 0, then child 1, if either is a WebView. KitKat and above use
        // evaluateJavascript, and older versions load a javascript: URL. A null binding or an
        // exception does nothing.
        if (binding != null) {
            try {
                if (expandedWebView != null && !expandedWebView.isDestroyed()) {
                    if (Utility.isKitkatandAbove()) {
                        expandedWebView.evaluateJavascript(binding, null);
                    } else {
                        expandedWebView.loadUrl("javascript:" + binding);
                    }

                } else if (adView != null && adView.getChildAt(0) instanceof WebView) {
                    if (Utility.isKitkatandAbove()) {
                        ((WebView) adView.getChildAt(0)).evaluateJavascript(binding, null);
                    } else {
                        ((WebView) adView.getChildAt(0)).loadUrl("javascript:" + binding);
                    }
                } else if (adView != null && adView.getChildAt(1) instanceof WebView)

                {
                    if (Utility.isKitkatandAbove()) {
                        ((WebView) adView.getChildAt(1)).evaluateJavascript(binding, null);
                    } else {
                        ((WebView) adView.getChildAt(1)).loadUrl("javascript:" + binding);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * false tears the popup down: non-zero uxType views get willDismissAd only below Marshmallow,
     * and uxType 0 collapses unless resized. true installs the back-key handling and collapses
     * uxType 0 when not resized. activeController is cleared only on true.
     */
    @Override
    public void onCallBack(boolean isActivityLoaded) {
            Utility.showInfoLog("vmax", "onCallBack : "+isActivityLoaded);
        if(!isActivityLoaded){
            if(adView.getUxType()!=0) {
                 if(!Utility.isMarshmallowandAbove()){
                     adView.willDismissAd();
                 }
            }
            else  if(adView.getUxType()==0 && !isResized){
                adView.onAdCollapsed();
            }
            dismissExpandView();
        }
        else {

            registerBackKeyListener();
            if(adView.getUxType()==0 && !isResized) {
                adView.onAdCollapsed();
            }
            activeController = null;
        }
    }

    /**
     * Fire ready event to mraid.js
     */
    public void fireReadyEvent() {
        executeJavascript("window.mraidbridge.fireReadyEvent();");
    }

    /**
     * Fire complete event to mraid.js
     */
    public void fireNativeCallComplete(String action) {
        executeJavascript("window.mraidbridge.nativeCallComplete(" + JSONObject.quote(action) + ");");
    }


    /**
     * Add an onKeyListener and handle the back key.
     */
    public void registerBackKeyListener() {
        Utility.showInfoLog("vmax", "back key on webview");
        // The popup content's first child is the ad WebView, because showExpandPopup inserted it
        // at index 0.
        if(popupWindow!=null && ((ViewGroup) popupWindow.getContentView()).getChildAt(0) != null) {
            ((ViewGroup) popupWindow.getContentView()).getChildAt(0).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every back-key down is consumed. The popup closes only when the native close
                    // indicator is visible, so with a custom close the back key does nothing.
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (closeIndicator.getVisibility() == android.view.View.VISIBLE) {

                            if(!isResized && adView.getUxType()!=0){
                                adView.willDismissAd();
                            }
                            else  if(!isResized && adView.getUxType()==0){
                                adView.onAdCollapsed();
                            }
                            dismissExpandView();

                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Tracks a click at most once per adView through isClickTracked, sending urlString to
     * AdRequester.fireTracker with the shared tracking context.
     */
    public void fireClickEvent( String urlString ) {
        Utility.showInfoLog( "vmax", "mraidadcontroller fireClickEvent");
        if( adView != null ) {
            Utility.showInfoLog( "vmax", "mraidadcontroller fireClickEvent mAdView not null");
            if ( !adView.isClickTracked && !"vmax".equals( "jio" ) ) {
                adView.isClickTracked = true;
                AdRequester adReq = new AdRequester( );
               
                adReq.fireTracker( VmaxAdView.trackingContext, urlString );
               
            }
        }
    }

    public void markLoaded() {
        loadComplete = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call repeatedly. It dismisses and forgets the popup, then on adView dismisses the
     * dummy popup and resumes refresh. Finally it unregisters and clears the shared receiver.
     * Dismissing the popup also triggers onDismiss and so closeExpandView.
     */
    public void dismissExpandView() {
    	Utility.showInfoLog("vmax", "dismissExpandView");
        if (popupWindow != null) {
        	popupWindow.dismiss();
            popupWindow = null;
        }
        
        if(adView!=null) {
            adView.dismissDummyPopupImmediat();
                Utility.showDebugLog("vmax", "Resuming Refresh");
                adView.resumeRefresh();
        }

        if (activeReceiver != null) {
            if(activeReceiver.isRegistered())
            {
                activeReceiver.unregister();
            }
            activeReceiver = null;
        }

    }

    public List<String> getUrlList(){
    	return urlList;
    }

    @Override
    public void onClick(View v) {
    	Utility.showInfoLog("vmax", "onClick");
        // The id is resolved by name at runtime, so only the close button inflated into the expand
        // layout matches.
        if (v.getId() == adView.getContext().getResources()
                .getIdentifier("iv_close_button", "id", adView.getContext().getPackageName())) {
            if(adView.getUxType()!=0) {
                if(adView!=null){
                    adView.onAdView(1);
                }
                // On Marshmallow and above willDismissAd is not sent here. closeExpandView,
                // reached through onDismiss, sends it for popups that are not resized.
                if(!Utility.isMarshmallowandAbove()){
                    adView.willDismissAd();
                }
            }
            else  if(adView.getUxType()==0){
                adView.onAdCollapsed();
            }
            dismissExpandView();
        }
    }

    @Override
    public void onDismiss() {
    	Utility.showInfoLog("vmax", "onDismiss");
    	closeExpandView();

    }

    /**
     * Maps the functionName strings sent by the creative. fromName matches with a case-sensitive
     * linear scan, and null or unknown names give UNSPECIFIED, which dispatchCommand ignores.
     */
    enum MraidCommand {
        CLOSE("close"),
        EXPAND("expand"),
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        GET_EXPAND_PROPERTIES("getExpandProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
        SET_EXPAND_PROPERTIES("setExpandProperties"),
        SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
        GET_ORIENTATION_PROPERTIES("getOrientationProperties"),
        GET_PLACEMENT_TYPE("getPlacementType"),
        PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"),
        GET_CURRENT_POSITION("getAdCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        SUPPORTS("supports"),
        GET_SCREEN_SIZE("getScreenSize"),
        CREATE_CALENDAR_EVENT("createCalendarEvent"),
        UNSPECIFIED("");

        private String command;

        MraidCommand(String command) {
            this.command = command;
        }

        private static MraidCommand fromName(String name) {
            for (MraidCommand mraidCommand : values()) {
                if (mraidCommand.command.equals(name)) {
                    return mraidCommand;
                }
            }
            return UNSPECIFIED;
        }
    }

}
