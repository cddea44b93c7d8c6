package com.fendeto.games.mrtoc.levels;

import static com.lahcen.jungle.castle.GameWindow.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.LevelIcon;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.GameWindow;
import com.melvevio.games.StageGame;
import com.melvevio.games.platformerLib.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Every level id of the level list, and the three courses, build in the running game as it builds
 * them: the list's own LEVEL_SELECTED callback leads MrToc to showLevel, which shows the level; the
 * courses start from their levels' startSubLevel. Each must show its hero and finish, and no image
 * without its region; each level holds the coins it asks for and a jewel, so it can be finished.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelIdsBuildTest {

    @Test
    public void everyListedLevelIdAndEachCourseBuildsWithItsHeroAndFinish() {
        GameWindow w = new GameWindow(GameWindow.launch())
                .waitFor("the intro's play button", 30, () -> screen() != null && GameWindow.find("play") != null)
                .then(() -> GameWindow.tap("play"))
                .waitFor("the level list", 10, () -> screen() instanceof LevelList && GameWindow.find("level_icon") != null)
                .then(() -> {
                    Array<Integer> ids = new Array<>();
                    collectIds(GameWindow.stage(screen(), "stage").getRoot(), ids);
                    assertEquals(210, ids.size);
                    for (int e = 1, i = 0; e <= 35; e++)
                        for (int s = 1; s <= 6; s++) assertEquals(e * 10 + s, (int) ids.get(i++));
                });
        for (int e = 1; e <= 35; e++) {
            for (int s = 1; s <= 6; s++) {
                int id = e * 10 + s;
                // From the second id on, the previous level leaves as its exit does (MrToc.adsClosed),
                // which disposes it and opens a new level list.
                w.then(() -> {
                    if (id > 11) ((MrToc) Gdx.app.getApplicationListener()).adsClosed();
                    select(id);
                }).waitFor("level " + id + " built", 10, () -> built(id));
                if (id == 13 || id == 14 || id == 23) {
                    int course = id == 13 ? 1001 : id == 14 ? 1002 : 1003;
                    w.then(() -> ((Level) screen()).startSubLevel(course == 1001 ? new LevelSwimCourse()
                                    : course == 1002 ? new LevelWallKickCourse() : new LevelFlyCourse()))
                            .waitFor("the course of level " + id, 10, () -> screen() instanceof SubLevel && built(course));
                }
            }
        }
        w.run();
    }

    private static void collectIds(Group group, Array<Integer> ids) {
        for (Actor a : group.getChildren()) {
            if (a instanceof LevelIcon) ids.add(((LevelIcon) a).getLevelId());
            else if (a instanceof Group) collectIds((Group) a, ids);
        }
    }

    private int frames;

    /** The shown level has the id, its hero and finish on its stage, and has drawn two frames. */
    private boolean built(int id) {
        if (!(screen() instanceof Level) || ((Level) screen()).hero == null) return false;
        Level level = (Level) screen();
        if (frames++ < 2) return false;
        frames = 0;
        assertEquals(id, level.getLevelId());
        assertNotNull("hero of " + id, level.hero.getStage());
        assertNotNull("finish of " + id, level.finish.getStage());
        if (id < 1000) {
            int coins = 0;
            boolean jewel = false;
            for (Entity e : level.getEntityList()) {
                if (e instanceof Coin) coins++;
                jewel |= e instanceof Jewel;
            }
            assertTrue("level " + id + " lacks the coins or the jewel to finish", coins >= level.numCoinsToFinish && jewel);
        }
        for (String layer : new String[] {"stage", "overlay"}) {
            assertNull("an image of level " + id + " lacks its region", missingRegion(GameWindow.stage(level, layer).getRoot()));
        }
        return true;
    }

    /** An image or button drawn from a region that its atlas did not have. */
    private static Actor missingRegion(Group group) {
        for (Actor a : group.getChildren()) {
            Drawable d = a instanceof Image ? ((Image) a).getDrawable() : a instanceof Button ? ((Button) a).getStyle().up : null;
            if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() == null) return a;
            Actor found = a instanceof Group ? missingRegion((Group) a) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * What an icon's tap leads to, without its 0.5 s fade: the list's selected level, then the
     * LEVEL_SELECTED call to the callback MrToc gave the list.
     */
    private static void select(int id) {
        try {
            Field selected = LevelList.class.getDeclaredField("selectedLevel");
            selected.setAccessible(true);
            selected.setInt(screen(), id);
            Field callback = StageGame.class.getDeclaredField("callback");
            callback.setAccessible(true);
            ((StageGame.Callback) callback.get(screen())).call(LevelList.LEVEL_SELECTED);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
