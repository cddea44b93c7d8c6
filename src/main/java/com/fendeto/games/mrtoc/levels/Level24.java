package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Level 4 of episode 2: its map, background and the 40 coins it takes to finish.
 */
public class Level24 extends Level {

    @Override
    protected void init() {
        // Episode 2, level 4 gives 24, and the map file uses the same number.
        levelId = 24;
        tmxFile = "tiled/level24.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 40;
    }
}
