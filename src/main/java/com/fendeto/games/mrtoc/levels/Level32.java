/*
 * Configures level 32 and its two signs, which both point the hero to wall-jumping training and
 * are both hidden once the hero has that skill; other ids get null content.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level32 extends Level {

    @Override
    protected void init() {
        levelId = 32;
        tmxFile = "tiled/level32.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 75;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        if (id == 1){

            // Text is still assigned after hiding, so a hidden sign keeps its content.
            if (MrToc.data.isHeroCanWallKick()){
                sign.setVisible(false);
            }

            content = "Everything is getting so serious.. you should consider to learn wall jumping";
        }else if (id == 2){

            if (MrToc.data.isHeroCanWallKick()){
                sign.setVisible(false);
            }

            content = "Forgot where to meet your wall jumping teacher? He is waiting for you in episode Homeland level 4";

        }else{
            content = null;
        }

        // No title is set here.
        sign.setContent(content);
    }
}
