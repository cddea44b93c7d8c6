/*
 * Configures level 13 and drives the swimming-lesson helper. setupConversation reads the saved
 * progress in MrToc.data: if the hero can already swim, the helper is hidden and no lines are
 * returned. Otherwise the jewel count picks between a refusal dialogue and a greeting followed by
 * a yes/no question. A yes answer to that question starts the LevelSwimCourse sub-level. The sign
 * with id 1 gets a hint text and a null title.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level13 extends Level {

    @Override
    protected void init() {
        levelId = 13;
        tmxFile = "tiled/level13.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 40;
    }

    @Override
    protected void setupSign(Sign sign, int id){
        String content;

        if (id == 1){
            content = "You need wall jumping skill to reach a hight object\n\n or.. you have any idea??";
        }else{
            content = null;
        }

        sign.setTitle(null);
        sign.setContent(content);
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(final Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        // Jewel threshold for the lesson: with 4 jewels, 4 < 5 gives the refusal, and with 5 or
        // more the hero gets the offer. Debug mode drops it to 0, so any non-negative count
        // passes.
        int minJewels = 5;

        if (MrToc.debugMode){
            minJewels = 0;
        }

        if (id == 1){
            if (MrToc.data.isHeroCanSwim()){
                helper.setVisible(false);
            }else{
                if (MrToc.data.getNumJewels() < minJewels){
                    data.add(new Helper.Conversation(true, "Hello... are you my swimming teacher?"));
                    data.add(new Helper.Conversation(false, "Yes I am"));
                    data.add(new Helper.Conversation(true, "Great.. would you please to teach me?"));
                    data.add(new Helper.Conversation(false, "hmm.. go back here once you get "+minJewels+" jewels"));
                    data.add(new Helper.Conversation(true, "....."));
                    data.add(new Helper.Conversation(false, "see you"));
                }else{

                    data.add(new Helper.Conversation(false, "Apparently you have collected "+minJewels+" jewels or more"));
                    data.add(new Helper.Conversation(true, "Exactly.."));

                    // Yes starts the course, then disables and hides the helper; no leaves the
                    // helper as it is.
                    helper.setListener(new Helper.Question("Want to learn swimming now?", "Sure", "not now!!"){
                        public void onYes(){
                            startSubLevel(new LevelSwimCourse());
                            helper.disable();
                            helper.setVisible(false);
                        }

                        public void onNo(){

                        }
                    });

                }
            }
        }
        return data;

    }
}
