/*
 * Configures level 36 with a coin target of 90 and one sign, which is hidden once saved data shows
 * the hero can fly.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level36 extends Level{
    @Override
    protected void init() {
        levelId = 36;

        tmxFile = "tiled/level36.tmx";

        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String msg = null;

        if(id == 1){
            // Hiding the sign doesn't skip its text: sign 1 still receives its message, and other
            // ids receive null.
            if(MrToc.data.isHeroCanFly())
                sign.setVisible(false);
            msg = "Warning!! only Batman should enter this clift";
        }
        sign.setContent(msg);
    }
}
