/*
 * Configures level 21 on the episode2 background with a 30-coin target, a warning on sign id 1 and
 * a three-line exchange for helper id 1. Any other sign gets null content and any other helper an
 * empty list.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level21 extends Level {

    @Override
    protected void init() {
        levelId = 21;
        tmxFile = "tiled/level21.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 30;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        if (id == 1){
            content = "Beware, you are in the sky world.. don't fall down";
        }else{
            content = null;
        }
        // The title is cleared for every sign, including those with null content.
        sign.setTitle(null);
        sign.setContent(content);
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        if (id == 1){
            data.add(new Helper.Conversation(true, "Hello kid.."));
            data.add(new Helper.Conversation(true, "What's that above you?"));
            data.add(new Helper.Conversation(false, "Don't worry, that is not dangerous"));
        }
        return data;

    }
}
