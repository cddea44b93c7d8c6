/*
 * Sets level 121's map, background and coin target, and gives its signs their text by id: ids 1
 * and 2 get fixed messages, and any other id gets null content.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level121 extends Level{
    @Override
    protected void init() {
        levelId = 121;
        tmxFile = "tiled/level121.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id) {
        String content;
        if (id == 1){
            content = "Welcome to Ancestor's world. Have a nice trip";

        }else if (id == 2){
            content = "Your great great grandfather was burried  here";

        }else{
            content = null;
        }

        // The title is not touched here, unlike the levels that clear it with setTitle(null).
        sign.setContent(content);

    }
}
