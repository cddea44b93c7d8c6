// Stand-in for the ad SDK's FilenameUtils: the file name of a path or URL without folder and extension.
package com.dorvero.android.ads.util;

public class FilenameUtils {
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
