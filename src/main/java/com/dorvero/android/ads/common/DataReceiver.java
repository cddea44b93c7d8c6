/*
 * Takes broadcasts that carry a JSON string and ignores those sent under this app's own package
 * name. It passes the "user" and "ad" parts of the JSON to handlers from a fresh HandlerRegistry,
 * together with a new-app-install flag.
 */
package com.dorvero.android.ads.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

public class DataReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context,Intent intent) {
        try {
            String producerPckgName = intent.getStringExtra("producerPckgName");
            // A broadcast whose "producerPckgName" extra equals this app's package name, ignoring
            // case, is dropped; a missing or empty extra lets processing continue.
            if(producerPckgName != null && !TextUtils.isEmpty(producerPckgName) && producerPckgName.equalsIgnoreCase(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName)){
                return;
            }

            HandlerRegistry handlerRegistry = new HandlerRegistry();
            String inputJson = intent.getStringExtra("data");
            // Defaults to false when the extra is absent.
            boolean isNewAppInstallCase = intent.getBooleanExtra("newAppInstallCase", false);
            if (inputJson != null && !TextUtils.isEmpty(inputJson)) {
                /**
                 * handle json based on keys for user and ad
                 */
                JSONObject inputJSONObject = new JSONObject(inputJson);
                // The two keys are checked independently, user first, then ad; optJSONObject gives
                // null when the value is not a JSON object, and a null handler skips that part.
                if (inputJSONObject.has("user")) {
                    DataHandler userHandler = handlerRegistry.getHandler("user");
                    if (userHandler != null) {
                        userHandler.handle(context,inputJSONObject.optJSONObject("user"), isNewAppInstallCase);
                    }
                }
                if (inputJSONObject.has("ad")) {
                    DataHandler adHandler = handlerRegistry.getHandler("ad");
                    if (adHandler != null) {
                        adHandler.handle(context,inputJSONObject.optJSONObject("ad"), isNewAppInstallCase);
                    }
                }

            }
        }catch (Exception e){
            // Any failure, such as malformed JSON or a package lookup error, is only printed, so
            // the broadcast is dropped without crashing the receiver.
            e.printStackTrace();
        }
    }
}
