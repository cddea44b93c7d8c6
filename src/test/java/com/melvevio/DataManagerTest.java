package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.Data;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.GameWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The game's saved data on DataManager, over two runs of the game on one preferences folder: what a
 * run saves the next run reads back; a value edited outside the game reads as the default; clear()
 * forgets everything.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void savedValuesComeBackInTheNextRunAnEditedOneReadsAsDefaultAndClearForgetsAll() throws Exception {
        // Both runs share this one fresh folder, so the second run reads what the first saved.
        File prefs = Files.createTempDirectory("prefs").toFile();
        new GameWindow(GameWindow.launch()).prefs(prefs).then(() -> {
            Data data = MrToc.data;
            // A fresh folder makes this session 1.
            assertEquals(1, data.getNumSession());
            Array<Integer> jewels = new Array<>();
            jewels.add(1);
            jewels.add(3);
            // Level 12 with jewels 1 and 3, a coin rate of 70 and a time of 42, as the next run
            // reads them back.
            data.saveLevelData(12, jewels, 70, 42);
            data.setSoundOff();
        }).run();

        new GameWindow(GameWindow.launch()).prefs(prefs).then(() -> {
            Data data = MrToc.data;
            // The count rose by one with the second run on the same folder.
            assertEquals(2, data.getNumSession());
            assertEquals("[1, 3]", data.getJewels(12).toString());
            assertEquals(2, data.getNumJewels());
            assertEquals(70, data.getCoinPerc(12));
            assertEquals(42, data.getTime(12));
            assertFalse(data.isSoundOn());

            // Level 12's coin rate, raised to 100% in the game's preferences by someone else.
            Gdx.app.getPreferences("prefMrToc2").putInteger("ewqre12", 100 * 12);
            // The edited rate reads as the default 0, not as the 100 written.
            assertEquals(0, data.getCoinPerc(12));
            // Only the edited value is dropped; the level's time still reads back.
            assertEquals(42, data.getTime(12));

            data.clear();
            // After clear() even the session count is 0, below the 1 a fresh run starts with.
            assertEquals(0, data.getNumSession());
            assertEquals(0, data.getJewels(12).size);
            assertEquals(0, data.getTime(12));
            assertTrue(data.isSoundOn());
        }).run();
    }
}
