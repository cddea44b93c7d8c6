// Stand-in for the Open Measurement SDK's AdSessionContext: whether a session is for an HTML or a native ad.
package com.iab.omid.library.vmax.adsession;

import android.webkit.WebView;

import java.util.List;

public class AdSessionContext {
    private final AdSessionContextType type;

    private AdSessionContext(AdSessionContextType type) {
        this.type = type;
    }

    /**
     * Arguments go unchecked here, while the real SDK throws on a null partner or web view.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        return new AdSessionContext(AdSessionContextType.HTML);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String customReferenceData) {
        return new AdSessionContext(AdSessionContextType.NATIVE);
    }

    public AdSessionContextType getAdSessionContextType() {
        return type;
    }
}
