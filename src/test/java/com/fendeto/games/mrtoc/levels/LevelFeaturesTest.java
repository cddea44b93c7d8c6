package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.fendeto.games.mrtoc.levels.LevelScript.*;
import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.fendeto.games.mrtoc.levels.enemies.Enemy1;
import com.fendeto.games.mrtoc.levels.panel.HealthBox;
import com.melvevio.MessageListener;
import com.melvevio.games.platformerLib.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The features of the later maps, each reached through the level list with the levels before it
 * saved, and played with the keys Level reads (A, D, L) or the joystick.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelFeaturesTest {

    /**
     * Fields, not locals, because the lambdas assign them; JUnit makes a new instance per test, so
     * each test starts at 0.
     */
    private int taps;
    private float x;

    /** Level 41, a generic map: 90 coins are not enough without a jewel; with the jewel the
     * finish opens, the hero walks out and the level-completed panel follows. */
    @Test
    public void genericLevelFinishes() {
        open(41)
                .then(() -> {
                    // Exactly Level, not a subclass: the generic map.
                    assertEquals(Level.class, level().getClass());
                    key(Keys.D, true);
                })
                .waitFor("the 90 coins counted", 15, () -> "90".equals(text(level().coinBox)))
                .then(() -> assertFalse("no jewel yet", level().finish.isOpen()))
                .waitFor("the blue jewel in the rack", 5, () -> find("jewel_blue_icon") != null)
                .then(() -> assertTrue(level().finish.isOpen()))
                .waitFor("the finish", 10, () -> level().state == Level.FINISH)
                .then(() -> key(Keys.D, false))
                .waitFor("the level-completed panel", 5, () -> shows(LevelCompleted.class))
                .run();
    }

    /** Level 12: the helper's talk button opens the talk screen; each tap shows its next line. */
    @Test
    public void helperTalksLineByLine() {
        open(12)
                .then(() -> key(Keys.D, true))
                .waitFor("the talk button at the helper", 10, () -> find("talk") != null)
                .then(() -> {
                    key(Keys.D, false);
                    tap("talk");
                    // The talk screen shows on the same tap, and the talk button is gone.
                    assertTrue(shows(TalkScreen.class));
                    assertNull("the talk button hides while talking", find("talk"));
                    x = hero().getX();
                })
                .hold(.3f)
                .waitFor("the end of the talk", 5, () -> {
                    if (actor(TalkScreen.class) == null) return true;
                    // A delta of 0: the hero must not move at all while the talk is open.
                    assertEquals("the world stands while talking", x, hero().getX(), 0);
                    taps++;
                    tap(actor(TalkScreen.class));
                    return false;
                })
                .then(() -> {
                    // Seven taps close helper 1's talk, one per line.
                    assertEquals("one tap per line of helper 1's talk", 7, taps);
                    key(Keys.D, true);
                })
                .waitFor("walking on", 5, () -> hero().getX() > x + 50)
                .run();
    }

    /** Level 33: the switch opens the gate over the trench, the way to the purple jewel. */
    @Test
    public void switchOpensTheGate() {
        open(33)
                .then(() -> {
                    // The gate starts closed at a height of 176. It counts as open below 60.
                    assertEquals("closed", 176, inWorld(Gate.class).getHeight(), 0);
                    key(Keys.A, true);
                })
                .waitFor("the gate opened", 10, () -> inWorld(Gate.class).getHeight() < 60)
                .waitFor("the purple jewel behind the gate", 10, () -> find("jewel_purple_icon") != null)
                .then(() -> key(Keys.A, false))
                .run();
    }

    /** Level 33: a gate opened under the hero goes on opening, and stays open once he steps off. */
    @Test
    public void gateOpenedUnderTheHeroOpens() {
        Vector2 start = new Vector2();
        open(33)
                .then(() -> {
                    Gate gate = inWorld(Gate.class);
                    start.set(hero().getX(), hero().getY());
                    // The hero is put on the gate's top before it opens, so it opens under him.
                    hero().setPosition(gate.getX(), gate.getTop() + hero().getHeight() / 2);
                    gate.open();
                })
                .hold(.3f)
                .then(() -> hero().setPosition(start.x, start.y))
                .hold(1.5f)
                .then(() -> assertTrue("open", inWorld(Gate.class).getHeight() < 60))
                .run();
    }

    /** Level 121: the hero jumps on the elevator, which lifts him four tiles. */
    @Test
    public void elevatorLiftsTheHero() {
        // press holds a pointer by its index until release(index); pointers 1 and 2 are held
        // together below.
        open(121)
                .then(() -> press("joystick", .1f, 1))
                .waitFor("the elevator's edge", 5, () -> hero().getX() < 640)
                .then(() -> release(1))
                .waitFor("the elevator down", 15, () -> inWorld(Elevator.class).getY() < 90)
                .then(() -> {
                    press("joystick", .1f, 1);
                    press("jump_btn", .5f, 2);
                })
                .waitFor("a jump", 5, () -> hero().isInAir())
                .then(() -> release(2))
                .waitFor("on the elevator", 5, () -> !hero().isInAir() && hero().getX() < 560)
                .then(() -> release(1))
                .waitFor("the elevator's top", 15, () -> hero().getY() > 255)
                .then(() -> assertFalse("standing, not jumping", hero().isInAir()))
                .run();
    }

    /** Level 125: the map sign shows the level map, the batflap makes the hero fly, and the
     * tunnel takes him to its pair in the air. */
    @Test
    public void mapSignBatflapAndTunnel() {
        open(125)
                .then(() -> key(Keys.D, true))
                .waitFor("past sign 5 at the map sign", 10, () -> hero().getX() > 940)
                .then(() -> key(Keys.D, false))
                .waitFor("the read button", 5, () -> find("read") != null)
                .then(() -> {
                    tap("read");
                    LevelMap map = actor(LevelMap.class);
                    // The map must be shown inside the sign's read view.
                    assertTrue("the map sign shows the level's map", map != null && map.isDescendantOf(actor(SignRead.class)));
                    tap(actor(SignRead.class));
                    // One tap on the read view closes it.
                    assertNull(actor(SignRead.class));
                    key(Keys.A, true);
                })
                .waitFor("flying with the batflap", 10, () -> hero().isFlying && inWorld(FlyBar.class).isVisible())
                .waitFor("through the tunnel to its pair", 10, () -> Math.abs(hero().getX() - 896) < 40 && hero().getY() > 300)
                .then(() -> key(Keys.A, false))
                .run();
    }

    /** Level 31: past the water the hero walks into the lava, which kills him at once. */
    @Test
    public void lavaKills() {
        open(31)
                .then(() -> key(Keys.A, true))
                .waitFor("swimming", 10, () -> shows(BreathMeter.class))
                .waitFor("the empty health bar", 15, () -> !actor(HealthBox.class).getChildren().get(1).isVisible())
                .then(() -> {
                    key(Keys.A, false);
                    // Dead left of x 330, which is in the lava.
                    assertTrue("in the lava", hero().hasDie && hero().getX() < 330);
                })
                .waitFor("the failed panel", 5, () -> shows(LevelFailed.class))
                .run();
    }

    /** Level 31: a hero who stays in the water drowns once. */
    @Test
    public void heroDrownsOnce() {
        int[] deaths = {0};
        open(31)
                .then(() -> {
                    // Counts every HERO_DIE message the hero sends.
                    hero().addListener(new MessageListener() {
                        @Override
                        protected void receivedMessage(int code, Actor source) {
                            if (code == Hero.HERO_DIE) deaths[0]++;
                        }
                    });
                    key(Keys.A, true);
                })
                .waitFor("swimming", 10, () -> shows(BreathMeter.class))
                .then(() -> key(Keys.A, false))
                .waitFor("drowned", 15, () -> hero().hasDie)
                .hold(.5f)
                .then(() -> assertEquals(1, deaths[0]))
                .run();
    }

    /** Level 31: an enemy burns in the lava whichever of the pair comes first; one that left the
     * water gets its health back for the next dive; the smoke of both stays by them. */
    @Test
    public void enemiesInLavaAndWater() {
        open(31)
                .then(() -> {
                    Level level = level();
                    Enemy burnt = new Enemy1(level);
                    burnt.setPosition(hero().getX(), hero().getY());
                    // Collides with the lava directly, without walking the enemy there.
                    level.onCollide(burnt, inWorld(Lava.class), 0);
                    assertTrue("burnt", burnt.hasDie);
                    Enemy diver = new Enemy1(level);
                    diver.setInWater();
                    // The second setInWater is a fresh dive after the earlier updates; it must not
                    // drown the diver at once.
                    diver.update(.05f);
                    diver.update(.2f);
                    diver.setInWater();
                    diver.update(.05f);
                    assertFalse("a second dive does not drown at once", diver.hasDie);
                    Enemy gone = new Enemy1(level);
                    // With no coins, its removal only makes smoke.
                    gone.setNumCoins(0);
                    gone.setPosition(hero().getX(), hero().getY());
                    level.removeEnemy(gone);
                })
                .hold(.2f)
                .then(() -> {
                    int smokes = 0;
                    for (Entity e : level().getEntityList()) {
                        if (!(e instanceof Smoke)) continue;
                        smokes++;
                        assertTrue("by the enemy", Vector2.dst(e.getX(), e.getY(), hero().getX(), hero().getY()) < 150);
                    }
                    // The diver never dies, so only the lava and the removal make smoke, 4 and 7.
                    // Both enemies stood at the hero, so all smoke is within 150 of him.
                    assertEquals("the lava's 4 and the removal's 7", 11, smokes);
                })
                .run();
    }

    /** Level 151: the fire takes 4 of 10 health and throws the hero back. */
    @Test
    public void fireHurts() {
        open(151)
                .then(() -> key(Keys.A, true))
                .waitFor("the fire", 10, () -> healthBar() < 180)
                .then(() -> key(Keys.A, false))
                .hold(1)
                .then(() -> {
                    // 10 health fills 180; after losing 4, the bar shows 6/10 of 180, that is 108.
                    assertEquals(.6f * 180, healthBar(), .01f);
                    // Right of x 544 and alive means he was thrown back, not killed.
                    assertTrue("thrown back", hero().getLeft() > 544 && !hero().hasDie);
                })
                .run();
    }
}
