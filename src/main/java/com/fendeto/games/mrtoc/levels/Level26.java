/*
 * Configures level 26 on the episode2 background and gives sign id 1 a pointer to the flying
 * teacher, hidden once the hero can fly. Other ids get null content, and every sign gets a null
 * title.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level26 extends Level {

    @Override
    protected void init() {
        levelId = 26;
        tmxFile = "tiled/level26.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 50;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        if (id == 1){
            if (MrToc.data.isHeroCanFly()){
                sign.setVisible(false);
            }
            content = "Want to fly? meet the master in level 3";
        }else{
            content = null;
        }

        sign.setTitle(null);
        sign.setContent(content);
    }

}
