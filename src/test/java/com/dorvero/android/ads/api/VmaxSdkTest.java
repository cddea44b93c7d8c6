/*
 * Checks the VmaxSdk singleton. Consent, custom data, country blocking and stored user data must
 * land where the SDK reads them, the EEA check must answer from the network operator, and the
 * subscriber id must be read again from preferences. The network helper sets the operator string
 * on Robolectric's TelephonyManager shadow, and every country answer here follows from that value.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorvero.android.ads.common.RegionCheckListener;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** VmaxSdk: the app's settings where the SDK reads them, and the EEA check from vmax_GDPR.json. */
@RunWith(RobolectricTestRunner.class)
public class VmaxSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared instance; fields set on it are read back directly in the asserts.
     */
    private final VmaxSdk sdk = VmaxSdk.getInstance();

    private void network(String operator) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
    }

    /**
     * advId and subscriberId are static on VmaxAdView, so both are cleared after each test to keep
     * one test's values out of the next.
     */
    @After
    public void forgetAdvertisingId() {
        VmaxAdView.advId = null;
        VmaxAdView.subscriberId = null;
    }

    @Test
    public void settingsAreKeptWhereTheSdkReadsThem() {
        // The first flag sets isGdprApplicable and the second sets userConsentAcquired.
        sdk.setUserConsent(true, false);
        assertTrue(Constants.isGdprApplicable);
        assertFalse(Constants.userConsentAcquired);
        Map<String, String> custom = Collections.singletonMap("level", "3");
        sdk.setCustomData(custom);
        // The same map object is kept, not a copy.
        assertSame(custom, sdk.globalCustomData);

        // 404 and 405 are the listed codes. Operator 40410 begins with 404 and is refused; 26201
        // begins with neither and is allowed.
        Vector<CountryNames> blocked = new Vector<CountryNames>(Arrays.asList(new CountryNames(404, 405)));
        network("40410");
        sdk.setBlockCountries(app, blocked, CountryAttributes.EXCLUDE, true);
        assertFalse(sdk.isCountryAllowed(app));
        network("26201");
        sdk.setBlockCountries(app, blocked, CountryAttributes.EXCLUDE, true);
        assertTrue(sdk.isCountryAllowed(app));

        VmaxAdView.advId = "ifa-1";
        // Stored user data is keyed by UD_IFA_ plus the advertising id, here ifa-1.
        // getUserDataJson returns the inner UserData object as a string.
        app.getSharedPreferences("UserData_Pref", Context.MODE_PRIVATE).edit()
                .putString("UD_IFA_ifa-1", "{\"UserData\":{\"age\":\"AG2\"}}").commit();
        assertEquals("{\"age\":\"AG2\"}", sdk.getUserDataJson(app));
    }

    @Test
    public void userIsInEeaWhenTheNetworksCountryIsListed() {
        final List<Object> answers = new ArrayList<Object>();
        RegionCheckListener listener = new RegionCheckListener() {
            @Override
            public void onSuccess(boolean isUserInEEA) {
                answers.add(isUserInEEA);
            }

            @Override
            public void onFailure(int errorCode) {
                answers.add(errorCode);
            }
        };
        network("26201");
        sdk.isUserInEEA(app, listener);
        network("40410");
        sdk.isUserInEEA(app, listener);
        network("");
        sdk.isUserInEEA(app, listener);
        // Worked answers: 26201 gives true, 40410 gives false, and an empty operator gives
        // onFailure with 2001 instead of a yes or no.
        assertEquals(Arrays.<Object>asList(true, false, 2001), answers);
    }

    @Test
    @Config(qualifiers = "television")
    public void uidIsLookedUpAgainAfterACallThatAlreadyHadOne() {
        // A first call made while a uid is already set must not stop a later call from reading
        // one. After the uid is cleared, the second call picks up uid-1 from the uid_STB
        // preference.
        VmaxAdView.subscriberId = "uid-0";
        sdk.loadSubscriberId(app);
        VmaxAdView.subscriberId = null;
        app.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE).edit().putString("uid_STB", "uid-1").commit();
        sdk.loadSubscriberId(app);
        assertEquals("uid-1", VmaxAdView.subscriberId);
    }
}
