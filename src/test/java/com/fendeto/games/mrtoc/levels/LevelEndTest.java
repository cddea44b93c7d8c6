/*
 * Drives levels through LevelRoute and GameWindow steps. The first test walks level 11 to its
 * result. It computes the expected coin share from the walk's coins plus those the enemies carry,
 * and checks the panel, the save, the freed map texture and which icons opened. The second test
 * kills the hero in level 31 three times with die. It switches the rewarded video's static rewards
 * flag between deaths and checks continue, restart and done. rewardAgain puts the flag back after
 * each test.
 */
package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.findText;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.lahcen.jungle.castle.GameWindow;
import com.lahcen.jungle.castle.MrTocAndroid;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.tiled.TileLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level's end as a player meets it: the result of a finished level and the failed panel's buttons. */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

    /**
     * One element, so a lambda can record the hero's x for a later wait.
     */
    private final float[] x = new float[1];

    @Test
    public void finishedLevelShowsItsResultSavesItAndOpensTheNextLevel() {
        // Holds the map's texture, taken while the level runs, for the check after it is left.
        Texture[] tiles = new Texture[1];
        LevelRoute.play(new GameWindow(GameWindow.launch()), 11)
                .then(() -> {
                    tiles[0] = tileset();
                    key(Keys.D, true);
                })
                .waitFor("the result's done button", 40, () -> find("done") != null)
                .then(() -> {
                    // The level's coins: the 30 on the walk and those the penned enemy carries.
                    int total = 30;
                    // Adds the coins of the enemies still in the entity list; the hero collected
                    // only the walk's 30.
                    for (Entity e : level().getEntityList()) if (e instanceof Enemy) total += ((Enemy) e).getCoins().size;
                    assertEquals("the walk's coins", 30, level().numCoins);
                    // Float division, then truncation to int. With 10 enemy coins, 30 of 40 gives
                    // 75%; with 15, 30 of 45 gives 66.66, shown as 66%.
                    int share = (int) (30 / (float) total * 100);
                    assertNotNull("the coin share shown", findText(share + "%"));
                    assertNotNull("the blue jewel taken", find("jewel_blue_icon2"));
                    assertNull("no green jewel", find("jewel_green_icon2"));
                    // The save must match the panel: the same share, jewel 1 alone, and one jewel
                    // in all.
                    assertEquals(share, MrToc.data.getCoinPerc(11));
                    assertEquals(new Array<Integer>(new Integer[] {1}), MrToc.data.getJewels(11));
                    assertEquals(1, MrToc.data.getNumJewels());
                })
                .then(() -> tap("done"))
                .waitFor("the level list", 5, () -> screen() instanceof LevelList && LevelRoute.icon(12) != null)
                .then(() -> {
                    // libGDX sets a disposed texture's handle to 0, so this shows the level freed
                    // its map.
                    assertEquals("the level's map freed", 0, tiles[0].getTextureObjectHandle());
                    assertEquals("level 12 opened", Touchable.enabled, LevelRoute.icon(12).getTouchable());
                    assertEquals("level 13 still shut", Touchable.disabled, LevelRoute.icon(13).getTouchable());
                })
                .run();
    }

    @Test
    public void failedLevelContinuesOnlyAfterARewardedVideoRestartsAndLeaves() {
        Level[] first = new Level[1];
        // The rewards flag is static on the app class, so once set to false it stays false until
        // set back.
        GameWindow w = LevelRoute.play(new GameWindow(GameWindow.launch()).then(() -> LevelRoute.unlockUpTo(31)), 31);
        // Without the video's reward the hero stays dead and continue is shut; restart begins anew.
        die(w.then(() -> MrTocAndroid.mRewardedVideoAd.rewards = false))
                .then(() -> tap("continue_btn"))
                .waitFor("continue shut", 5, () -> ((Button) find("continue_btn")).isDisabled())
                .then(() -> {
                    assertTrue(level().hero.hasDie);
                    first[0] = level();
                    // Set back before the restart, so the next continue is rewarded.
                    MrTocAndroid.mRewardedVideoAd.rewards = true;
                    tap("restart_btn");
                });
        // The restarted level must be a new object whose hero starts at x 704, within 1.
        LevelRoute.start(w).then(() -> {
            assertTrue("a new level", level() != first[0]);
            assertEquals(704, level().hero.getX(), 1);
        });
        // With the reward the hero comes back to life where he last stood safely, and plays on.
        die(w).then(() -> tap("continue_btn"))
                .waitFor("the hero revived", 5, () -> !level().hero.hasDie && find("restart_btn") == null)
                .then(() -> {
                    // Revived, the level is back in PLAY with the hero immune and past x 400.
                    // Walking 10 more to the right shows that input still moves him.
                    assertEquals(Level.PLAY, level().state);
                    assertTrue(level().hero.immune);
                    assertTrue(level().hero.getX() > 400);
                    x[0] = level().hero.getX();
                    key(Keys.D, true);
                })
                .waitFor("the hero to walk", 5, () -> level().hero.getX() > x[0] + 10)
                .then(() -> key(Keys.D, false));
        // Done leaves for the list.
        die(w).then(() -> tap("done"))
                .waitFor("the level list", 5, () -> screen() instanceof LevelList)
                .run();
    }

    /**
     * Runs after every test, even a failed one, so a false flag cannot carry into later tests.
     */
    @After
    public void rewardAgain() {
        MrTocAndroid.mRewardedVideoAd.rewards = true;
    }

    /** Walks the hero left into the lava until the failed panel shows. */
    private GameWindow die(GameWindow w) {
        // A is released once the hero dies, so the key is not held into the next step.
        return w.then(() -> key(Keys.A, true))
                .waitFor("the hero to die", 30, () -> level().state == Level.HERO_DIE)
                .then(() -> key(Keys.A, false))
                .waitFor("the failed panel", 5, () -> find("restart_btn") != null);
    }

    /** The texture of the tiles that the level's map draws. */
    private static Texture tileset() {
        try {
            // TileLayer keeps its renderer in a private field. It is read by reflection to reach
            // the map's first tileset and the texture of that tileset's first tile.
            java.lang.reflect.Field renderer = TileLayer.class.getDeclaredField("renderer");
            renderer.setAccessible(true);
            TileLayer layer = LevelScript.inWorld(TileLayer.class);
            return ((OrthogonalTiledMapRenderer) renderer.get(layer)).getMap().getTileSets().getTileSet(0).iterator().next().getTextureRegion().getTexture();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, which fail the test without a throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
