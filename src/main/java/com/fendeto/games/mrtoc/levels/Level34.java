/*
 * Configures level 34 with its map, episode-one background and a coin target of 85, and builds the
 * helper's dialogue. For helper id 1, the helper is hidden once saved data says the hero can wall
 * kick, but the five lines are still returned. Other ids get an empty list.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level34 extends Level {

    @Override
    protected void init() {
        levelId = 34;
        tmxFile = "tiled/level34.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 85;
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper,int id) {
        // A new list is made on each call, so ids without dialogue get an empty list rather than
        // null.
        Array<Helper.Conversation> convs = new Array<Helper.Conversation>();
        if(id == 1){
            if(MrToc.data.isHeroCanWallKick())
                helper.setVisible(false);
            convs.add(new Helper.Conversation(false,"Oh you're trapped again"));
            convs.add(new Helper.Conversation(false,"Find me somewhere in level 4 episode Homeland"));
            convs.add(new Helper.Conversation(false,"I'll show you how to do wall jumping"));
            convs.add(new Helper.Conversation(true,"Do you mean I've to exit this level and learn wall jumping?"));
            convs.add(new Helper.Conversation(false,"YES"));
        }

        return convs;

    }


}
