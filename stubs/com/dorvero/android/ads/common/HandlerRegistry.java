// Stand-in for the ad SDK's HandlerRegistry: no shared data is handled, so no key has a handler.
package com.dorvero.android.ads.common;

public class HandlerRegistry {
    public DataHandler getHandler(String key) {
        return null;
    }
}
