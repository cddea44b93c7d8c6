/*
 * Checks VmaxOM, the Open Measurement wrapper, through the messages it logs under OM_vmax, which
 * log collects in order from Robolectric's ShadowLog. A display session logs activation, setup,
 * one start and one end. A wrapper built off the main thread logs only that the SDK is not
 * activated. The VAST start event passes the media length in seconds.
 */
package com.dorvero.android.ads.mediation.partners;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.vmax.adsession.video.VideoEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** VmaxOM starting and ending an Open Measurement session, as its log tells. */
@RunWith(RobolectricTestRunner.class)
public class VmaxOMTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the message text, in log order, so each test compares the whole sequence.
     */
    private static List<String> log() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OM_vmax")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void displaySessionStartsOnceAndEndsOnce() {
        VmaxOM om = new VmaxOM(app);
        // The obstruction list includes a null entry, and registration still logs success.
        om.registerDisplayAd(new WebView(app), Arrays.asList(new View(app), null));
        om.displayStartTracking();
        om.endDisplayAdSession();
        // The second end adds no line: the expected list has a single Terminating message.
        om.endDisplayAdSession();
        assertEquals(Arrays.asList("OM SDK is activated", "Initializing OM Display Ad Session", "OM Display ads friendly obstruction registered",
                "Ad Session ID :null type : HTML", "OM Display displayStartTracking", "OM Display impression event",
                "Terminating OM Display Ad session"), log());
    }

    @Test
    public void wrapperMadeOffTheMainThreadStartsNoSession() throws Exception {
        final VmaxOM[] om = new VmaxOM[1];
        // Builds the wrapper on a fresh thread and joins it, so construction happens off the main
        // thread while the calls below run on the test thread.
        Thread maker = new Thread(new Runnable() {
            @Override
            public void run() {
                om[0] = new VmaxOM(app);
            }
        });
        maker.start();
        maker.join();
        om[0].registerDisplayAd(new WebView(app), null);
        om[0].endDisplayAdSession();
        // Registering and ending log nothing after the not-activated line.
        assertEquals(Arrays.asList("OM SDK is not activated"), log());
    }

    @Test
    public void vastStartReportsTheMediaLengthInSeconds() throws Exception {
        VmaxOM om = new VmaxOM(app);
        // getDuration is overridden to return 30000 ms.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getDuration() {
                return 30000;
            }
        };
        om.startVastAdSession(player, new View(app), "vendor", "https://verify.example/omid.js", null, null, 5, null, false);
        final float[] started = new float[1];
        // Replaces the private videoEvents field by reflection with a stub that records the
        // duration start receives.
        Field events = VmaxOM.class.getDeclaredField("videoEvents");
        events.setAccessible(true);
        events.set(om, new VideoEvents() {
            @Override
            public void start(float duration, float videoPlayerVolume) {
                started[0] = duration;
            }
        });
        om.recordVastEvent("start");
        // Idles the main looper so any work the event posted has run before the read.
        shadowOf(Looper.getMainLooper()).idle();
        // 30000 ms from the player arrives as 30 seconds.
        assertEquals(30f, started[0], 0f);
    }
}
