// Stand-in for the ad SDK's WebViewCallback: what an ad web view reports to its screen.
package com.dorvero.android.ads.common.listeners;

public interface WebViewCallback {
    void onAddWebView();

    void onWebViewLoaded();

    void onWebViewInteract();
}
