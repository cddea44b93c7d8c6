// Stand-in for the ad SDK's IntentUtils: asks the package manager whether something can handle an intent.
package com.dorvero.android.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;

public class IntentUtils {
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isIntentActivityAvailable(Context context, String url) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isBrowserAvailable(Context context) {
        return isIntentActivityAvailable(context, "http://");
    }

    public static boolean isSmsAvailable(Context context) {
        return isIntentActivityAvailable(context, "sms:");
    }

    public static boolean isTelAvailable(Context context) {
        return isIntentActivityAvailable(context, "tel:");
    }

    public static boolean isCalendarAvailable(Context context) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI));
    }

    public static boolean isStorePictureSupported(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
