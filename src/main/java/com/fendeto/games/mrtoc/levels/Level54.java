/*
 * Configures level 54 with its map file, episode-one background, a target of 90 coins and a hint
 * text for sign 1 only; every other sign id is given null content.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level54 extends Level {
    @Override
    protected void init() {
        levelId = 54;

        tmxFile = "tiled/level54.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

        numCoinsToFinish = 90;
    }
    @Override
    protected void setupSign(Sign sign, int id) {
        String msg = null;

        if(id == 1){
            msg = "Bungee jumping, you are gonna find something useful";
        }
        sign.setContent(msg);
    }

}
