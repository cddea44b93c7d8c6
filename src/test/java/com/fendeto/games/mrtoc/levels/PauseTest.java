package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.lahcen.jungle.castle.GameWindow.findText;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Input.Keys;
import com.fendeto.games.mrtoc.LevelList;
import com.lahcen.jungle.castle.GameWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pausing a level as a player does: the HUD's exit button and its dialog, the P and back keys. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    private final float[] x = new float[1];

    @Test
    public void dialogAndKeysPauseAndResumeTheLevelAndExitLeavesForTheList() {
        GameWindow w = LevelRoute.play(new GameWindow(GameWindow.launch()), 11)
                .hold(0.3f)
                .then(() -> key(Keys.D, true));
        // The HUD's exit button: the dialog stops the hero, its Resume lets him walk on.
        stopped(moving(w).then(() -> tap("level_exit_btn")))
                .then(() -> assertNotNull(findText("Resume")))
                .then(() -> tap(findText("Resume")))
                .then(() -> assertNull(findText("Resume")));
        // P pauses without a dialog and resumes.
        stopped(moving(w).then(() -> key(Keys.P, true)))
                .then(() -> assertNull(findText("Resume")))
                .then(() -> key(Keys.P, true));
        // Back opens the dialog, Escape closes it.
        stopped(moving(w).then(() -> key(Keys.BACK, true)))
                .then(() -> assertNotNull(findText("Resume")))
                .then(() -> key(Keys.ESCAPE, true))
                .then(() -> assertNull(findText("Resume")));
        moving(w).then(() -> key(Keys.ESCAPE, true))
                .then(() -> tap(findText("Exit")))
                .waitFor("the level list", 5, () -> screen() instanceof LevelList)
                .run();
    }

    /** The hero walks on while the right key is held. */
    private GameWindow moving(GameWindow w) {
        return w.then(() -> x[0] = level().hero.getX())
                .waitFor("the hero to walk", 3, () -> level().hero.getX() > x[0] + 10);
    }

    /** The hero stands still though the right key is held. */
    private GameWindow stopped(GameWindow w) {
        return w.then(() -> x[0] = level().hero.getX()).hold(0.2f)
                .then(() -> assertEquals("the hero stands", x[0], level().hero.getX(), 0));
    }
}
