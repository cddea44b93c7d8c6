package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Level 6 of episode 1: its map, background and the 50 coins it takes to finish.
 */
public class Level16 extends Level {

    @Override
    protected void init() {
        // The id is the episode digit then the level digit: episode 1, level 6 gives 16.
        levelId = 16;
        tmxFile = "tiled/level16.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 50;
    }
}
