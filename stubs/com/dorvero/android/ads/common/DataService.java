// Stand-in for the ad SDK's DataService: the data service for Android before 5.0; it has nothing to send.
package com.dorvero.android.ads.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
