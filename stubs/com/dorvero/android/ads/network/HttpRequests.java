// Stand-in for the ad SDK's HttpRequests: nothing is sent; a request answers its error listener at once.
package com.dorvero.android.ads.network;

import android.content.Context;

import java.util.Map;

public class HttpRequests {
    static final String OFFLINE = "no network in this build";

    public interface ResponseListener<T> {
        void onResponse(T response, Map<String, String> headers);
    }

    public interface ErrorListener {
        void onError(Object error);
    }

    public class RequestTask {
        private final ErrorListener errorListener;

        public RequestTask(int method, String url, String body, ResponseListener responseListener, ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
            this.errorListener = errorListener;
        }

        public RequestTask(int method, String url, ResponseListener responseListener, ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
            this.errorListener = errorListener;
        }

        public void execute() {
            if (errorListener != null) {
                errorListener.onError(OFFLINE);
            }
        }
    }

    public class CustomRequest {
        private final ErrorListener errorListener;

        public CustomRequest(int method, String url, String body, ResponseListener responseListener, ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
            this.errorListener = errorListener;
        }

        public void execute(String... params) {
            errorListener.onError(OFFLINE);
        }
    }
}
