// Stand-in for the ad SDK's WebViewFullscreenActivity, its in-app browser for ad clicks; it loads nothing.
package com.dorvero.android.ads.webview;

import android.app.Activity;

public class WebViewFullscreenActivity extends Activity {
}
