/*
 * Checks VmaxRequest under Robolectric, where no ad server is reachable. It covers the VMAP URL
 * built from the request's settings, refusal of an all-digit key, error codes when network calls
 * fail, and an SPC request that waits for the id lookup to end. Results land in heard through the
 * VmaxRequestListener that request installs, so success and failures are compared as ordered
 * lists.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvero.android.ads.common.AdsSPCListener;
import com.dorvero.android.ads.common.VmaxRequestListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.exception.VmaxRequestError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** VmaxRequest building its VMAP and SPC requests and reporting the network's answer to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class VmaxRequestTest {
    private final List<Object> heard = new ArrayList<Object>();

    /**
     * Builds a VMAP request with the same player, handler, duration and viewability settings each
     * time, so the URL test can look for their encoded forms.
     */
    private VmaxRequest request(String key) {
        VmaxRequest request = new VmaxRequest(Robolectric.buildActivity(Activity.class).setup().get(), key, VmaxSdk.RequestType.REQUEST_TYPE_VMAP);
        request.setContentVideoPlayer(VmaxSdk.ContentVideoPlayer.EXO_PLAYER, "2.9");
        request.setContentVideoHandler(VmaxSdk.ContentVideoHandler.IMA_SDK, "3.1");
        request.setContentVideoDuration(120);
        request.setSupportedViewabilityPartners(VmaxSdk.ViewabilityPartner.IAS, VmaxSdk.ViewabilityPartner.MOAT);
        request.setListener(new VmaxRequestListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure(VmaxRequestError error) {
                heard.add(error);
            }
        });
        return request;
    }

    /**
     * Advances the main looper by one second, so work posted by the lookup in that time runs
     * before the asserts.
     */
    private static void waitForAdvertisingId() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void vmapUrlCarriesTheRequestsSettings() {
        VmaxRequest request = request("vmap7");
        request.fetchVMAPUrl();
        waitForAdvertisingId();
        // The URL is built locally, so success is reported even with no network.
        assertEquals(Arrays.<Object>asList("success"), heard);
        String url = request.getVMAPUrl();
        assertTrue(url, url.startsWith("https://ads.example/delivery/vmap.php?"));
        // Each setting appears as a query pair. Player and version are joined by + and
        // percent-encoded as %2B, the handler shows as Ima with its version under vhvr, the
        // duration goes under vd, and the two partners appear as 1,2 with the comma encoded.
        for (String part : new String[]{"vmapid=vmap7", "vp=ExoPlayer%2B2.9", "vh=Ima", "vhvr=3.1", "vd=120", "ve=1%2C2"}) {
            assertTrue(url, url.contains(part));
        }
    }

    @Test
    public void keyWithoutLettersAndDigitsIsRefused() {
        VmaxRequest request = request("1234");
        // The refusal arrives during the call itself, with no looper idle, and no URL is stored.
        request.fetchVMAPUrl();
        assertEquals(Arrays.<Object>asList(VmaxRequestError.getErrorList().get("2002")), heard);
        assertNull(request.getVMAPUrl());
    }

    @Test
    public void networkFailureReachesTheListeners() {
        VmaxRequest request = request("vmap7");
        // Fetching the XML needs the network, so after the lookup the listener gets error 2001 and
        // no XML is kept.
        request.fetchVMAPXml();
        waitForAdvertisingId();
        assertEquals(Arrays.<Object>asList(VmaxRequestError.getErrorList().get("2001")), heard);
        assertNull(request.getVMAPXml());

        final List<VmaxAdError> errors = new ArrayList<VmaxAdError>();
        // The earlier lookup has already finished, so the SPC failure, code 1008, arrives before
        // getAdsSPC returns.
        request.getAdsSPC(new AdsSPCListener() {
            @Override
            public void onSuccess(JSONObject result) {
                fail("no network here");
            }

            @Override
            public void onFailure(VmaxAdError error) {
                errors.add(error);
            }
        }, "spot1", "spot2");
        assertEquals(1008, errors.get(0).getErrorCode());
    }

    @Test
    public void queuedSpcRequestIsSentWhenTheIdLookupEndsWithoutAnId() throws Exception {
        // Built with the context only; initialized is set straight on the field.
        VmaxRequest request = new VmaxRequest(Robolectric.buildActivity(Activity.class).setup().get());
        request.initialized = true;
        final List<VmaxAdError> errors = new ArrayList<VmaxAdError>();
        request.getAdsSPC(new AdsSPCListener() {
            @Override
            public void onSuccess(JSONObject result) {
                fail("no network here");
            }

            @Override
            public void onFailure(VmaxAdError error) {
                errors.add(error);
            }
        }, "spot1");
        // Nothing has failed yet: the request waits for the id lookup instead of being sent at
        // once.
        assertTrue(errors.isEmpty());
        // The lookup runs on a background thread; its end is posted to the main looper.
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            // Polls up to 200 times with 10 ms sleeps, about two seconds in all, idling the main
            // looper each time so the posted end of the lookup can run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lookup ends without an id, the queued request is sent and fails with 1008.
        assertEquals(1008, errors.get(0).getErrorCode());
    }
}
