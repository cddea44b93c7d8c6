/*
 * Runs the game twice against one temporary preferences folder, driving the level list through
 * GameWindow steps that are chained and then started by run. The first run saves level 11's result
 * before the list opens. It then checks the icons, paging, the achievement panel, sharing, a
 * locked icon and leaving. The second run reads the same save back and reaches one more page,
 * whose helper leads to the store. Small helpers find actors by type and content.
 */
package com.fendeto.games.mrtoc;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.levels.Level;
import com.fendeto.games.mrtoc.levels.TalkScreen;
import com.lahcen.jungle.castle.GameWindow;
import com.lahcen.jungle.castle.MrTocAndroid;
import com.melvevio.games.ActorClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The level list as a player runs it: pages, which icons are open and what they show from the
 * saved data, the achievement panel, share, back; from the second run on the under-construction
 * page, whose helper's talk leads to the market.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

    /**
     * Expected both as the text of the share intent and as the data of the intent the helper's
     * talk starts.
     */
    private static final String MARKET = "market://details?id=com.lahcen.jungle.castle";

    @Test
    public void pagesIconsPanelsAndUnderConstruction() throws Exception {
        // One element, so a later step can read the atlas an earlier lambda stored, since lambdas
        // capture only effectively final locals.
        TextureAtlas[] listAtlas = new TextureAtlas[1];
        // Both launches use this folder, so the second run's list shows the first run's save.
        File prefs = Files.createTempDirectory("prefs").toFile();
        MrTocAndroid first = GameWindow.launch();
        new GameWindow(first).prefs(prefs)
                .waitFor("the intro's play button", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> {
                    // Saved after the intro is up but before play, so the list is built from it:
                    // jewels 1 and 3 show as the blue and purple icons, and 80 shows as the label
                    // 80%.
                    MrToc.data.saveLevelData(11, Array.with(1, 3), 80, 30);
                    tap("play");
                })
                .waitFor("the level list", 10, () -> screen() instanceof LevelList && find("level_icon") != null)
                .then(() -> {
                    Group l11 = icon(11);
                    assertNotNull(label(l11, "80%"));
                    assertNotNull(find(l11, "jewel_blue_icon3"));
                    assertNull(find(l11, "jewel_green_icon3"));
                    assertNotNull(find(l11, "jewel_purple_icon3"));
                    // With 11 saved, 12 shows no lock and no 0 label, while 13 keeps its lock.
                    assertNull(find(icon(12), "lock"));
                    assertNull(label(icon(12), "0"));
                    assertNotNull(find(icon(13), "lock"));
                    assertNull(prev());
                })
                .then(() -> turn(true, 34))
                .waitFor("the last page", 2, () -> find("episode35_title").getColor().a == 1)
                .then(() -> {
                    // On the first run the last page, 34 taps from page 1 and counted as shown
                    // once episode 35's title is fully opaque, has no next arrow and no uc actor.
                    assertNull(find("next_eps_btn"));
                    assertNull(find("uc"));
                    turn(false, 34);
                })
                .waitFor("the first page", 2, () -> find("episode1_title").getColor().a == 1)
                .then(() -> {
                    assertNull(prev());
                    // The panel counts as open at y 0 and as closed back at y -225.
                    tap("achievement_btn");
                })
                .waitFor("the achievement panel", 2, () -> achievement().getY() == 0)
                .then(() -> {
                    // 2 matches the two jewels saved above, and 80% is level 11's share.
                    assertNotNull(label(achievement(), "2"));
                    assertNotNull(label(achievement(), "80%"));
                    tap(icon(11));
                })
                .waitFor("the panel to close", 2, () -> achievement().getY() == -225)
                .then(() -> {
                    tap("share_btn");
                    // Robolectric records the intents the activity starts, so the share can be
                    // read back as an ACTION_SEND carrying the store link.
                    Intent share = shadowOf(first).getNextStartedActivity();
                    assertEquals(Intent.ACTION_SEND, share.getAction());
                    assertEquals(MARKET, share.getStringExtra(Intent.EXTRA_TEXT));
                    // Level 13 is locked, so after the hold the list must still be the screen.
                    tap(icon(13));
                })
                .hold(1)
                .then(() -> {
                    assertTrue(screen() instanceof LevelList);
                    // Kept before leaving; after the intro returns, a texture handle of 0 shows
                    // libGDX disposed the list's atlas.
                    listAtlas[0] = MrToc.atlas;
                    tap("back_btn");
                })
                .waitFor("the intro", 5, () -> screen() instanceof Intro)
                .then(() -> assertEquals("the list's atlas freed", 0, listAtlas[0].getRegions().first().getTexture().getTextureObjectHandle()))
                .run();

        MrTocAndroid second = GameWindow.launch();
        new GameWindow(second).prefs(prefs)
                .waitFor("the intro's play button", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> tap("play"))
                .waitFor("the level list", 10, () -> screen() instanceof LevelList && find("level_icon") != null)
                .then(() -> {
                    assertNotNull(label(icon(11), "80%"));
                    // The second run takes 35 taps, one more than the first, to reach the
                    // under-construction page, which also has no next arrow.
                    turn(true, 35);
                    assertNull(find("next_eps_btn"));
                })
                .hold(0.5f)
                .then(() -> tap(find(a -> a instanceof ActorClip && !((ActorClip) a).noPaused)))
                .then(() -> {
                    // The helper tapped just before is the first ActorClip with noPaused false.
                    // Its talk takes five taps before the Sure button, which closes the talk and
                    // starts a view intent on the store link.
                    for (int i = 0; i < 5; i++) tap(find(a -> a instanceof TalkScreen));
                    tap(find(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals("Sure")));
                    assertNull(find(a -> a instanceof TalkScreen));
                    Intent market = shadowOf(second).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, market.getAction());
                    assertEquals(MARKET, market.getDataString());
                    // After going back to the first page, level 12, open since the first run's
                    // save, must start within the wait's limit.
                    turn(false, 35);
                    assertNull(prev());
                })
                .hold(0.5f)
                .then(() -> tap(icon(12)))
                .waitFor("level 12", 20, () -> screen() instanceof Level && ((Level) screen()).getLevelId() == 12)
                .run();
    }

    /**
     * Returned as a Group so that label and find can search the icon's children.
     */
    private static Group icon(int id) {
        return (Group) find(a -> a instanceof LevelIcon && ((LevelIcon) a).getLevelId() == id);
    }

    private static Group achievement() {
        return (Group) find(a -> a instanceof Achievement);
    }

    /**
     * Matches the whole text, so 80% does not match 8 or 800%.
     */
    private static Actor label(Group group, String text) {
        return find(group, a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
    }

    /** The previous-page arrow, drawn from the next arrow's region flipped. */
    private static Actor prev() {
        // The tests read a null result as no previous arrow on the page.
        return find(a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().isFlipX());
    }

    private static void turn(boolean next, int pages) {
        // One tap per page with no wait between; going back taps whatever prev() finds at each
        // step.
        for (int i = 0; i < pages; i++) {
            if (next) tap("next_eps_btn");
            else tap(prev());
        }
    }
}
