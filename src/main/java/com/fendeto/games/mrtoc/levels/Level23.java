/*
 * Configures level 23 and two helpers. Helper id 1 teaches flying: it is hidden once the hero can
 * fly. Otherwise it states the jewel and coin requirements or, when both are met, asks a question
 * whose yes answer starts LevelFlyCourse. Helper id 2 is hidden if the hero can swim and otherwise
 * points to the swimming teacher. Any other id gets an empty list.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level23 extends Level {

    @Override
    protected void init() {
        levelId = 23;
        tmxFile = "tiled/level23.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 40;
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        // Both thresholds must be met; debug mode lowers each to 0.
        int minJewels = 18;
        int minCoinPct = 80;

        if (MrToc.debugMode){
            minJewels = 0;
            minCoinPct = 0;
        }

        if (id == 1){

            if (MrToc.data.isHeroCanFly()){
                helper.setVisible(false);
            }else {

                // Either shortfall blocks the lesson: 20 jewels with 75% coins gives 75 < 80, so
                // only the requirement lines are returned.
                if (MrToc.data.getNumJewels() < minJewels || MrToc.data.coinPct < minCoinPct ) {
                    data.add(new Helper.Conversation(true, "Hello again Master.."));
                    data.add(new Helper.Conversation(true, "I want to have capability to fly using that Batsuit"));
                    data.add(new Helper.Conversation(false, "Sure, I'll teach you if you have " + minJewels + " jewels and coin completion rate " + minCoinPct + " %"));

                } else {
                    data.add(new Helper.Conversation(true, "Hello again Master.."));
                    data.add(new Helper.Conversation(true, "I want to have capability to fly using that Batsuit"));

                    // Yes starts the flight course, then disables and hides the helper; no leaves
                    // the helper as it is.
                    helper.setListener(new Helper.Question("Sure, will we do it now?", "OK", "not now") {
                        public void onYes() {
                            startSubLevel(new LevelFlyCourse());
                            helper.disable();
                            helper.setVisible(false);
                        }

                        public void onNo() {
                        }
                    });
                }
            }
        }else if (id == 2){
           // Only swimming is checked for this helper; the three lines are returned when the hero
           // cannot swim.
           if (MrToc.data.isHeroCanSwim()){
               helper.setVisible(false);
           }else{
               data.add(new Helper.Conversation(false, "What!!.. you reach this level but you still can't swim?"));
               data.add(new Helper.Conversation(false, "your swimming teacher is in homeland episode"));
               data.add(new Helper.Conversation(false, "... in level 3"));

           }
        }

        return data;

    }
}
