// Stand-in for the ad SDK's VmaxImage: an image asset of a native ad.
package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

public class VmaxImage {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setImageView(ImageView imageView) {
    }
}
