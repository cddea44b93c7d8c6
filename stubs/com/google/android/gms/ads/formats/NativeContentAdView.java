// Stand-in for the Google Mobile Ads NativeContentAdView (a FrameLayout the ad SDK only checks for).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    public NativeContentAdView(Context context) {
        super(context);
    }
}
