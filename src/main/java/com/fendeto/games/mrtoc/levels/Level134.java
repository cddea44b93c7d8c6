/*
 * Configures level 134 with the episode2 background and a 90-coin target; setupSign gives only
 * sign id 1 text and passes null for any other id.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level134 extends Level {
    @Override
    protected void init() {
        levelId = 134;
        tmxFile = "tiled/level134.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 1){
            content = "Can you play Bowling? . throw fruits through the gaps!";

        }else{
            content = null;
        }

        // The sign title is not set here.
        sign.setContent(content);

    }
}
