// Stand-in for the ad SDK's DiskLruCache: the folder FileUtils saved an HTML file into.
package com.dorvero.android.ads.util;

import java.io.File;

public class DiskLruCache {
    private final File directory;

    DiskLruCache(File directory) {
        this.directory = directory;
    }

    public String getHTMLFilePath(String name) {
        return new File(directory, name).getAbsolutePath();
    }
}
