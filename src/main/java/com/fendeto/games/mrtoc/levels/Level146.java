/*
 * Sets up level 146 on the episode1 background with a coin target of 90; setupSign returns text
 * only for sign id 1 and null content for the rest.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level146 extends Level {
    @Override
    protected void init() {
        levelId = 146;
        tmxFile = "tiled/level146.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 1){
            content = "They have lefted the arena. Bad guys can be everywhere";

        }else{
            content = null;
        }

        sign.setContent(content);

    }
}
