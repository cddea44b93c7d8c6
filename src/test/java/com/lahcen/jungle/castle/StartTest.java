package com.lahcen.jungle.castle;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvero.android.service.VmaxServiceManager;

import com.fendeto.games.mrtoc.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start's own path: the launcher starts MrTocAndroid, whose game loads and shows its intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameWhichShowsItsIntro() {
        // The intro counts as shown only once its title and play actors both exist, not as soon as
        // the screen is an Intro.
        new GameWindow(GameWindow.launch())
                .waitFor("the intro's title and play button", 30,
                        () -> screen() instanceof Intro && find("title") != null && find("play") != null)
                .run();
    }

    /** After its start ad the launcher starts the game once and finishes, so leaving the game leaves the app. */
    @Test
    public void launcherStartsTheGameOnceAfterItsStartAdAndFinishes() throws InterruptedException {
        // setup() takes the launcher through create, start and resume, as a tap on its icon would.
        VmaxServiceManager launcher = Robolectric.buildActivity(VmaxServiceManager.class).setup().get();
        // Up to 200 rounds of 50 ms, about 10 s. The sleep gives work off the main thread real
        // time, and idleFor moves the main looper's clock on so delayed messages run.
        for (int i = 0; i < 200 && !launcher.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // getNextStartedActivity removes each started intent it returns, so a second call that
        // gives null proves there was only one start.
        assertNotNull("the game started", shadowOf(launcher).getNextStartedActivity());
        assertNull("only once", shadowOf(launcher).getNextStartedActivity());
        assertTrue("the launcher finished", launcher.isFinishing());
    }
}
