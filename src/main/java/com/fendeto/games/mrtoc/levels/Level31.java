/*
 * Configures level 31 with a lava warning sign and two helpers that warn about the water and the
 * episode's danger. Every sign gets the title BEWARE, and the helpers may be hidden depending on
 * the hero's swimming and wall-jumping skills saved in MrToc.data.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level31 extends Level {

    @Override
    protected void init() {
        levelId = 31;
        tmxFile = "tiled/level31.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 70;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        if (id == 1){
            content = "You'll instantly die when touch lava";
        }else{
            content = null;
        }
        // The title is set for every id, so a sign with null content still gets the BEWARE title.
        sign.setTitle("BEWARE");
        sign.setContent(content);
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        if (id == 1){
            // Hiding the helper does not skip the lines below; the same five lines are returned
            // whether or not the hero can swim.
            if (MrToc.data.isHeroCanSwim()){
                helper.setVisible(false);
            }

            data.add(new Helper.Conversation(false, "This water is the only way to exit"));
            data.add(new Helper.Conversation(false, "Go ahead if you want to die "));
            data.add(new Helper.Conversation(false, "Don't want to die? meet me in somewhere in Level 3 Episode Homeland"));
            data.add(new Helper.Conversation(false, "I'll teach you to swim and dive"));
            data.add(new Helper.Conversation(true, " ........ "));


        }else if (id == 2){
            // Either skill alone hides helper id 2: a hero who can wall-jump but not swim fails
            // this check but is hidden by the next one.
            if (MrToc.data.isHeroCanSwim()){
                helper.setVisible(false);
            }

            if (MrToc.data.isHeroCanWallKick()){
                helper.setVisible(false);
            }

            data.add(new Helper.Conversation(false, "Hello again Mr Toc .."));
            data.add(new Helper.Conversation(true, "Hello"));
            data.add(new Helper.Conversation(false, "This episode is very dangerous..."));
            data.add(new Helper.Conversation(false, "I suggest you to cancel entering this episode.."));
            data.add(new Helper.Conversation(false, "and back to previous levels to learn swimming and wall jumping"));
            data.add(new Helper.Conversation(true, "Thanks, but I am not afraid"));
            data.add(new Helper.Conversation(false, "that's OK, but I've warned you"));

        }

        return data;
    }

}
