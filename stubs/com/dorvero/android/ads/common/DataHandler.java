// Stand-in for the ad SDK's DataHandler: handles one part ("user" or "ad") of data shared between apps.
package com.dorvero.android.ads.common;

import android.content.Context;

import org.json.JSONObject;

public interface DataHandler {
    void handle(Context context, JSONObject data, boolean isNewAppInstall);
}
