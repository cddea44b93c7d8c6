/*
 * Runs the intro twice against one temporary preferences directory. The first run mutes sound and
 * music in settings, opens the twitter account link and moves to the level list. The second run
 * starts muted, unmutes both, and walks the exit screen's no and yes buttons. After each run, the
 * saved prefMrToc2 XML is read to check that the choices reached disk, while the Media flags, read
 * by reflection, show the in-game state.
 */
package com.fendeto.games.mrtoc;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.key;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Input;
import com.lahcen.jungle.castle.GameWindow;
import com.lahcen.jungle.castle.MrTocAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

/** The intro as a player runs it: settings saved across runs, twitter, play, and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void settingsTwitterPlayAndExit() throws Exception {
        // A new directory keeps any earlier saved settings out of the first launch.
        File prefs = Files.createTempDirectory("prefs").toFile();
        MrTocAndroid first = GameWindow.launch();
        new GameWindow(first).prefs(prefs)
                .waitFor("the intro's play button", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> {
                    tap("settings");
                    // sound_setting_off appears only once something is muted, so it is absent
                    // before the two taps and present after them.
                    assertNull(find("sound_setting_off"));
                    tap("sound_setting_sound");
                    tap("sound_setting_music");
                    assertNotNull(find("sound_setting_off"));
                    assertTrue(muted("isSoundMuted") && muted("isMusicMuted"));
                    // BACK closes the settings panel, since the sound button is gone afterwards.
                    key(Input.Keys.BACK, true);
                    assertNull(find("sound_setting_sound"));
                    tap("twitter");
                    tap("twitter_account");
                    Intent twitter = shadowOf(first).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, twitter.getAction());
                    // The twitter account button starts a VIEW intent on the account link.
                    assertEquals("https://twitter.com/", twitter.getDataString());
                    key(Input.Keys.BACK, true);
                    assertNull(find("twitter_account"));
                    // Play leaves the intro; this part of the chain ends when the level list is
                    // the screen.
                    tap("play");
                })
                .waitFor("the level list", 10, () -> screen() instanceof LevelList)
                .run();
        // Muting both saved them as the string false under sound and music.
        assertEquals("false", saved(prefs, "sound"));
        assertEquals("false", saved(prefs, "music"));

        // The second launch uses the same directory, so it reads the first run's saved values.
        MrTocAndroid second = GameWindow.launch();
        new GameWindow(second).prefs(prefs)
                .waitFor("the intro's play button", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> {
                    assertTrue(muted("isSoundMuted") && muted("isMusicMuted"));
                    tap("settings");
                    assertNotNull(find("sound_setting_off"));
                    tap("sound_setting_sound");
                    tap("sound_setting_music");
                    assertNull(find("sound_setting_off"));
                    assertTrue(!muted("isSoundMuted") && !muted("isMusicMuted"));
                    key(Input.Keys.BACK, true);
                    // back_btn on the intro opens the exit screen. no_btn then returns to the
                    // intro, where back_btn has to be found again.
                    tap("back_btn");
                })
                .waitFor("the exit screen", 5, () -> screen() instanceof ExitScreen && find("no_btn") != null)
                .then(() -> tap("no_btn"))
                .waitFor("the intro again", 10, () -> screen() instanceof Intro && find("back_btn") != null)
                .then(() -> tap("back_btn"))
                .waitFor("the exit screen", 5, () -> screen() instanceof ExitScreen && find("yes_btn") != null)
                .then(() -> {
                    // yes_btn finishes the activity.
                    tap("yes_btn");
                    assertTrue(second.isFinishing());
                })
                .run();
        // Unmuting saved both as true.
        assertEquals("true", saved(prefs, "sound"));
        assertEquals("true", saved(prefs, "music"));
    }

    /**
     * Reads a private boolean of Media from the live MrToc.media. Reflection failures become an
     * AssertionError, so the lambdas that call it need no checked exception.
     */
    private static boolean muted(String field) {
        try {
            java.lang.reflect.Field f = Media.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getBoolean(MrToc.media);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String saved(File prefs, String key) throws Exception {
        Properties p = new Properties();
        // The settings file is a java.util.Properties XML document; try-with-resources closes the
        // stream.
        try (FileInputStream in = new FileInputStream(new File(prefs, "prefMrToc2"))) {
            p.loadFromXML(in);
        }
        return p.getProperty(key);
    }
}
