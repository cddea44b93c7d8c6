/*
 * Drives the running game through GameWindow's chain of steps: each waitFor polls its condition
 * until it holds or its limit runs out, and each then runs once in between, in order. The chain
 * taps play on the intro, picks the icon whose id is 11 from the level list's stage, finds the
 * hero among the level's entities, taps ready, holds the L key until the hero is high enough,
 * releases it and checks the landing. The hero and a poll counter live in fields, so every step's
 * lambda can share them.
 */
package com.melvevio.games.platformerLib;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.stage;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Input.Keys;
import com.fendeto.games.mrtoc.LevelIcon;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.levels.Hero;
import com.fendeto.games.mrtoc.levels.Level;
import com.lahcen.jungle.castle.GameWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The World's land rule in the running game's level 11, opened from the level list: the hero jumps,
 * falls back onto the map's ground (y 0-64) and stands on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

    /**
     * Set in the step that opens the level and read by every later condition; a lambda may not
     * assign a local variable, so this is a field.
     */
    private Hero hero;
    /**
     * Counts the polls of the last condition, which returns true only on the tenth, so the hero
     * must pass the asserts on ten polls in a row.
     */
    private int frames;

    @Test
    public void heroFallsBackOntoTheGroundAndStandsOnIt() {
        new GameWindow(GameWindow.launch())
                .waitFor("the intro's play button", 30, () -> screen() != null && find("play") != null)
                .then(() -> tap("play"))
                .waitFor("the level list", 10, () -> screen() instanceof LevelList && find("level_icon") != null)
                .then(() -> tap(find(stage(screen(), "stage").getRoot(),
                        a -> a instanceof LevelIcon && ((LevelIcon) a).getLevelId() == 11)))
                .waitFor("level 11's panel", 10, () -> screen() instanceof Level && find("ready") != null)
                .then(() -> {
                    // Keeps the last Hero in the entity list; the later conditions call hero's
                    // methods, so the level must hold one.
                    for (Entity e : ((Level) screen()).getEntityList()) if (e instanceof Hero) hero = (Hero) e;
                    // Tapped only after hero is set, since the next condition reads it at once.
                    tap("ready");
                })
                .waitFor("the hero on the ground", 5, () -> !hero.isInAir())
                .then(() -> key(Keys.L, true))
                .waitFor("the hero in the air", 5, () -> hero.isInAir() && hero.getBottom() > 100)
                .then(() -> key(Keys.L, false))
                .waitFor("the hero landed", 10, () -> !hero.isInAir())
                .waitFor("the hero standing for 10 frames", 10, () -> {
                    assertFalse("back in the air", hero.isInAir());
                    // A tolerance of 0.5 allows for float rounding around the ground's top at 64.
                    assertEquals("stands on the ground's top", 64, hero.getBottom(), 0.5f);
                    // A delta of 0 demands a vertical speed of exactly zero, not just a small one.
                    assertEquals(0, hero.v.y, 0);
                    // Pre-increment: the first poll makes frames 1, so true comes on the tenth
                    // poll, not the eleventh.
                    return ++frames == 10;
                })
                .run();
    }
}
