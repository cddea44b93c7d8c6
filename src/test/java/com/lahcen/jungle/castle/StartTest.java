package com.lahcen.jungle.castle;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;

import com.fendeto.games.mrtoc.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's own path: the launcher starts MrTocAndroid, whose game loads and shows its intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameWhichShowsItsIntro() {
        new GameWindow(GameWindow.launch())
                .waitFor("the intro's title and play button", 30,
                        () -> screen() instanceof Intro && find("title") != null && find("play") != null)
                .run();
    }
}
