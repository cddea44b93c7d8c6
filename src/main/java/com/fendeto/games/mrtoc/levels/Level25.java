package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Level 5 of episode 2: its map, background and the 50 coins it takes to finish.
 */
public class Level25 extends Level {

    @Override
    protected void init() {
        // Episode 2, level 5 gives 25; this level takes ten more coins than level 24.
        levelId = 25;
        tmxFile = "tiled/level25.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 50;
    }
}
