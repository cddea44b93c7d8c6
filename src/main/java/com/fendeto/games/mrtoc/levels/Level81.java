/*
 * Sets up level 81 with a 90-coin target and two signs whose texts are chosen by id in setupSign:
 * sign 1 invites the player in, sign 2 warns, and other ids get null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level81 extends Level {
        @Override
        protected void init() {
            levelId = 81;

            tmxFile = "tiled/level81.tmx";
            bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

            numCoinsToFinish = 90;
        }

    @Override
    protected void setupSign(Sign sign, int id) {
        String msg = null;

        if(id == 1){
            msg = "GET IN !";
        }else if(id == 2){
            msg = "Nothing's here. I'have lied. this is dangerous territory";
        }

        sign.setContent(msg);
    }

}
