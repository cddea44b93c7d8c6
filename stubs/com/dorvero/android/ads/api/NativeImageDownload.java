// Stand-in for the ad SDK's NativeImageDownload: one image to put into an ImageView.
package com.dorvero.android.ads.api;

import android.widget.ImageView;

public class NativeImageDownload {
    public NativeImageDownload(String url, ImageView imageView, int width, int height) {
    }
}
