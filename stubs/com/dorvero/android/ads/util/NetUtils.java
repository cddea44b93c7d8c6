// Stand-in for the ad SDK's NetUtils: the User-Agent header for its requests.
package com.dorvero.android.ads.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {
    public static Map<String, String> getUserAgentHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", System.getProperty("http.agent"));
        return headers;
    }
}
