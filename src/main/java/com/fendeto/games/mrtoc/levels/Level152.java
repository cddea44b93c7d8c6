/*
 * Sets up level 152, using the episode1 background and a coin target of 90, and gives sign id 1 a
 * warning about the hot stone; other ids get null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level152 extends Level {
    @Override
    protected void init() {
        levelId = 152;
        tmxFile = "tiled/level152.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 1){
            content = "More knowledge. You will not survive if touch the red hot stone. Be careful!";

        }else{
            content = null;
        }

        // No title is set for these signs.
        sign.setContent(content);

    }
}
