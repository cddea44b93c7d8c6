/*
 * Takes the hero through three courses, chaining GameWindow steps and calling run only on the last
 * chain. Level 13 is visited first with four jewels saved, where the teacher only talks. A fifth
 * jewel is then saved, and the hero returns with ten coins. course drives each talk, answer and
 * course to its end, and uses the coins array to check that coins go in and come back out. leave
 * returns to the list between levels.
 */
package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.findText;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.stage;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.GameWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The courses as a player takes them: a helper's question starts the course, finishing it grants
 * the ability for good and brings the hero back to his level with the coins he holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * One element, so lambdas in different steps can write and read it; each course overwrites it.
     */
    private final int[] coins = new int[1];

    @Test
    public void helpersQuestionsStartTheCoursesWhichGrantTheirAbilities() {
        GameWindow w = new GameWindow(GameWindow.launch()).then(() -> {
            MrToc.data.saveLevelData(11, new Array<Integer>(new Integer[] {1, 2, 3}), 100, 60);
            MrToc.data.saveLevelData(12, new Array<Integer>(new Integer[] {1}), 100, 60);
            // Four jewels in all, three for 11 and one for 12. Abilities are cleared so each
            // course starts with its ability missing.
            MrToc.data.clearAbilities();
        });
        // With four jewels the swimming teacher only talks; with five he asks.
        LevelRoute.play(w, 13).then(() -> key(Keys.D, true))
                .waitFor("the teacher", 10, () -> find("talk") != null)
                .then(() -> {
                    key(Keys.D, false);
                    tap("talk");
                })
                .waitFor("the talk's end", 10, () -> {
                    // Asserted on every poll: Sure must never show at four jewels while the talk
                    // is tapped on until it closes.
                    assertNull("no question", findText("Sure"));
                    if (talk() != null) tap(talk());
                    return talk() == null;
                })
                .then(() -> assertTrue(screen() instanceof Level13))
                .then(() -> MrToc.data.saveLevelData(12, new Array<Integer>(new Integer[] {1, 2}), 100, 60));
        // Level 12 has just been given jewel 2, making five, so the next visit to the teacher
        // asks.
        leave(w);
        // Ten coins past the teacher, then back to him; they go into the course.
        LevelRoute.enter(w, 13)
                .then(() -> key(Keys.D, true))
                .waitFor("the first coins", 10, () -> level().numCoins == 10)
                .then(() -> {
                    key(Keys.D, false);
                    key(Keys.A, true);
                })
                .waitFor("the teacher", 10, () -> level().hero.getX() < 1000 && find("talk") != null)
                .then(() -> key(Keys.A, false));
        // The hero reaches the teacher holding the 10 coins, which course expects to arrive in the
        // swim course.
        course(w, "Sure", LevelSwimCourse.class, () -> MrToc.data.isHeroCanSwim(), 13);
        // Levels 14 and 23 must be unlocked before they can be entered.
        leave(w.then(() -> LevelRoute.unlockUpTo(24)));
        course(LevelRoute.enter(w, 14).then(() -> key(Keys.D, true)), "OK", LevelWallKickCourse.class,
                () -> MrToc.data.isHeroCanWallKick(), 14);
        leave(w);
        course(LevelRoute.enter(w, 23).then(() -> key(Keys.D, true)), "OK", LevelFlyCourse.class,
                () -> MrToc.data.isHeroCanFly(), 23).run();
    }

    /** Talks to the helper the hero walks to, answers yes and walks the course to its finish. */
    private GameWindow course(GameWindow w, String yes, Class<?> course, BooleanSupplier ability, int levelId) {
        // Expects D held; it is released once the helper's talk button shows.
        return w.waitFor("the helper", 10, () -> find("talk") != null)
                .then(() -> {
                    key(Keys.D, false);
                    assertFalse("no ability yet", ability.getAsBoolean());
                    // Taken before the talk, to be compared with the count inside the course.
                    coins[0] = level().numCoins;
                    tap("talk");
                })
                .waitFor("the helper's question", 10, () -> answer(yes))
                .waitFor("the course", 5, () -> course.isInstance(screen()))
                .then(() -> {
                    assertEquals("coins carried in", coins[0], level().numCoins);
                    // Holding D walks the course until the SubLevel's success text shows.
                    key(Keys.D, true);
                })
                .waitFor("the course's end", 40, () -> findText(((SubLevel) level()).successMsg) != null)
                .then(() -> {
                    assertTrue("ability saved", ability.getAsBoolean());
                    // Checked before the success text is tapped; the new total is what must reach
                    // the level.
                    assertTrue("the course's coins", level().numCoins > coins[0]);
                    coins[0] = level().numCoins;
                    tap(findText(((SubLevel) level()).successMsg));
                })
                .waitFor("back in level " + levelId, 5, () -> !(screen() instanceof SubLevel) && level().getLevelId() == levelId)
                .then(() -> assertEquals("coins carried back", coins[0], level().numCoins));
    }

    /** Taps on through the talk until the question's yes shows, then taps that. */
    private static boolean answer(String yes) {
        // Returns true once yes is tapped, ending the wait; otherwise it advances the talk one
        // line and returns false for the next poll.
        if (findText(yes) != null) {
            tap(findText(yes));
            return true;
        }
        tap(talk());
        return false;
    }

    private static TalkScreen talk() {
        // Talk screens sit directly under the overlay stage's root; null when none is there.
        for (Actor a : stage(screen(), "overlay").getRoot().getChildren()) if (a instanceof TalkScreen) return (TalkScreen) a;
        return null;
    }

    /** Back to the list through the pause dialog's exit. */
    private static void leave(GameWindow w) {
        // The first tap opens the pause dialog, whose Exit text leaves for the list.
        w.then(() -> tap("level_exit_btn"))
                .then(() -> tap(findText("Exit")))
                .waitFor("the level list", 5, () -> screen() instanceof LevelList);
    }
}
