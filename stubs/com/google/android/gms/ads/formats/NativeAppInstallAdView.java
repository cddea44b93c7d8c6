// Stand-in for the Google Mobile Ads NativeAppInstallAdView (a FrameLayout the ad SDK only checks for).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }
}
