/*
 * Supplies the settings for level 12 and the dialogue for its helper: init fills the inherited
 * level fields, and setupConversation returns the lines for a helper id. Only id 1 has lines; any
 * other id gets an empty array.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level12 extends Level {

    @Override
    protected void init() {
        levelId = 12;
        tmxFile = "tiled/level12.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 30;
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        if (id == 1){
            // The first argument picks which of the two speakers says the line; here the two
            // alternate, with false opening the exchange and also closing it.
            data.add(new Helper.Conversation(false, "Hello Little Boy! .."));
            data.add(new Helper.Conversation(true, "Hello..."));
            data.add(new Helper.Conversation(false, "hmmm.. hmm.."));
            data.add(new Helper.Conversation(true, "What's happening?"));
            data.add(new Helper.Conversation(false, "hmm.. I just want to tell you that they have been upgraded now"));
            data.add(new Helper.Conversation(true, "did you mean my enemies?"));
            data.add(new Helper.Conversation(false, "yes of course"));
        }

        return data;
    }
}
