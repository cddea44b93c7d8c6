// Stand-in for the ad SDK's NativeImageDownloadListener: the result of an ImageLoader batch.
package com.dorvero.android.ads.api;

public interface NativeImageDownloadListener {
    void onTaskDone();

    void onTaskError();
}
