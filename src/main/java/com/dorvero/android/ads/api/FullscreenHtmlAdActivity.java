/*
 * Shows a full-screen HTML ad in a WebView that AdViewHolder already holds, along with its ad view
 * and MRAID controller, and reads display options from the launching intent. onCreate either
 * writes the HTML to a disk cache and loads the cached file, or shows the held WebView at once. On
 * the caching path, AdWebViewClient callbacks attach and size the view, inject CSS and the MRAID
 * script, fire the impression and start viewability tracking. The close button, Back and
 * releaseAds all end tracking, destroy the WebView, release the ad view, clear the holder and
 * finish.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdWebViewClient;
import com.dorvero.android.ads.common.listeners.WebViewCallback;
import com.dorvero.android.ads.mediation.VmaxMOATAdapter;
import com.dorvero.android.ads.mediation.partners.VmaxOM;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class FullscreenHtmlAdActivity extends Activity{
    /**
     * Static, so it is shared by every instance. onResume sets it, and onBackPressed and the close
     * button clear it.
     */
    public static boolean isActive = false;
    private Bundle intentExtras;
    private ProgressBar loadingProgress;
    private RelativeLayout webViewContainer;
    private AdWebViewClient webViewClient;
    private SafeWebView webView;
    private ImageView closeButton;
    /**
     * All three are taken from the AdViewHolder singleton in onCreate. None is created here.
     */
    VmaxAdView adView;
    MraidController adTracker;
    AdViewHolder adRegistry;
    private String apiName;
    private String impressionScript;
    private String  viewabilityType;
    /**
     * Chooses the onCreate path: true caches and then loads the HTML, false shows the held WebView
     * as it is.
     */
    private boolean adNotCached;
    /**
     * Created by setupViewability. Each teardown path ends its session and sets it to null, so a
     * second teardown skips it.
     */
    public VmaxMOATAdapter moatAdapter;
    public VmaxOM omAdapter;
    RelativeLayout htmlLayout;

    /**
     * Adds a style sheet to the page and inserts each rule in order. Each rule goes, unescaped,
     * inside a single-quoted JavaScript string literal.
     */
    private void injectCssRules(WebView webView, String... rules) {
        // script carries the javascript: prefix that loadUrl needs. jsString holds the same code
        // without it, for evaluateJavascript.
        StringBuilder script    = new StringBuilder("javascript:");
        StringBuilder jsString  = new StringBuilder("");
        // The typeof guards create the customSheet style element only once, and skip pages that
        // have no document.head.
        script.append("if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {" +
                "var customSheet = (function() {" +
                "var style = document.createElement(\"style\");" +
                "style.appendChild(document.createTextNode(\"\"));" +
                "document.head.appendChild(style);" +
                "return style.sheet;" +
                "})();" +
                "}");
        jsString.append("if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {" +
                "var customSheet = (function() {" +
                "var style = document.createElement(\"style\");" +
                "style.appendChild(document.createTextNode(\"\"));" +
                "document.head.appendChild(style);" +
                "return style.sheet;" +
                "})();" +
                "}");

        script.append("if (typeof(customSheet) != 'undefined') {");

        jsString.append("if (typeof(customSheet) != 'undefined') {");
        int index = 0;
        for (String rule : rules) {
            // Rules are inserted at rising indexes, so {"a{}", "b{}"} becomes insertRule('a{}',
            // 0); insertRule('b{}', 1); and keeps the given order.
            script.append("customSheet.insertRule(")
                    .append("'").append(rule).append("', ").append(index)
                    .append(");");
            index++;
        }

        script.append("}");
        index = 0;
        for (String rule : rules) {
            jsString.append("customSheet.insertRule(")
                    .append("'").append(rule).append("', ").append(index)
                    .append(");");
            index++;
        }

        jsString.append("}");
        // evaluateJavascript is only available from KitKat (API 19). Older WebViews run the script
        // as a javascript: URL.
        if (Utility.isKitkatandAbove()) {
            webView.evaluateJavascript(jsString.toString(),null);
        } else {
            webView.loadUrl(script.toString());
        }
    }

    /**
     * Writes adSource into the disk cache under urlName on a background thread. Back on the main
     * thread, it loads the cached file into the WebView.
     */
    private void cacheAndLoadHtml(final String adSource, final String urlName) {
        new AsyncTask<Void, Void, DiskLruCache>() {

            @Override
            protected DiskLruCache doInBackground(Void... params) {
                // A null result means the write failed. onPostExecute then falls back to showing
                // the close button.
                return FileUtils.saveFileInCache(adSource, urlName, FullscreenHtmlAdActivity.this); //cache first then load
            }

            @Override
            protected void onPostExecute(DiskLruCache cache) {
                try {
                    if (webViewClient != null) {
                        // Cleared on both outcomes, before anything is loaded.
                        webViewClient.setLoading(false);
                    }
                    if (cache != null && webView !=null) {
                        setupViewability(webView);
                        // The page is loaded from the cached local file path that the cache
                        // returns for urlName.
                        webView.loadUrl("file://"+cache.getHTMLFilePath(urlName));
                    } else {
                        // Nothing can load, so the spinner gives way to the close button.
                        loadingProgress.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure here is only printed, so the activity stays open in whatever
                    // state it reached.
                    e.printStackTrace();
                }
            }


        }.execute();


    }
    /**
     * Collects the close button and the spinner, skipping either one if it is null. The list goes
     * to the OM adapter together with the WebView.
     */
    private List<View> getTrackedViews() {
        List<View> views = new ArrayList<View>();
        if(closeButton!=null){
            views.add(closeButton);
        }
        if(loadingProgress!=null){
            views.add(loadingProgress);
        }

        return views;
    }

   /**
    * Runs the impression script only when apiName equals "2", ignoring case, and the script is not
    * empty. apiName is read from the intent in onCreate.
    */
   public void fireImpression(){
       if(apiName.equalsIgnoreCase("2") &&  impressionScript != null && !TextUtils.isEmpty(impressionScript)){
           // Posted to the main looper, because the WebView must be used on the UI thread even
           // when this is called from elsewhere.
           Handler handler = new Handler(Looper.getMainLooper());
           handler.post(new Runnable() {
               @Override
               public void run() {
                   Utility.showDebugLog("vmax", "Handling impression for Interstitial Ads");
                   // Skips the script if teardown has already destroyed the WebView.
                   if (webView != null && !webView.isDestroyed()) {
                       if (Utility.isKitkatandAbove()) {
                           webView.evaluateJavascript(impressionScript,null);
                       } else {
                           webView.loadUrl("javascript:"+impressionScript);
                       }
                   }

               }
           });

       }
   }
    /**
     * Any exception is swallowed, so tracking can be missing without any sign. For example, a null
     * viewabilityType throws before either adapter is built.
     */
    void setupViewability(WebView webView) {
        try {
            // The Moat adapter is created only for the "Moat" type, ignoring case. The OM adapter
            // below is created for every type.
            if(viewabilityType.equalsIgnoreCase("Moat")){
                moatAdapter = new VmaxMOATAdapter(this.getApplication());
                moatAdapter.registerDisplayAd(webView);
            }
            omAdapter = new VmaxOM(this.getApplication());
            omAdapter.registerDisplayAd(webView, getTrackedViews());
        } catch (Exception e) {
        }
    }

    /**
     * Public teardown, the same as the close button except that it does not call handleAdClosed
     * and leaves isActive unchanged.
     */
    public void releaseAds(){
        if(moatAdapter != null){
            moatAdapter.endDisplayAdSession();
            moatAdapter = null;
        }
        if(omAdapter != null){
            omAdapter.endDisplayAdSession();
            omAdapter = null;
        }
        if(webView!=null){
            webView.destroy();
        }
        if(adView!=null){
            adView.releaseFullscreenAd();
        }
        if(adRegistry!=null){
            adRegistry.clearInstance();

        }
        finish();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try{
        // On TV the D-pad center key is forwarded to the ad as a touch
        if(Utility.getCurrentModeType(this)==Configuration.UI_MODE_TYPE_TELEVISION && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
            long downTime = event.getDownTime();
            long eventTime = event.getEventTime();
            int[] screenDim = Utility.getScreenDim(FullscreenHtmlAdActivity.this);
            // The synthetic touch uses the key's timing and action, at the two values
            // Utility.getScreenDim returns as x and y.
            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, event.getAction(), screenDim[0], screenDim[1], 0);
            webView.dispatchTouchEvent(motionEvent);
        }}catch (Exception e){
        }
        // Every key, forwarded or not, still goes through normal dispatch. Exceptions above, such
        // as a null webView, are ignored.
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onBackPressed() {
        isActive = false;
        if(moatAdapter != null){
            moatAdapter.endDisplayAdSession();
            moatAdapter = null;
        }
        if(omAdapter != null){
            omAdapter.endDisplayAdSession();
            omAdapter = null;
        }
        if(webView!=null){
            webView.destroy();
        }
        if(adView!=null){
            adView.handleAdClosed();
            adView.releaseFullscreenAd();
        }
        if(adRegistry!=null){
            adRegistry.clearInstance();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        String errorMsg = "";
        if (intentExtras != null) {
            // Lets the ad appear over the lock screen, wake the display and keep it on.
            if (intentExtras.getBoolean("keepScreenOn")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (Utility.isKitkatandAbove()) {
                // Sticky immersive mode hides the status and navigation bars until the user swipes
                // them back.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // The WebView and listeners are prepared elsewhere and handed over through this
            // singleton. A null holder ends with "Container is Null".
            adRegistry  = AdViewHolder.getInstance();
            if (adRegistry != null && intentExtras != null) {
                adView = adRegistry.getAdView();
                adTracker = adRegistry.getEventListener();
                webView     = adRegistry.getAdSession();
                // The layout and views are looked up by resource name in the host package at
                // runtime.
                setContentView(getResources().getIdentifier("vmax_activity_fullscreen_html_ad", "layout", getPackageName()));
                webViewContainer = (RelativeLayout) findViewById(getResources().getIdentifier("webViewContainer", "id", getPackageName()));
                closeButton = (ImageView) findViewById(getResources().getIdentifier("iv_close_button", "id", getPackageName()));
                if(Utility.getCurrentModeType(FullscreenHtmlAdActivity.this)==Configuration.UI_MODE_TYPE_TELEVISION) {
                    // On TV the close icon is swapped for a back arrow, because a D-pad has no
                    // tap.
                    closeButton.setImageResource(getResources().getIdentifier("vmax_back_arrow", "drawable", getPackageName()));
                }
                loadingProgress = (ProgressBar) findViewById(getResources().getIdentifier("waitImg", "id", getPackageName()));
                htmlLayout = (RelativeLayout) findViewById(getResources().getIdentifier("fullscreenHtmlLayout", "id", getPackageName()));

                String bgColor              = intentExtras.getString("bgColor");
                String adSource             = intentExtras.getString("htmlData");
                String urlName              = intentExtras.getString("htmlPath");
                apiName                     = intentExtras.getString("apiName");
                adNotCached                 = intentExtras.getBoolean("adNotCached");
                impressionScript            = intentExtras.getString("impressionHeader");
                viewabilityType             = intentExtras.getString("viewAbilityType");
                // UNSPECIFIED is the default, so a missing extra leaves the orientation alone.
                int orientationRequested    = intentExtras.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (webView != null) {
                    // bgColor must be present and accepted by Color.parseColor. Black is skipped,
                    // and any other colour is painted on the layout.
                    if(htmlLayout !=null && !bgColor.equalsIgnoreCase("#000000")){
                        htmlLayout.setBackgroundColor(Color.parseColor(bgColor));
                    }
                    // A transparent WebView lets the layout's background show behind the ad.
                    webView.setBackgroundColor(Color.parseColor("#00000000"));
                    if(adView !=null){
                        // Gives the ad view a reference to this activity.
                        adView.setFullscreenHTMLActivityContenxt(this);
                    }
                    // Same teardown as onBackPressed: end tracking, destroy the WebView, clear
                    // isActive, notify and release the ad view, clear the holder, finish.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(moatAdapter != null){
                                moatAdapter.endDisplayAdSession();
                                moatAdapter = null;
                            }
                            if(omAdapter != null){
                                omAdapter.endDisplayAdSession();
                                omAdapter = null;
                            }
                            if(webView!=null){
                                webView.destroy();
                            }
                            isActive = false;
                            if(adView!=null){
                            adView.handleAdClosed();
                            adView.releaseFullscreenAd();
                            }

                            if (adRegistry != null) {
                                adRegistry.clearInstance();
                            }
                            finish();
                        }
                    });
                    // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, and it is widened to
                    // SENSOR_LANDSCAPE so that both landscape directions work. Any other value,
                    // such as 1 for portrait, is applied as given.
                    if (orientationRequested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        if(orientationRequested==0){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }else{
                        setRequestedOrientation(orientationRequested);}
                    }


                    // Kept hidden until onWebViewLoaded, so a half-loaded page is never shown.
                    webView.setVisibility(View.GONE);
                    webViewClient = new AdWebViewClient(true, new WebViewCallback() {
                        @Override
                        public void onAddWebView() {
                            // Attaches the WebView and gives it focus, so that key and touch input
                            // reach the ad.
                            webViewContainer.addView(webView);
                            webView.requestFocus();
                            webView.setFocusable(true);
                            webView.setFocusableInTouchMode(true);
                        }

                        @Override
                        public void onWebViewLoaded() {
                            // Loading is finished, so the spinner is replaced by the close button.
                            loadingProgress.setVisibility(View.GONE);
                            closeButton.setVisibility(View.VISIBLE);
                                // An explicit zoom extra wins. Otherwise the height is taken from
                                // the content.
                                if (intentExtras.containsKey("screenWideConfig")) {
                                    float zoomby = intentExtras.getFloat("screenWideConfig");
                                    Utility.showErrorLog("vmax", "zoomby: " + zoomby);
                                    if (Utility.isKitkatandAbove()) {
                                        webView.evaluateJavascript("document.body.style.zoom=" + zoomby,null);
                                    } else {
                                        webView.loadUrl("javascript:document.body.style.zoom=" + zoomby);
                                    }
                                } else {
                                    // The content height is converted from dp to pixels. For
                                    // example, 480 gives convertDpToPixel(480), centred in the
                                    // parent. A height of 0 means nothing has been measured yet,
                                    // so the view fills the parent.
                                    int sfactor = webView.getContentHeight();
                                    Utility.showDebugLog("vmax", "FullScreen HTML onWVLoaded:" + sfactor);
                                    RelativeLayout.LayoutParams lp;
                                    if (sfactor != 0) {
                                        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  Utility.convertDpToPixel(sfactor));
                                    }else{
                                        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
                                    }
                                   lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    webView.setLayoutParams(lp);
                                }
                            // Clears the default body margin, so the creative touches the edges.
                            injectCssRules(webView, new String[]{"body{margin: 0;}"});
                            if(Utility.isKitkatandAbove()){
                                // Injects the MRAID script that Utility loads under the name
                                // vmax_mraid.js.
                                webView.evaluateJavascript(Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js", getClass()),null);
                            }else {
                                webView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js", getClass()));
                            }
                            // Order: show the view, fire the impression, report it shown, then set
                            // up viewability and start whichever adapters exist.
                            webView.setVisibility(View.VISIBLE);
                            fireImpression();
                            adView.handleAdShown();
                            setupViewability(webView);
                            if(moatAdapter != null){
                                moatAdapter.displayStartTracking();
                            }
                            if(omAdapter != null){
                                omAdapter.displayStartTracking();
                            }
                        }

                        @Override
                        public void onWebViewInteract() {
                            Utility.showDebugLog("vmax", "FullScreen HTML didWebViewInteract");
                            if(adView != null){

                                // new Handler() binds to the calling thread's looper, which is the
                                // UI thread for WebView client callbacks.
                                final Handler handler = new Handler();
                                final Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        adView.handleAdInteraction();

                                    }

                                };
                                // The interaction is reported 500 ms after the callback, not at
                                // once.
                                handler.postDelayed(runnable, 500);


                            }
                        }
                    },this);
                    // The controller is attached before the client is installed on the WebView.
                    webViewClient.setMraidController(adTracker);
                    webView.setWebViewClient(webViewClient);
                    // The spinner shows while the HTML is cached. The page then loads from the
                    // file, and onWebViewLoaded finishes the setup.
                    if(adNotCached){
                        loadingProgress.setVisibility(View.VISIBLE);
                        cacheAndLoadHtml(adSource, urlName);
                    }else{
                        // The held WebView is already loaded, so it is attached, focused and shown
                        // at once, with the impression fired straight away.
                        webViewClient.setWebView(webView);
                        webViewContainer.addView(webView);
                        if (webViewClient != null) {
                            webViewClient.setLoading(false);
                        }
                        webView.requestFocus();
                        webView.setFocusable(true);
                        webView.setFocusableInTouchMode(true);
                        webView.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        fireImpression();
                        adView.handleAdShown();

                        if(moatAdapter != null){
                            moatAdapter.displayStartTracking();
                        }
                        if(omAdapter != null){
                            omAdapter.displayStartTracking();
                        }
                    }

                } else {
                    errorMsg = "WebView is Null";
                }
            } else {
                errorMsg = "Container is Null";
            }
        } else {
            errorMsg = "Ad cannot be launched";
        }
        // errorMsg is set only when a setup check failed, and then the activity closes at once.
        if (!errorMsg.isEmpty()) { //Found some errors, closing activity
            Utility.showErrorLog("vmax", errorMsg);
            finish();

        }
    }
    @Override
    protected void onResume() {
        // Marks a full-screen ad as showing each time this activity comes to the front.
        isActive = true;
        super.onResume();
    }
}
