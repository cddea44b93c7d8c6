/*
 * Drives the tutorial level through one long chain of GameWindow steps that the game's thread runs
 * in order, each wait polled once a frame until it holds or its seconds run out. The first half
 * presses the on-screen controls by pointer, 1 for the joystick and 2 for the jump and fruit
 * buttons, so a button can be pressed while the joystick stays held; the second half sends key
 * events instead. Conditions read the hero's position, HUD label text and overlay actors rather
 * than elapsed time, so each step moves on as soon as the game gets there. The enemy field links
 * the steps: it is set at the pen's wall and read by every later step about the enemy.
 */
package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.fendeto.games.mrtoc.levels.LevelScript.*;
import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.findText;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.fendeto.games.mrtoc.Intro;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.fendeto.games.mrtoc.levels.panel.BulletBox;
import com.lahcen.jungle.castle.GameWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 11, the tutorial map, on a fresh save, played with the touch controls and then the keys:
 * a sign read, coins, the fruit tree, the water with its jewel, the penned enemy (hurting the hero,
 * stomped, hit by a fruit, dropping its jewel) and the food that heals.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialLevelTest {

    /**
     * Null until the step at the pen's wall sets it, so no earlier step may read it.
     */
    private Enemy enemy;

    @Test
    public void touchControlsSignsCoinsFruitWaterEnemyAndFood() {
        // The route is spelled out rather than taken from LevelRoute.play, so the pre-level panel
        // can be checked before it is tapped; unlockUpTo is never called, and run gives a scripted
        // window a new preferences folder, so the save starts empty.
        GameWindow w = new GameWindow(GameWindow.launch())
                .waitFor("the intro's play", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> tap("play"))
                .waitFor("level 11 on the list", 30, () -> LevelRoute.openIcon(11))
                .waitFor("the pre-level panel", 30, () -> screen() instanceof Level && find("ready") != null)
                .then(() -> {
                    // The panel is still up, so play has not begun; LevelRoute.start below taps it
                    // and waits for PLAY.
                    assertEquals(Level.PRE_GAME, level().state);
                    assertNotNull("the panel names the 30 coins to collect", findText("30"));
                    assertTrue("and the three jewels of a fresh save", find("jewel_blue_icon") != null
                            && find("jewel_green_icon") != null && find("jewel_purple_icon") != null);
                });
        // controls waits until the joystick has slid in to at least y 15, so the press below lands
        // where it rests.
        controls(LevelRoute.start(w))
                .then(() -> {
                    assertNull("the pre-level panel closes on a tap", actor(PreLevel.class));
                    // The start position, within one unit, checked before anything is pressed.
                    assertEquals("the joystick is not yet held", 640, hero().getX(), 1);
                    // At 0.9 of its width the joystick pushes right, and pointer 1 holds it until
                    // released.
                    press("joystick", .9f, 1);
                })
                // sign 1: the read button, its screen and a tap that closes it
                .waitFor("the read button at sign 1", 10, () -> find("read") != null)
                .then(() -> {
                    // The hero stops at the sign; tap uses pointer 0, so it would not end pointer
                    // 1's hold.
                    release(1);
                    assertTrue("the joystick moved the hero right", hero().getX() > 660);
                    tap("read");
                    assertTrue(shows(SignRead.class));
                })
                .then(() -> tap(actor(SignRead.class)))
                .then(() -> {
                    // actor finds overlay actors shown or not, so null means the sign screen is
                    // gone from the overlay, not only hidden.
                    assertNull("a tap closes the sign", actor(SignRead.class));
                    assertNull(find("read"));
                    press("joystick", .9f, 1);
                })
                .waitFor("the 10 coins at 928 counted", 10, () -> "10".equals(text(level().coinBox)))
                // the jump button takes the hero over the food, kept for later
                .waitFor("the food ahead", 10, () -> hero().getX() > 1080)
                .then(() -> press("jump_btn", .5f, 2))
                .waitFor("a jump", 5, () -> hero().getY() > 150)
                .then(() -> release(2))
                .waitFor("the tree's 10 fruits", 10, () -> "10".equals(text(actor(BulletBox.class))) && find("fruit_btn") != null)
                .then(() -> {
                    // At 0.1 of its width the joystick pushes left, back over the food toward the
                    // water.
                    release(1);
                    press("joystick", .1f, 1);
                })
                .waitFor("the food ahead", 10, () -> hero().getX() < 1340)
                .then(() -> press("jump_btn", .5f, 2))
                .waitFor("a jump", 5, () -> hero().getY() > 150)
                .then(() -> release(2))
                // the water: breath meter, swimming slower, the purple jewel at 368
                .waitFor("the breath meter in the water", 15, () -> hero().isInWater() && shows(BreathMeter.class))
                .waitFor("the purple jewel in the rack", 10, () -> find("jewel_purple_icon") != null)
                .waitFor("the pen's wall", 10, () -> hero().getX() < 256)
                .then(() -> {
                    release(1);
                    assertTrue(shows(BreathMeter.class));
                    // The first Enemy in the world's actor tree is taken as the penned one.
                    enemy = inWorld(Enemy.class);
                })
                // up onto the wall while the enemy walks away from it, so as not to land on it
                // the keys from here on: L swims up and out, A steers onto the wall top
                .waitFor("the enemy walking off", 10, () -> !enemy.isMoveRight && enemy.getX() < 140)
                .then(() -> key(Keys.L, true))
                .waitFor("out of the water", 10, () -> hero().getBottom() > 130)
                .then(() -> {
                    // Up is let go before A steers left, so the hero stops rising as he crosses
                    // the wall.
                    key(Keys.L, false);
                    key(Keys.A, true);
                })
                .waitFor("over the wall", 5, () -> hero().getX() < 225)
                .then(() -> key(Keys.A, false))
                .waitFor("the hero on the wall", 5, () -> !hero().isInAir())
                .then(() -> {
                    // The wall top sits at 128, within one unit.
                    assertEquals("on the wall top", 128, hero().getBottom(), 1);
                    assertFalse("out of the water the meter hides", shows(BreathMeter.class));
                })
                // into the pen while the enemy walks away; it turns and hurts the hero
                .waitFor("the enemy walking away", 10, () -> !enemy.isMoveRight && enemy.getX() < 100)
                .then(() -> key(Keys.A, true))
                .waitFor("off the wall", 5, () -> hero().isInAir())
                .then(() -> key(Keys.A, false))
                .waitFor("the enemy hurting the hero", 10, () -> healthBar() < 180)
                .then(() -> key(Keys.L, true))
                .waitFor("the hero stomping the enemy", 10, () -> health(enemy) < 5)
                .then(() -> {
                    // The wait stopped as health fell below 5, and 5 minus the stomp's 3 leaves 2.
                    assertEquals("a stomp takes the kick's 3", 2, health(enemy), 0);
                    key(Keys.L, false);
                    // away from where the enemy walks, so the bounce does not land on it again
                    if (enemy.isMoveRight) key(Keys.A, true);
                })
                .waitFor("landing clear of the enemy", 5, () -> !hero().isInAir())
                .then(() -> {
                    // Clears A from the step before, then a 0.1 s step toward the enemy, whichever
                    // side it is on.
                    key(Keys.A, false);
                    key(enemy.getX() < hero().getX() ? Keys.A : Keys.D, true);
                })
                .hold(.1f)
                .then(() -> {
                    key(Keys.A, false);
                    key(Keys.D, false);
                    // Still alive at 2, so the kill that follows is the fruit's alone.
                    assertFalse(enemy.hasDie);
                    // The fruit count falls from 10 to 9 when the throw takes one.
                    press("fruit_btn", .5f, 2);
                })
                .waitFor("a fruit thrown", 3, () -> "9".equals(text(actor(BulletBox.class))))
                .then(() -> release(2))
                .waitFor("the fruit killing the enemy", 2, () -> enemy.hasDie)
                .then(() -> assertEquals("killed by the fruit's 5", -3, health(enemy), 0))
                .waitFor("the enemy's green jewel in the rack", 8, () -> {
                    // Each frame the hero is steered toward the dropped green jewel while it is in
                    // the entity list; once nothing is found only the rack is checked.
                    Jewel jewel = green();
                    if (jewel != null) key(jewel.getX() < hero().getX() ? Keys.A : Keys.D, true);
                    // The icon in the rack shows the jewel was picked up.
                    return find("jewel_green_icon") != null;
                })
                .then(() -> {
                    // Whichever key the chase left held, D now stays held with L, carrying the
                    // hero right and up over the wall.
                    key(Keys.A, false);
                    key(Keys.D, true);
                    key(Keys.L, true);
                })
                .waitFor("over the wall", 5, () -> hero().getX() > 240)
                .then(() -> key(Keys.L, false))
                .waitFor("dry land", 10, () -> hero().getX() > 600)
                .then(() -> key(Keys.K, true))
                .waitFor("K throwing a fruit too", 3, () -> "8".equals(text(actor(BulletBox.class))))
                .then(() -> key(Keys.K, false))
                .waitFor("the food healing the hero", 20, () -> healthBar() == 180)
                .then(() -> assertFalse("the food was eaten", inWorld(FoodSource.class).isAvailable))
                .run();
    }

    /**
     * Scans the level's entity list rather than the stage; null when no green jewel is in it.
     */
    private static Jewel green() {
        for (Object e : level().getEntityList()) if (e instanceof Jewel && ((Jewel) e).getType() == Jewel.GREEN) return (Jewel) e;
        return null;
    }

    /**
     * Reads Enemy's private health field by reflection, failing with an AssertionError if the
     * field cannot be read.
     */
    private static float health(Enemy enemy) {
        try {
            java.lang.reflect.Field f = Enemy.class.getDeclaredField("health");
            f.setAccessible(true);
            return f.getFloat(enemy);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
