// Stand-in for the Open Measurement SDK's internal ad session: no view is tracked.
package com.iab.omid.library.vmax.adsession;

import android.view.View;

import com.iab.omid.library.vmax.publisher.AdSessionStatePublisher;

public class a extends AdSession {
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher();

    public View c() {
        return null;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
