/*
 * Callback pair for the start and the end of an ad.
 */
package com.dorvero.android.ads.api;

public interface VmaxAdEvent {
    void onAdStart();
    void onAdEnd();
}
