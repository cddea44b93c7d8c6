// Stand-in for the ad SDK's ResponseCallbacks: the listeners an ad request answers through.
package com.dorvero.android.ads.network;

import java.util.Map;

public interface ResponseCallbacks {
    interface ResponseListener<T> {
        void onResponse(T response, Map<String, String> headers);
    }

    interface ErrorListener {
        void onErrorResponse(Object error);
    }
}
