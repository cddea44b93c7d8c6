/*
 * Configures level 22 and fills sign id 1 with a note about the Batsuit; the sign is hidden once
 * the hero can fly, and other ids get null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level22 extends Level {

    @Override
    protected void init() {
        levelId = 22;
        tmxFile = "tiled/level22.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 30;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 1){

            if (MrToc.data.isHeroCanFly()) {
                sign.setVisible(false);
            }

            // Text is set even when the sign was just hidden; the two literals join into one
            // string with a blank line between them.
            content = "That red item beside you is a Batsuit\n\n" +
                    "Once you've acquired the ability of flying, you can use that to fly";

        }else{
            content = null;
        }

        sign.setContent(content);

    }
}
