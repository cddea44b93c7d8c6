// Stand-in for the ad SDK's AdWebViewClient: reports a finished page to its callback and hands mraid:// calls (decoded) to the controller.
package com.dorvero.android.ads.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvero.android.ads.api.MraidController;
import com.dorvero.android.ads.api.SafeWebView;
import com.dorvero.android.ads.common.listeners.WebViewCallback;

public class AdWebViewClient extends WebViewClient {
    private final WebViewCallback callback;
    private MraidController mraidController;
    private WebView webView;

    public AdWebViewClient(boolean fullscreen, WebViewCallback callback, Activity activity) {
        this.callback = callback;
    }

    public void setLoading(boolean loading) {
    }

    public void setMraidController(MraidController mraidController) {
        this.mraidController = mraidController;
    }

    /** A web view given here is already on screen. */
    public void setWebView(SafeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView == null) {
            webView = view;
            callback.onAddWebView();
        }
        callback.onWebViewLoaded();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mraid://") && mraidController != null) {
            mraidController.handleMraidUrl(Uri.decode(url));
            return true;
        }
        return false;
    }
}
