package com.lahcen.jungle.castle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a phone would, from its launcher, and shows the game in a window until
 * the window is closed. Run it with `xvfb-run -a mvn -q test -Dtest=PlayMrToc` (or without xvfb-run
 * on a desktop).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMrToc {

    /**
     * Asserts nothing and ends only when the window is closed, so it is for running by hand.
     */
    @Test
    public void play() {
        new GameWindow(GameWindow.launch()).run();
    }
}
