// Stand-in for the ad SDK's NativeAdContent: the content of a native ad response.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

public class NativeAdContent extends AdContent {
    public NativeAdContent(String response, Map<String, String> headers, ContentCallback callback, VmaxAdView adView, boolean isRecommended) {
    }
}
