// Stand-in for the Open Measurement SDK's AdSession: an ad session that measures nothing.
package com.iab.omid.library.vmax.adsession;

import android.view.View;

public class AdSession {
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new a();
    }

    public void start() {
    }

    public void finish() {
    }

    public void registerAdView(View adView) {
    }

    public void addFriendlyObstruction(View view) {
    }

    /**
     * Null here; the real SDK gives each session an id.
     */
    public String getAdSessionId() {
        return null;
    }
}
