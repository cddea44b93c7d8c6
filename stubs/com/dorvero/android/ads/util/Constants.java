// Stand-in for the ad SDK's Constants: the shared settings the SDK reads and the marker interfaces its classes implement.
package com.dorvero.android.ads.util;

public class Constants {
    public static boolean userConsentAcquired;
    public static boolean isGdprApplicable;
    public static String CONFIGURED_BASE_URL;

    public interface AdDataManager {
    }

    public interface MraidJsonKeys {
    }

    public interface VideoAdParameters {
    }

    public interface VastTrackingEvents {
    }
}
