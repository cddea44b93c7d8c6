// Stand-in for the ad SDK's Utility: logging, device facts and small helpers (no device identifiers, no network).
package com.dorvero.android.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class Utility {
    public static void showDebugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void showInfoLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void longInfo(String message) {
        Log.i("vmax", String.valueOf(message));
    }

    /** No SIM data is read: the operator and IMSI are unknown, and so is the IP address. */
    public static String getSimOperator(Context context) {
        return null;
    }

    public static String getIMSI(Context context) {
        return null;
    }

    public static String getIPAddress() {
        return null;
    }

    public static String getSHA1Imsi(String imsi) {
        return hash("SHA-1", imsi);
    }

    public static String getSHA2Imsi(String imsi) {
        return hash("SHA-256", imsi);
    }

    private static String hash(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNetworkState(Context context) {
        return null;
    }

    public static int getCurrentModeType(Context context) {
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
    }

    public static int[] getScreenDim(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isPermitted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isKitkatandAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMarshmallowandAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The MOAT library is not bundled. */
    public static boolean checkMOATCompatibility() {
        return false;
    }

    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertPixelsToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /** Returns the address if it is valid, else null. */
    public static String emailValidation(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : null;
    }

    public static boolean isValidURL(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean removeDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                removeDirectory(file);
            }
        }
        return directory.delete();
    }

    /** Nothing is broadcast. */
    public static void sendDataBroadCast(Context context, String data) {
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    /** The start and end times are left to the calendar app. */
    public static Intent getCallenderEvent(String start, String end, String location, String summary, String description) {
        return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.TITLE, summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);
    }

    /** Reads the named asset as text, or "" when there is none. */
    public static String loadJavaScriptFiles(Activity activity, String name, Class<?> caller) {
        try (InputStream in = activity.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Clicks open in an outside browser: a plain VIEW intent, never a custom tab. */
    public static Object handleChromeandExternalClick(Context context) {
        return new Intent(Intent.ACTION_VIEW);
    }
}
