/*
 * Configures level 125; setupSign only fills sign id 5, so signs with ids 1 to 4, or any other id,
 * receive null content.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level125 extends Level{
    @Override
    protected void init() {
        levelId = 125;
        tmxFile = "tiled/level125.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 5){
            content = "So far so good. Now take a batflap before entering the tunnel !";

        }else{
            content = null;
        }

        // There is no setTitle call, so whatever title the sign already has stays.
        sign.setContent(content);

    }
}
