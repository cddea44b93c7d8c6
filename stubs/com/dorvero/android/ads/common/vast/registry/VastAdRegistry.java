// Stand-in for the ad SDK's VastAdRegistry: the VAST ads by ad spot id plus ad view hash.
package com.dorvero.android.ads.common.vast.registry;

import com.dorvero.android.ads.api.VastAdHandler;

import java.util.HashMap;

public class VastAdRegistry {
    private static VastAdRegistry instance;
    private HashMap<String, VastAdHandler> vastAdMap = new HashMap<String, VastAdHandler>();

    public static synchronized VastAdRegistry getInstance() {
        if (instance == null) {
            instance = new VastAdRegistry();
        }
        return instance;
    }

    public HashMap<String, VastAdHandler> getVastAdMap() {
        return vastAdMap;
    }

    public HashMap<String, VastAdHandler> getAdMap() {
        return vastAdMap;
    }

    public void setVastAdMap(HashMap<String, VastAdHandler> vastAdMap) {
        this.vastAdMap = vastAdMap;
    }
}
