package com.dorvero.android.ads.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvero.android.ads.common.DataJobService;
import com.dorvero.android.ads.common.DataService;
import com.dorvero.android.ads.common.RegionCheckListener;
import com.dorvero.android.ads.network.HttpRequests;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Only one instance exists, obtained through getInstance, so every setter below changes state seen
 * by all callers in the process.
 */
public class VmaxSdk extends AddOns implements Constants.AdDataManager {
    /**
     * Null until setUserGender is called. Readers must handle the unset case.
     */
    private Gender gender;
    private UserAge userAge;
    /**
     * Starts empty rather than null. setUserEmail replaces it with whatever
     * Utility.emailValidation returns for the input.
     */
    private String userEmail = "";
    /**
     * Kept as text, not as a Boolean. It stays null until setUserDidIAP runs.
     */
    private String userDidIAP = null;
    private String userDidIncent = null;
    /**
     * Public and assigned by reference in setCustomData, so later changes the caller makes to its
     * map are seen here.
     */
    public Map<String, String> globalCustomData;
    private String adAuthKey;
    /**
     * Replaced with a new WebView on each createWebView call. The timeout timer and the error
     * callback act on whichever view is current.
     */
    private WebView webView;
    /**
     * Set by startTimeoutTimer. Cancelled by setSubscriberid and by a page load error.
     */
    private CountDownTimer timeoutTimer;
    private String loginId = null;
    /**
     * Each constant carries a one-letter code that getGender returns for use in requests.
     */
    static public enum Gender {
        GENDER_MALE("M"),
        GENDER_FEMALE("F");
        private String gender;

        Gender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }
    }

    /**
     * Six age bands, each carrying a short code, AG1 through AG6 in ascending order, returned by
     * getAge.
     */
    static public enum UserAge {
        AGE_18to24("AG1"),
        AGE_25to34("AG2"),
        AGE_35to44("AG3"),
        AGE_45to54("AG4"),
        AGE_55to64("AG5"),
        AGE_ABOVE65("AG6");
        private String age;

        UserAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }
    }

    /**
     * NONE is the default through the logLevel field. DEBUG is the only other level.
     */
    static public enum LogLevel {
        NONE,
        DEBUG;
    }

    public static enum CacheMode {
        VIDEO;
    }

    /**
     * The constant carries the text "VMAP" in its private field.
     */
    public static enum RequestType {
        REQUEST_TYPE_VMAP("VMAP");
        private String requestType;

        RequestType(String requestType) {
            this.requestType = requestType;
        }
    }

    /**
     * Partners are identified by numeric strings, which getViewabilityPartner returns.
     */
    static public enum ViewabilityPartner {
        IAS("1"),
        MOAT("2");
        private String viewabilityPartner;

        ViewabilityPartner(String viewabilityPartner) {
            this.viewabilityPartner = viewabilityPartner;
        }

        public String getViewabilityPartner() {
            return viewabilityPartner;
        }
    }

    /**
     * Each player constant carries a display label that getContentVideoPlayer returns.
     */
    static public enum ContentVideoPlayer {
        EXO_PLAYER("ExoPlayer"),
        JW_PLAYER("JwPlayer"),
        OTHER("Other");
        private String contentVideoPlayer;

        ContentVideoPlayer(String contentVideoPlayer) {
            this.contentVideoPlayer = contentVideoPlayer;
        }

        public String getContentVideoPlayer() {
            return contentVideoPlayer;
        }
    }

    /**
     * Each handler constant carries a label that getContentVideoHandler returns. OTHER covers any
     * handler that is not the IMA SDK.
     */
    static public enum ContentVideoHandler {
        IMA_SDK("Ima"),
        OTHER("Other");
        private String contentVideoHandler;

        public String getContentVideoHandler() {
            return contentVideoHandler;
        }

        ContentVideoHandler(String contentVideoHandler) {
            this.contentVideoHandler = contentVideoHandler;
        }
    }


    /**
     * Logging stays off until setLogLevel(DEBUG) is called.
     */
    private LogLevel logLevel = LogLevel.NONE;

    public static enum MediaType {
        VIDEO;
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VmaxSdk instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private VmaxSdk() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances and split the state between them.
     */
    public static synchronized VmaxSdk getInstance() {
        if (instance == null) {
            instance = new VmaxSdk();
        }
        return instance;
    }


    public static String getSDKVersion() {
        // DON'T CHANGE THIS STRING.
        return "A-AN-3.11.0";
    }

    /**
     * Stored as given, with no check. Null or empty values are accepted.
     */
    public void setAdAuthKey(String key) {
        this.adAuthKey = key;
    }

    public String getAdAuthKey() {
        return this.adAuthKey;
    }

    /**
     * Stores the login id of the user.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogLevel getLogLevel() {
        return this.logLevel;
    }

    /**
     * Sets custom key/value data for ad requests.
     */
    public void setCustomData(Map<String, String> customData) {
        // The map is stored as given, not copied, and null clears it.
        this.globalCustomData = customData;
    }

    public void setUserGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getUserGender() {
        return this.gender;
    }

    public void setUserAge(UserAge age) {
        this.userAge = age;
    }

    public UserAge getUserAge() {
        return this.userAge;
    }

    public void setUserEmail(String userEmail) {
        // Whatever Utility.emailValidation returns for the input is stored, so the getter may
        // return something other than what was passed.
        this.userEmail = Utility.emailValidation(userEmail);
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    /**
     * Writes static fields in Constants, so the consent state is process-wide. The argument order
     * is applicability first, consent second.
     */
    public void setUserConsent(boolean isGdprApplicable, boolean userConsentAcquired) {
        Constants.userConsentAcquired = userConsentAcquired;
        Constants.isGdprApplicable = isGdprApplicable;
    }

    public String getUserCity() {
        return userCity;
    }

    /**
     * Defaults to an empty string, so getUserCity never returns null unless setUserCity(null) is
     * called.
     */
    private String userCity = "";

    public void setUserCity(String city) {
        this.userCity = city;
    }

    /**
     * String.valueOf on a Boolean stores "true" or "false". A null argument is stored as the
     * four-letter text "null", not as null.
     */
    public void setUserDidIAP(Boolean userDidIAP) {
        try {
            this.userDidIAP = String.valueOf(userDidIAP);
        } catch (Exception e) {

        }
    }

    public String getUserDidIAP() {
        return userDidIAP;
    }

    public void setUserDidIncent(Boolean userDidIncent) {
        try {
            this.userDidIncent = String.valueOf(userDidIncent);
        } catch (Exception e) {

        }
    }

    public String getUserDidIncent() {
        return userDidIncent;
    }

    /**
     * Persists the flag in the vmax_BlockAd file under blockAdKey. On API 11 and later
     * MODE_MULTI_PROCESS makes other processes reload the file. commit writes synchronously. Any
     * failure is swallowed and the previous stored value stays.
     */
    public void setBlockAd(boolean isAdBlock, Context context) {
        try {
            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT >= 11) {
                prefs = context.getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences("vmax_BlockAd", Context.MODE_PRIVATE);
            }
            prefs.edit().putBoolean("blockAdKey", isAdBlock).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Country Blocking implementation Start here...
     */
    // preferences holding the country block state
    SharedPreferences countryPrefs;


    // Get the Saved Country Block State
    boolean isCountryAllowed(Context context) {
        // Returns the saved verdict when one exists. It returns true when nothing has been saved
        // yet or reading throws, so country blocking only applies after a verdict is persisted.
        try {

            if (Build.VERSION.SDK_INT >= 11) {
                countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
            } else {
                countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);
            }
            if (countryPrefs.contains(countryKey)) {
                return countryPrefs.getBoolean(countryKey, countryAllowed);
            }
        } catch (Exception e) {

        }
        return true;
    }

    // global variable for country block handling
    boolean countryBlockSet = false; // was any call for country block was called.
    /**
     * Null until setBlockCountries supplies the list. saveCountryBlockState enumerates it.
     */
    private Vector<CountryNames> blockCountries = null;
    /**
     * Chooses how a matching country is treated. EXCLUDE blocks the match, and any other value
     * allows it.
     */
    private CountryAttributes blockAttributes = null; // Block or UnBlock
    private boolean blockDefault = false; // default value for country block mode
    /**
     * The verdict last computed in this process. isCountryAllowed uses it only as the getBoolean
     * default.
     */
    private boolean countryAllowed = false; // to save country blocked or not
    /**
     * Set only when no operator code was available and the country was allowed without matching.
     */
    private boolean countryDefaultApplied = false;
    private String countryKey = "isAdShownBasedOnCountry";
    /**
     * Read by applyDefaultCountryBlock. Null or blank selects blockDefault, and anything else is
     * matched as an MCC.
     */
    String countryCode = null;

    /**
     * block or unblock countries
     *
     * @param blockCountries
     * @param attributes
     * @param blockDefault
     */
    public void setBlockCountries(Context context,
                                  Vector<CountryNames> blockCountries,
                                  CountryAttributes attributes, boolean blockDefault) {
        // The three fields are assigned before applyCountryBlocking runs because that method reads
        // the configuration from the fields, not from the parameters.
        countryBlockSet = true;
        this.blockCountries = blockCountries;
        this.blockAttributes = attributes;
        this.blockDefault = blockDefault;
        applyCountryBlocking(context);
    }

    /**
     * applying Country block
     *
     */
    private void applyCountryBlocking(Context context) {
        try {

            // getNetworkOperator returns the MCC followed by the MNC. The first three characters
            // are the MCC, so "40410" gives "404".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mccmnc = tm.getNetworkOperator();
            if (mccmnc != null && mccmnc.length() > 0) {
                String mcc = mccmnc.substring(0, 3).trim();
                saveCountryBlockState(context, this.blockCountries,
                        this.blockAttributes, this.blockDefault,
                        mcc);
            } else {
                // With no operator code, for example with no network registration, the country is
                // allowed and saved as allowed, and blockDefault is not used.
                countryDefaultApplied = true;
                countryAllowed = true;
                if (Build.VERSION.SDK_INT >= 11) {
                    countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
                } else {
                    countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);
                }
                countryPrefs.edit().putBoolean(countryKey, countryAllowed).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set country block
     *
     * @param blockCountries
     * @param attributes
     * @param defultBlockState
     */
    private void saveCountryBlockState(Context context,
                                       Vector<CountryNames> blockCountries,
                                       CountryAttributes attributes, boolean defultBlockState, String mcc) {
        // Marks a match when the MCC equals any value of any listed CountryNames. The outer loop
        // stops at the first matching country. With MCC "404" and a country whose values include
        // 404, apply becomes true.
        try {
            boolean apply = false;
            for (Enumeration<CountryNames> e = blockCountries.elements(); e.hasMoreElements(); ) {
                CountryNames target = e.nextElement();
                int[] mnclist = target.getAllValues();
                if (mcc != null) {
                    for (int i = 0; i < mnclist.length; i++) {
                        // parseInt runs on every comparison. A non-numeric MCC throws here, and
                        // the catch below sets the default verdict without writing it to
                        // preferences.
                        if (mnclist[i] == Integer.parseInt(mcc.trim()))
                            apply = true;
                    }
                    if (apply)
                        break;
                }
            }
            // A match under EXCLUDE gives false, and under any other attribute gives true. No
            // match gives the caller's default.
            if (apply) {
                if (attributes.equals(CountryAttributes.EXCLUDE)) {
                    countryAllowed = false;
                } else {
                    countryAllowed = true;
                }

            } else {
                // apply default block
                countryAllowed = defultBlockState;
            }
            // The verdict is committed synchronously to vmax_Country so that isCountryAllowed,
            // including in other processes, sees it.
            if (Build.VERSION.SDK_INT >= 11) {
                countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
            } else {
                countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);
            }
            countryPrefs.edit().putBoolean(countryKey, countryAllowed).commit();

        } catch (Exception e) {
            // fall back to the default block state
            countryAllowed = defultBlockState;
        }
    }

    /**
     * Without a countryCode the stored blockDefault decides. Otherwise the code is matched like an
     * operator MCC. If setBlockCountries was never called, blockCountries is null, enumerating it
     * throws inside saveCountryBlockState, and the verdict falls back to blockDefault without
     * being saved.
     */
    void applyDefaultCountryBlock(Context context) {
        try {
            if (countryCode == null || countryCode.trim().equals("")) {
                countryAllowed = blockDefault;
                if (Build.VERSION.SDK_INT >= 11) {
                    countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
                } else {
                    countryPrefs = context.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);
                }
                countryPrefs.edit().putBoolean(countryKey, countryAllowed).commit();
            } else {
                saveCountryBlockState(context, this.blockCountries,
                        this.blockAttributes, this.blockDefault,
                        countryCode);
            }
        } catch (Exception e) {

        }
    }

    // default for the start-after count
    private int defaultStartCount = 0;

    // holds boolean which load or not regards to Start after count
    private boolean startAllowed = true;
    /**
     * 24*60*60*1000 = 86,400,000 ms, one day. It is both the staleness limit in
     * scheduleDataHitIfDue and the repeat period of the scheduled job. The product fits in an int.
     */
    private long dataHitInterval = 24 * 60 * 60 * 1000;
    /**
     * The timestamp under this key is stored as a string of milliseconds, not as a long.
     */
    private String lastDataHitTimeKey = "lastDataHitTime";

    /**
     * Read-only check. A stored count of 1 or more blocks and 0 or less allows. A missing key
     * leaves startAllowed as it was.
     */
    void checkStartAfterCount(Context context) {
        try {
            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT >= 11) {
                prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_PRIVATE);
            }
            if (prefs.contains("startAfterCount_start")) {
                int count = prefs.getInt("startAfterCount_start", defaultStartCount);
                if (count >= 1) {
                    startAllowed = false;
                } else {
                    startAllowed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            startAllowed = true;
        }
    }

    /**
     * decrement the start after count by 1.
     *
     */
    void decrementStartAfterCount(Context context) {
        if (context == null)
            return;

        try {

            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT >= 11) {
                prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_PRIVATE);
            }
            if (prefs.contains("startAfterCount_start")) {
                int count = prefs.getInt("startAfterCount_start", defaultStartCount);
                if (count >= 1) {
                    --count;
                    prefs.edit().putInt("startAfterCount_start", count).commit();
                    startAllowed = false;
                } else {
                    startAllowed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            startAllowed = true;
        }

    }

    //Subscriber Id Implementation

    private int jobId = 111;
    /**
     * Mapping flag loaded from preferences for the current uid key. The last block of
     * loadSubscriberId reads it to decide whether to remap.
     */
    private boolean uidMapped = false;
    private boolean mappingInProgress = false; // set while a subscriber id lookup is running
    /**
     * Null until setSubscriberid extracts a non-empty uid in this process. It is sent as
     * extractTime in the broadcast payload.
     */
    Long extractTime;
    /**
     * The subscriber id page gets 60 seconds to answer before the bridge is detached.
     */
    private int timeoutMillis = 60000;
    /**
     * Thirty days in milliseconds, 2,592,000,000. The 30L makes the product long, because as an
     * int it would exceed 2,147,483,647 and wrap.
     */
    private long uidExpiryInterval = 30L * 24 * 60 * 60 * 1000;

    // sends the package-added broadcast on first run, then looks up the subscriber id
    public void calculateSubscriberId(final Context context) {
        try {
            if ("vmax".equals("jio") && (environment == Environment.DISABLE)) {
                return;
            }
            // The flag defaults to true, so only the first call after install takes the broadcast
            // branch.
            SharedPreferences preferences = context.getSharedPreferences("firstTimeCheckPref", Context.MODE_PRIVATE);
            boolean isFirstTimeInstallCase = preferences.getBoolean("isFirstTimeInstallCase", true);
            if (!isFirstTimeInstallCase) {
                if (!"vmax".equals("jio") || ("vmax".equals("jio") && (environment != Environment.DISABLE))) {
                // Work is posted to the main looper because loadSubscriberId may create a WebView,
                // which must happen on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSubscriberId(context);
                    }
                });
                }
            } else {
                // The first-run flag is cleared before the broadcast, so later calls go straight
                // to the lookup even if sending fails.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstTimeInstallCase", false);
                editor.commit();

                final Intent intent = new Intent();
                PackageInfo appInfo = null;
                try {
                    appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String action = "vmax".equals("jio") ? "com.jio.ads.package_added" : "com.dorvero.ads.package_added";
                intent.setAction(action);
                // The broadcast carries the app's own package name, read from PackageInfo.
                intent.putExtra("requesterPackageName", appInfo.packageName);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // make broadcast to always run for newly installed app also

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Request code 5003 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                            // and refreshes its extras. The OnFinished callback is empty, so the
                            // result of the send is not used.
                            PendingIntent jobScheduledIntent = PendingIntent.getBroadcast(context, 5003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            jobScheduledIntent.send(5003, new PendingIntent.OnFinished() {
                                @Override
                                public void onSendFinished(android.app.PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {

                                }
                            }, null);
                            // Created inside a runnable on the main looper, so this Handler also
                            // runs on the main thread. The lookup starts 5000 ms after the
                            // broadcast.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!"vmax".equals("jio") || ("vmax".equals("jio") && (environment != Environment.DISABLE))) {
                                    loadSubscriberId(context);
                                    }
                                }
                            }, 5000);

                        } catch (Exception e1) {
                            e1.printStackTrace();

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value from the last check or decrement call. It does not read preferences
     * itself.
     */
    boolean isStartAllowed() {
        return startAllowed;
    }

    /**
     * Schedules when no last-hit time is stored, or when more than a day has passed. A hit 25
     * hours ago gives 90,000,000 > 86,400,000, so the job is scheduled. This method only reads the
     * timestamp.
     */
    void scheduleDataHitIfDue(Context context) {
        SharedPreferences prefs = getDataPrefs(context);
        if (prefs.contains(lastDataHitTimeKey)) {
            // The stored string is parsed with Long.valueOf. A non-numeric value throws, and
            // nothing here catches it.
            long lastHitTime = Long.valueOf(prefs.getString(lastDataHitTimeKey,null));
            long now = System.currentTimeMillis();
            long elapsedTime = now-lastHitTime;
            if (elapsedTime > dataHitInterval)
                scheduleDataJob(context);
        }else{
            scheduleDataJob(context);
        }
    }

    /**
     * On API 21 and later a periodic job with any network is scheduled unless one with jobId is
     * already pending. Older versions use a repeating RTC_WAKEUP alarm that fires first at the
     * current time.
     */
    private void scheduleDataJob(Context context) {
       int version =  Build.VERSION.SDK_INT;
       if (version >= 21){
           JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

               boolean alreadyScheduled = false;
               for (JobInfo pendingJob : js.getAllPendingJobs()) {
                   if (pendingJob.getId() == jobId) {
                       alreadyScheduled = true;
                       break;
                   }
               }
               if (!alreadyScheduled){
                   JobInfo.Builder jobInfoBuilder =
                               new JobInfo.Builder(jobId,new ComponentName(context,DataJobService.class));
                       jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                       jobInfoBuilder.setPeriodic(dataHitInterval);
                       JobInfo myJobInfo = jobInfoBuilder.build();
                       js.schedule(myJobInfo);

               }
       }else{
           Intent mIntent = new Intent(context, DataService.class);
           // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 1, so
           // scheduling again replaces the alarm instead of adding another.
           PendingIntent servicePendingIntent = PendingIntent.getService(
                   context,
                   1,
                   mIntent,
                   PendingIntent.FLAG_CANCEL_CURRENT
           );

           AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
           alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),dataHitInterval,servicePendingIntent);
       }
    }

    /**
     * Opens data_pref in multi-process mode where supported. SubscriberIdPageTask and
     * checkEeaRegion open the same file name with MODE_PRIVATE.
     */
    private SharedPreferences getDataPrefs(Context context) {
        SharedPreferences prefs;
        if(Build.VERSION.SDK_INT >= 11){
            prefs = context.getSharedPreferences("data_pref", Context.MODE_MULTI_PROCESS);
        }else{
            prefs = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    /**
     * Builds the page in doInBackground, off the main thread, then loads it from onPostExecute. A
     * null result ends the lookup and clears mappingInProgress.
     */
    class SubscriberIdPageTask extends AsyncTask {
        final String htmlFileName = "subscriberId.html";
        String baseUrl = "file://";
        WebView webView = null;
        Context context;

        public SubscriberIdPageTask(Context context, WebView webView) {
            this.webView = webView;
            this.context = context;
        }

        /**
         * Downloads the script at base URL + SIM operator + ".js", so an operator value X gives
         * ".../X.js". It returns null without a request when the operator is null or empty, and
         * null on any exception. Otherwise it returns the cache the page was saved into.
         */
        protected DiskLruCache buildSubscriberIdPage(Void... params) {
            try {
                String url = "https://img.adserver.example/j/ap/";
                if ("vmax".equals("jio")) {
                    url = VmaxSdk.this.environment.getValue();
                }
                URL jsUrl = null;
                String simOperator = Utility.getSimOperator(context);
                if (simOperator != null) {
                    if (!TextUtils.isEmpty(simOperator)) {
                        jsUrl = new URL(url + Utility.getSimOperator(context) + ".js");
                        Utility.showDebugLog("vmax", "Telco subscriberId Url: " + jsUrl);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }

                HttpURLConnection urlConnection = (HttpURLConnection) jsUrl.openConnection();
                // Connect and read each time out after 20 seconds. A timeout throws into the outer
                // catch, so no page is built.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(20000);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder res = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        res.append(line + "\r\n");
                    }
                } finally {
                    inputStream.close();
                    urlConnection.disconnect();
                }

                String sha1Imsi = null, sha2Imsi = null, imsival = null;

                sha1Imsi = Utility.getSHA1Imsi(Utility.getIMSI(context));
                sha2Imsi = Utility.getSHA2Imsi(Utility.getIMSI(context));

                // Only non-empty values are added, so the object may be just {}. The appended ";"
                // lets it stand as a complete JavaScript statement.
                Map<String, String> imsiParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                    imsiParams.put("ifa", VmaxAdView.advId);
                }
                if ("vmax".equals("jio")) {
                    if (!TextUtils.isEmpty(sha1Imsi)) {
                        imsiParams.put("sha1Imsi", sha1Imsi);
                    }
                }

                if (!TextUtils.isEmpty(sha2Imsi)) {
                    imsiParams.put("sha2Imsi", sha2Imsi);
                }
                imsival = new JSONObject(imsiParams).toString();
                imsival = imsival + ";";

                // The user_header preference is expected as
                // {"user":{"header":{group:{key:value}}}}. All groups are flattened into one map,
                // and a later group overwrites an earlier one with the same key. Any parse failure
                // leaves headerVal null and the page is built without it.
                String headerVal = null;

                try {
                    SharedPreferences prefs = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
                    String headers = prefs.getString("user_header",null);
                    if (headers != null && !TextUtils.isEmpty(headers)){
                        JSONObject user = new JSONObject(headers);
                        if (user.has("user")){
                            JSONObject header = user.optJSONObject("user");
                            if (header.has("header")){
                                Map<String, String> headerParams = new HashMap<String, String>();

                                JSONObject headerObject = header.optJSONObject("header");
                                Iterator<String> elements = headerObject.keys();
                                while(elements.hasNext()){
                                    String key = elements.next();
                                    JSONObject values = ((JSONObject) headerObject.get(key));
                                    Iterator<String> headerKeys = values.keys();
                                    while(headerKeys.hasNext()){
                                        String headerKey = headerKeys.next();
                                        headerParams.put(headerKey,values.get(headerKey).toString());
                                    }

                                }
                                if(headerParams.size()>0) {
                                    headerVal = new JSONObject(headerParams).toString();
                                    headerVal = headerVal + ";";
                                }
                            }
                        }
                    }
                }catch (Exception e){

                }

                // Produces text such as var data ={"ifa":"A"}; var platform ="Android"; and adds
                // var uid="..." when a subscriber id is already known.
                String data = "var data =" + imsival + " var platform =" + "\"Android\"" + ";";
                if (!TextUtils.isEmpty(VmaxAdView.subscriberId)) {
                    data = data + " var uid=" + "\"" + VmaxAdView.subscriberId + "\"" + ";";
                }
                // The data script is placed before the downloaded script because script tags run
                // in order, so the downloaded code can read data, platform, uid and header as
                // globals.
                String html;
                if (headerVal != null && !TextUtils.isEmpty(headerVal))
                    html = "<!DOCTYPE html><body><script>" + data + " var header =" + headerVal + "</script><script>" + res.toString() + "</script></body></html>";
                else
                    html = "<!DOCTYPE html><body><script>" + data + "</script><script>" + res.toString() + "</script></body></html>";
                return FileUtils.saveFileInCache(html, htmlFileName, context);
            } catch (Exception jse) {
                Utility.showErrorLog("vmax", "js not found error");
                jse.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. The timeout starts right after loadUrl.
         * When cache is null the flag is cleared here so that a later loadSubscriberId call is not
         * blocked.
         */
        protected void onPageBuilt(final DiskLruCache cache){
            super.onPostExecute(cache);
            if(cache != null){
                try{
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.loadUrl(baseUrl+cache.getHTMLFilePath(htmlFileName));
                                startTimeoutTimer(); // removes the js bridge if the page does not answer in time
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                mappingInProgress = false;
            }
        }

        /**
         * Delegates to buildSubscriberIdPage. The result reaches onPostExecute as an Object and is
         * cast back there.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return buildSubscriberIdPage((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPageBuilt((DiskLruCache) o);
        }
    }

    /**
     * Sets mappingInProgress first, so any loadSubscriberId call made during the lookup returns
     * early. The bridge is registered as telcoSubscriberId on a new WebView before the page task
     * starts, so the script can call it as soon as it runs.
     */
    @SuppressLint("JavascriptInterface")
    void loadSubscriberWebView(Context context, String uidKey, String uidTimeKey
            , String simUidKey, String simUidTimeKey, SharedPreferences prefs, String uidMappingKey, String simUidMappingKey) {
        mappingInProgress = true;
        createWebView(context);
        webView.addJavascriptInterface(
                new SubscriberIdBridge(context, uidKey, uidTimeKey, simUidKey, simUidTimeKey, prefs, uidMappingKey, simUidMappingKey), "telcoSubscriberId");
        new SubscriberIdPageTask(context, webView).execute();
    }

    /**
     * Counts down 60 seconds. The 10-second ticks do nothing. When it finishes it clears the
     * in-progress flag and detaches the bridge, so a late answer from the page cannot store
     * anything.
     */
    private void startTimeoutTimer() {
        timeoutTimer = new CountDownTimer(timeoutMillis, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mappingInProgress = false;
                if (webView != null)
                    webView.removeJavascriptInterface("telcoSubscriberId");
            }
        };
        timeoutTimer.start();
    }

    /**
     * On API 16 and later, file-URL pages may not read other file or web origins. JavaScript is
     * enabled because the page's script must call the bridge. A load error ends the lookup at once
     * instead of waiting for the timer.
     */
    void createWebView(Context context) {
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                mappingInProgress = false;
                if (timeoutTimer != null)
                    timeoutTimer.cancel();
            }
        });
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Holds the preference keys of one lookup. Page JavaScript calls the annotated methods on a
     * WebView background thread, not the main thread. The sim key fields are null unless the keys
     * are based on the IMSI hash.
     */
    class SubscriberIdBridge {
        Context context;
        SharedPreferences prefs = null;
        String uidKey;
        String simUidKey;
        String uidTimeKey;
        String simUidTimeKey;
        String uidMappingKey;
        String simUidMappingKey = null;

        public SubscriberIdBridge(Context context, String uidKey, String uidTimeKey
                , String simUidKey, String simUidTimeKey, SharedPreferences prefs, String uidMappingKey, String simUidMappingKey) {
            this.uidKey = uidKey;
            this.uidTimeKey = uidTimeKey;
            this.simUidKey = simUidKey;
            this.simUidTimeKey = simUidTimeKey;
            this.prefs = prefs;
            this.uidMappingKey = uidMappingKey;
            this.simUidMappingKey = simUidMappingKey;
            this.context = context;
        }

        /**
         * Clears the in-progress flag, writes the mapping state under each non-null mapping key
         * and under newKeysMappingDone, then broadcasts user data when a uid exists or mapping
         * succeeded. Unlike setSubscriberid it does not cancel the timer.
         */
        @JavascriptInterface
        public void setMappingState(boolean isUidMapped) {
            try {
                mappingInProgress = false;
                Utility.showDebugLog("vmax", "setMappingState: " + isUidMapped);
                SharedPreferences.Editor editor = prefs.edit();
                if (uidMappingKey != null)
                    editor.putBoolean(uidMappingKey, isUidMapped);
                if (simUidMappingKey != null)
                    editor.putBoolean(simUidMappingKey, isUidMapped);
                editor.putBoolean("newKeysMappingDone",isUidMapped);
                editor.commit();

                // if uid is not extracted and mapping is false, no need to send details
                if (VmaxAdView.subscriberId != null || isUidMapped) {
                    try {
                        String imsi = null;
                        String mnc = null;
                        String advid = null;
                        // The keys have the form uid_[advId_]suffix. With advId "A", uidKey
                        // "uid_A_H" and simUidKey "uid_A_S", this gives advid A, imsi H and mnc S.
                        // With no sim keys, the TV key "uid_A_STB" gives mnc STB.
                        if (uidKey != null) {
                            String[] keys;
                            if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                                keys = uidKey.split("_");
                                if (keys.length > 1) {
                                    advid = keys[1];
                                }
                                if (simUidKey != null && simUidTimeKey != null) {
                                    if (keys.length > 2) {
                                        imsi = keys[2];
                                    }
                                    String strings[] = simUidKey.split("_");
                                    if (keys.length > 2) {
                                        mnc = strings[2];
                                    }
                                } else {
                                    mnc = keys[2];
                                }
                            } else {
                                // Without an advertising id the suffix is at index 1, so "uid_H"
                                // with "uid_S" gives imsi H and mnc S.
                                keys = uidKey.split("_");
                                if (simUidKey != null && simUidTimeKey != null) {
                                    if (keys.length > 1) {
                                        imsi = keys[1];
                                    }
                                    String strings[] = simUidKey.split("_");
                                    if (keys.length > 1) {
                                        mnc = strings[1];
                                    }
                                } else {
                                    mnc = keys[1];
                                }
                            }
                        }
                        // Builds {"user":{"body":{"userKeys":{...}}}}. org.json leaves out a key
                        // whose value is null, so uid and extractTime appear only when set.
                        JSONObject user = new JSONObject();
                        JSONObject userData = new JSONObject();
                        JSONObject body = new JSONObject();
                        JSONObject userKeys = new JSONObject();

                        userKeys.put("uidMappingFlag", isUidMapped);
                        userKeys.put("uid", VmaxAdView.subscriberId);
                        userKeys.put("extractTime", extractTime);
                        if (imsi != null)
                            userKeys.put("imsiSHA2", imsi);
                        if (mnc != null)
                            userKeys.put("mccmnc", mnc);
                        if (advid != null)
                            userKeys.put("advid", advid);
                        // read all prefs
                        Map<String, ?> map = prefs.getAll();
                        if (map.size() > 0) {
                            Set<? extends Map.Entry<String, ?>> set = map.entrySet();
                            for (Map.Entry<String, ?> eIterator : set) {
                                String key = eIterator.getKey();
                                // Every stored key containing "unknown_" adds a field named after
                                // its second underscore-separated part, so "unknown_foo" adds foo
                                // with the stored value.
                                if (key != null && !TextUtils.isEmpty(key) && key.contains("unknown_")) {
                                    String[] keys = key.split("_");
                                    if (keys.length > 1) {
                                        userKeys.put(keys[1], eIterator.getValue());
                                    }
                                }
                            }
                        }

                        body.put("userKeys", userKeys);
                        userData.put("body", body);
                        user.put("user", userData);
                        // The payload is sent as a string through Utility.sendDataBroadCast.
                        Utility.sendDataBroadCast(context, user.toString());
                    } catch (Exception e) {
                        Utility.showErrorLog("vmax", "Error while broadcasting userdate");
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Stops the timeout and sets the static subscriberId, even to an empty value. Only a
         * non-empty id is persisted, under the primary keys and, when both sim keys exist, under
         * the sim keys too, so both lookup paths can find it later.
         */
        @JavascriptInterface
        public void setSubscriberid(String subscriberid) {
            try {
                mappingInProgress = false;
                if (timeoutTimer != null)
                    timeoutTimer.cancel();
                VmaxAdView.subscriberId = subscriberid;
                Utility.showDebugLog("vmax", "SubscriberId: " + VmaxAdView.subscriberId);

                if (!TextUtils.isEmpty(VmaxAdView.subscriberId)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    extractTime = System.currentTimeMillis();
                    editor.putString(uidKey, VmaxAdView.subscriberId);
                    editor.putLong(uidTimeKey, extractTime);
                    if (simUidKey != null && simUidTimeKey != null) {
                        editor.putString(simUidKey, VmaxAdView.subscriberId);
                        editor.putLong(simUidTimeKey, extractTime);
                    }
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Looks up the stored uid and starts the js mapping when it is missing, expired or not yet mapped.
     *
     * @param context
     */
    void loadSubscriberId(Context context) {
        try {
            // Prevents a second WebView lookup while one is still running or waiting for its
            // timeout.
            if(mappingInProgress){
                return;
            }
            if(uidServiceDisabled){
                return;
            }
            if(VmaxAdView.getIsLimitAdTrackingEnabledFlag(context) && VmaxAdView.isLimitAdTrackingEnabled){
                return;  //If Limit Ad tracking is enabled then we should not map uid.
            }
            // A uid already held in memory ends the call. The stored values are not checked again.
            if (!TextUtils.isEmpty(VmaxAdView.subscriberId)) {
                return;
            } else {
                SharedPreferences prefs = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);

                String sha2Imsi = null;

                // Without READ_PHONE_STATE, sha2Imsi stays null and the keys below are built from
                // the SIM operator.
                if (Utility.isPermitted(context, Manifest.permission.READ_PHONE_STATE))
                    sha2Imsi = Utility.getSHA2Imsi(Utility.getIMSI(context));

                String sim = Utility.getSimOperator(context);
                String networkState = Utility.getNetworkState(context);

                // Keys are uid_, uidTime_ or uidMapping_ plus an optional advId_ and a suffix.
                // With advId "A" and suffix "H" they are uid_A_H, uidTime_A_H and uidMapping_A_H.
                String uidKey = null, uidTimeKey = null, simUidKey = null, uidMappingKey = null, simUidTimeKey = null;
                String simUidMappingKey = null;
                // set once the web view mapping has been started here
                boolean doWebViewMAp = false;
                // TV Case UID retreiving And mapping
                if (Utility.getCurrentModeType(context) == Configuration.UI_MODE_TYPE_TELEVISION) {
                    if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                        uidKey = "uid_" + VmaxAdView.advId + "_" + "STB";
                    } else {
                        uidKey = "uid_" + "STB";
                    }
                    if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                        uidTimeKey = "uidTime_" + VmaxAdView.advId + "_" + "STB";
                    } else {
                        uidTimeKey = "uidTime_" + "STB";
                    }
                    if (environmentName != null && !TextUtils.isEmpty(environmentName)) {
                        VmaxAdView.subscriberId = environmentName;
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + "STB";
                        } else {
                            uidMappingKey = "uidMapping_" + "STB";
                        }
                        SubscriberIdBridge idBridge = new SubscriberIdBridge(context, uidKey, uidTimeKey, null, null, prefs, uidMappingKey, null);
                        // setSubscriberid is called before setMappingState so that extractTime and
                        // the stored uid exist when the broadcast payload is built.
                        idBridge.setSubscriberid(VmaxAdView.subscriberId);
                        idBridge.setMappingState(true);
                    }else{
                        VmaxAdView.subscriberId = prefs.getString(uidKey, null);
                    }
                } else if (Integer.parseInt(networkState) == 1) { // only read the stored uid here
                    if (sha2Imsi != null && !TextUtils.isEmpty(sha2Imsi)) {
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidKey = "uid_" + VmaxAdView.advId + "_" + sha2Imsi;
                        } else {
                            uidKey = "uid_" + sha2Imsi;
                        }
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + sha2Imsi;
                        } else {
                            uidMappingKey = "uidMapping_" + sha2Imsi;
                        }
                        VmaxAdView.subscriberId = prefs.getString(uidKey, null);
                        uidMapped = prefs.getBoolean(uidMappingKey, false);
                    }

                    if ((sha2Imsi == null || TextUtils.isEmpty(sha2Imsi) || VmaxAdView.subscriberId == null)) {
                        if (sim != null && !TextUtils.isEmpty(sim)) {
                            if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                                uidKey = "uid_" + VmaxAdView.advId + "_" + sim;
                            } else {
                                uidKey = "uid_" + sim;
                            }
                            if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                                uidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + sim;
                            } else {
                                uidMappingKey = "uidMapping_" + sim;
                            }
                            VmaxAdView.subscriberId = prefs.getString(uidKey, null);
                            uidMapped = prefs.getBoolean(uidMappingKey, false);
                        }
                    }
                    if (VmaxAdView.subscriberId == null || TextUtils.isEmpty(VmaxAdView.subscriberId)) { // fall back to the first stored uid_ key
                        Map<String, ?> map = prefs.getAll();
                        Set<? extends Map.Entry<String, ?>> set = map.entrySet();
                        for(Map.Entry<String, ?> eIterator : set) {
                            String key = eIterator.getKey();
                            // The prefix check skips uidTime_ and uidMapping_ entries, because
                            // neither has an underscore right after "uid". The value of the first
                            // uid_ entry the iteration reaches is taken.
                            if (key.startsWith("uid_")) {
                                VmaxAdView.subscriberId  = eIterator.getValue().toString();
                                break;
                            }
                        }
                    }
                } else {
                    // true when the keys are built from the hashed imsi
                    boolean imsiKeysUsed;
                    // With an IMSI hash the primary keys use it and matching SIM-based keys are
                    // prepared too, so a uid from the page is saved under both.
                    if (sha2Imsi != null && !TextUtils.isEmpty(sha2Imsi)) {
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidKey = "uid_" + VmaxAdView.advId + "_" + sha2Imsi;
                        } else {
                            uidKey = "uid_" + sha2Imsi;
                        }
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidTimeKey = "uidTime_" + VmaxAdView.advId + "_" + sha2Imsi;
                        } else {
                            uidTimeKey = "uidTime_" + sha2Imsi;
                        }
                        VmaxAdView.subscriberId = prefs.getString(uidKey, null);
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + sha2Imsi;
                        } else {
                            uidMappingKey = "uidMapping_" + sha2Imsi;
                        }
                        uidMapped = prefs.getBoolean(uidMappingKey, false);
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            simUidKey = "uid_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            simUidKey = "uid_" + sim;
                        }
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            simUidTimeKey = "uidTime_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            simUidTimeKey = "uidTime_" + sim;
                        }
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            simUidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            simUidMappingKey = "uidMapping_" + sim;
                        }
                        imsiKeysUsed = true;
                    } else {
                        imsiKeysUsed = false;
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidKey = "uid_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            uidKey = "uid_" + sim;
                        }
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidTimeKey = "uidTime_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            uidTimeKey = "uidTime_" + sim;
                        }
                        VmaxAdView.subscriberId = prefs.getString(uidKey, null);
                        if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                            uidMappingKey = "uidMapping_" + VmaxAdView.advId + "_" + sim;
                        } else {
                            uidMappingKey = "uidMapping_" + sim;
                        }
                        uidMapped = prefs.getBoolean(uidMappingKey, false);
                    }


                    // Only uids found under SIM keys expire. The stored time plus 30 days must
                    // still be ahead of now. A uid saved at T and checked at T+31 days is cleared
                    // and remapped, and a missing time reads as 0, which counts as expired.
                    if (VmaxAdView.subscriberId != null && !imsiKeysUsed) {
                        Long lastMappedTime = prefs.getLong(uidTimeKey, 0);
                        Long today = System.currentTimeMillis();
                        lastMappedTime = lastMappedTime + uidExpiryInterval;
                        if (today < lastMappedTime) {
                            doWebViewMAp = false;
                        } else {
                            VmaxAdView.subscriberId = null;
                            doWebViewMAp = true;
                            loadSubscriberWebView(context, uidKey, uidTimeKey, simUidKey, simUidTimeKey, prefs, uidMappingKey, simUidMappingKey);
                        }
                    } else if (VmaxAdView.subscriberId != null) {
                        doWebViewMAp = false;
                    } else {
                        doWebViewMAp = true;
                        loadSubscriberWebView(context, uidKey, uidTimeKey, simUidKey, simUidTimeKey, prefs, uidMappingKey, simUidMappingKey);
                    }
                }

                // A uid obtained without starting a lookup is remapped on non-TV devices when its
                // own mapping flag or newKeysMappingDone is false.
                if (VmaxAdView.subscriberId != null && !TextUtils.isEmpty(VmaxAdView.subscriberId) && !doWebViewMAp) {
                    if (Utility.getCurrentModeType(context) != Configuration.UI_MODE_TYPE_TELEVISION) {
                        boolean isSimMapped = prefs.getBoolean("newKeysMappingDone", false);
                        if (!uidMapped || !isSimMapped) {
                            loadSubscriberWebView(context, uidKey, uidTimeKey, simUidKey, simUidTimeKey, prefs, uidMappingKey, simUidMappingKey);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //API for Clearing cached media

    /**
     * Clears previously cached media of the given type.
     *
     * @param context activity or service context
     * @param type    type of cached media to be cleared
     * @return true if the media cache was cleared, false otherwise
     */
    public boolean clearCachedMedia(Context context, VmaxSdk.MediaType type) {
        try {
            if (context == null || type == null) {
                Utility.showErrorLog("vmax", "Context or MediaType is null hence ignoring this api to clear cached media");
                return false;
            }
            // MediaType has only VIDEO, so any non-null type resolves to the Video folder.
            String mediaTypeUriFolder = null;
            if (type == MediaType.VIDEO) {
                mediaTypeUriFolder = "Video";
            }
            String rootFolder = context.getFilesDir().getAbsolutePath() + File.separator + mediaTypeUriFolder;
            Utility.showDebugLog("vmax", "RootDir will be deleted: " + rootFolder + "");
            boolean isMediaCleared = Utility.removeDirectory(new File(rootFolder));
            if (isMediaCleared) {
                SharedPreferences preferences = context.getSharedPreferences("VastCaching_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }
            return isMediaCleared;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * GDPR Implementation
     */

    public void isUserInEEA(Context context, RegionCheckListener regionCheckListener) {
        checkEeaRegion(context, regionCheckListener);
    }

    /**
     * Looks for UD_IFA_<advId> first, then UD_UID_<subscriberId>. The stored JSON must have a
     * non-empty UserData string that is itself JSON. For {"UserData":"{\"a\":1}"} it returns
     * {"a":1}, and null in every other case.
     */
    String getUserDataJson(Context context) {
        String userData = null;
        try {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences("UserData_Pref", Context.MODE_PRIVATE);
            JSONObject object = null;
            String result = null;
            String key = null;
            if (!TextUtils.isEmpty(VmaxAdView.advId)) {
                key = "UD_IFA_" + VmaxAdView.advId;
                result = prefs.getString(key, null);
            }
            if (result == null || TextUtils.isEmpty(result)) {
                if (VmaxAdView.subscriberId != null && !TextUtils.isEmpty(VmaxAdView.subscriberId)) {
                    key = "UD_UID_" + VmaxAdView.subscriberId;
                    result = prefs.getString(key, null);
                }
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                object = new JSONObject(result);
                if (object != null && object.has("UserData")) {
                    String UserData = object.optString("UserData");
                    if (UserData != null && !TextUtils.isEmpty(UserData)) {
                        object = new JSONObject(UserData.toString());
                        if (object != null) {
                            userData = object.toString();
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        return userData;
    }

    /**
     * The first three characters of the network operator are taken as the MCC and looked up among
     * the asset's top-level keys. A missing or unreadable asset makes the JSONObject constructor
     * throw, which reports 2001. With no operator the lookup goes to the server.
     */
    private void checkEeaRegion(Context context, RegionCheckListener regionCheckListener) {
        try {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
            String mcc = null;
            TelephonyManager networkOperator = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperatorId = networkOperator.getNetworkOperator();

            if (!TextUtils.isEmpty(networkOperatorId)) {
                mcc = networkOperatorId.substring(0, 3);
            }

            JSONObject obj = new JSONObject(loadJSONFromAsset(context));
            if (mcc != null) {
                if (obj.has(mcc)) {
                    regionCheckListener.onSuccess(true);
                } else {
                    regionCheckListener.onSuccess(false);
                }
            } else {
                checkMccFromServer(context, regionCheckListener, prefs);
            }

        } catch (Exception e) {
            e.printStackTrace();
            regionCheckListener.onFailure(2001);
        }
    }

    /**
     * Sends the device IP in an x-forwarded-for header. The response text is treated as an MCC and
     * looked up in the same asset. A request error or a parse failure reports 2001, and the prefs
     * parameter is not used.
     */
    private void checkMccFromServer(final Context context, final RegionCheckListener regionCheckListener, SharedPreferences prefs) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-forwarded-for", Utility.getIPAddress());
        String url = "http://a.adserver.example/getMcc.php";
        if (url == null || TextUtils.isEmpty(url)) {
            regionCheckListener.onFailure(2002);
            return;
        }

        HttpRequests request = new HttpRequests();
        HttpRequests.CustomRequest customRequest = request.new CustomRequest(1, url,
                null, new HttpRequests.ResponseListener() {
            @Override
            public void onResponse(Object response, Map headers) {
                try {
                    JSONObject obj = new JSONObject(loadJSONFromAsset(context));
                    String mccFromServer = response.toString();
                    if (mccFromServer != null) {
                        if (obj.has(mccFromServer)) {
                            regionCheckListener.onSuccess(true);
                        } else {
                            regionCheckListener.onSuccess(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    regionCheckListener.onFailure(2001);
                }
            }
        }, new HttpRequests.ErrorListener() {
            @Override
            public void onError(Object response) {
                regionCheckListener.onFailure(2001);
            }
        },headers,0,context);
        customRequest.execute();

    }

    /**
     * Reads the whole vmax_GDPR.json asset into a buffer sized from available() and decodes it as
     * UTF-8. Any failure returns null, and callers then fail when parsing it.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("vmax_GDPR.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
}
