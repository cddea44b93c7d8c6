// Stand-in for the ad SDK's FileUtils: writes an HTML page into the app's cache folder.
package com.dorvero.android.ads.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Returns null when the file cannot be written. */
    public static DiskLruCache saveFileInCache(String html, String name, Context context) {
        File directory = context.getCacheDir();
        try (OutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(html.getBytes("UTF-8"));
            return new DiskLruCache(directory);
        } catch (Exception e) {
            return null;
        }
    }
}
