/*
 * Configures level 15 and tailors its helper and signs to whether the hero can wall-jump. init
 * stores that ability once, and both setup methods read the stored value. With the skill, helper
 * id 1 and signs 1 and 2 are hidden. Without it, the helper warns about the cliffs and the signs
 * stay visible.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level15 extends Level{

    /**
     * Snapshot of MrToc.data.isHeroCanWallKick() taken in init; the setup methods use it instead
     * of reading the data again.
     */
    private boolean heroCanWallKick;

    @Override
    protected void init() {
        levelId = 15;
        tmxFile = "tiled/level15.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 50;
        heroCanWallKick = MrToc.data.isHeroCanWallKick();
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        if (id == 1){
            if (heroCanWallKick){
                helper.setVisible(false);
            }else{
                data.add(new Helper.Conversation(false, "Hello Mr Toc .."));
                data.add(new Helper.Conversation(true, "Hello..."));
                data.add(new Helper.Conversation(false, "You still can't do wall jumping, right"));
                data.add(new Helper.Conversation(true, "Yes, so what's the problem?"));
                data.add(new Helper.Conversation(false, "This level has some dangerous cliffs"));
                data.add(new Helper.Conversation(false, "Without mastering wall jumping, you may stuck on that cliff"));
                data.add(new Helper.Conversation(true, "No problem, I'll be walking carefully"));

            }
        }


        return data;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        // Content is still assigned when the sign is hidden, so the sign holds its text either
        // way; the title is cleared for every id.
        if (id == 1){
            if (heroCanWallKick){
                sign.setVisible(false);
            }
            content = "OMG you are trapped here..";
        }else if(id == 2){
            if (heroCanWallKick){
                sign.setVisible(false);
            }
            content = "Caution! a deep clift, wall jummper only!";

        }else{
            content = null;
        }

        sign.setTitle(null);
        sign.setContent(content);
    }
}
