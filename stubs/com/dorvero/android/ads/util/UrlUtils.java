// Stand-in for the ad SDK's UrlUtils: encodes request parameters as a query string.
package com.dorvero.android.ads.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    public static String encodeParameters(HashMap<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), charset));
            }
        } catch (Exception e) {
        }
        return query.toString();
    }
}
