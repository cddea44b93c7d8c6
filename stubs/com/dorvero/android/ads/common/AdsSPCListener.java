// Stand-in for the ad SDK's AdsSPCListener: the result of a request for several ad spots.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.exception.VmaxAdError;

import org.json.JSONObject;

public interface AdsSPCListener {
    void onSuccess(JSONObject result);

    void onFailure(VmaxAdError error);
}
