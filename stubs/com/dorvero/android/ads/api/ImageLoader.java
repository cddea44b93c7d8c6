// Stand-in for the ad SDK's ImageLoader: downloads nothing; a batch reports done to its listener and the image views keep what they show.
package com.dorvero.android.ads.api;

import java.util.HashSet;

public class ImageLoader {
    private NativeImageDownloadListener listener;

    public ImageLoader(HashSet<NativeImageDownload> downloads) {
    }

    public void setNativeImageDownloadListener(NativeImageDownloadListener listener) {
        this.listener = listener;
    }

    public void execute() {
        if (listener != null) {
            listener.onTaskDone();
        }
    }
}
