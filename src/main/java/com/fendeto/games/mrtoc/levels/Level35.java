package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Level 5 of episode 3: its map, background and the 90 coins it takes to finish.
 */
public class Level35 extends Level {

    @Override
    protected void init() {
        // Episode 3, level 5 gives 35, and the map file uses the same number.
        levelId = 35;
        tmxFile = "tiled/level35.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }
}
