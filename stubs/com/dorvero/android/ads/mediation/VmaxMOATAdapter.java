// Stand-in for the ad SDK's MOAT viewability adapter: the MOAT library is not bundled, so nothing is measured.
package com.dorvero.android.ads.mediation;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.dorvero.android.ads.api.ViewabilityTracker;

public class VmaxMOATAdapter {
    public VmaxMOATAdapter(Application application) {
    }

    public void changeTargetView(View view) {
    }

    public void dispatchEvent(Object event, View view, int value, String packageName, String adId) {
    }

    public void setPlayerVolume(Object player, float volume) {
    }

    public void setPlayerVolume(Object player, ViewabilityTracker.VOLUME_EVENTS volumeEvent) {
    }

    public void registerDisplayAd(WebView webView) {
    }

    public void displayStartTracking() {
    }

    public void endDisplayAdSession() {
    }

    public void recordVastEvent(String event) {
    }
}
