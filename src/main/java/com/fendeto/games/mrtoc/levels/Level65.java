/*
 * Sets up level 65 with its map, episode-one background and a 90-coin target; sign 1 receives a
 * hint about flying, and any other sign id gets null content.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level65 extends Level {
    @Override
    protected void init() {
        levelId = 65;

        tmxFile = "tiled/level65.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

        numCoinsToFinish = 90;
    }
    @Override
    protected void setupSign(Sign sign, int id) {
        String msg = null;

        if(id == 1){
            msg = "Fly and look around, free your enemy ....";
        }

        sign.setContent(msg);
    }

}
