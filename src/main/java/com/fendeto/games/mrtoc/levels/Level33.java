/*
 * Configures level 33: init sets its id, map file, episode-one background and a coin target of 80,
 * and setupSign gives sign 1 its hint text.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level33 extends Level{
    @Override
    protected void init() {
        levelId = 33;

        tmxFile = "tiled/level33.tmx";

        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

        numCoinsToFinish = 80;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        // Any sign id other than 1 leaves this null, and null is what is passed to setContent.
        String msg = null;

        if(id == 1){
            msg = "Someday you'll know how to walk through the metal blocks";
        }
        sign.setContent(msg);
    }
}
