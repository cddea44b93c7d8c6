/*
 * Configures level 14 and runs the wall-jumping teacher. For helper id 1, setupConversation hides
 * the helper once the skill is learned. Otherwise it checks both the coin completion rate and the
 * jewel count: it lists the requirements when either is short and makes a training offer when both
 * are met. The offer comes in two forms, chosen by a flag saved in MrToc.data: a short lead-in if
 * the flag is set, or the full introduction if not. A message listener added to the helper sets
 * that flag, and a yes answer starts LevelWallKickCourse.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.fendeto.games.mrtoc.MrToc;

public class Level14 extends Level {

    @Override
    protected void init() {
        levelId = 14;
        tmxFile = "tiled/level14.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 40;
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(final Helper helper, int id){
        Array<Helper.Conversation> data = new Array<Helper.Conversation>();

        // These are the thresholds for the training; debug mode sets both to 0, so the check
        // passes with any non-negative values.
        int minJewels = 11;
        int minCoinPct = 80;

        if (MrToc.debugMode){
            minJewels = 0;
            minCoinPct = 0;
        }



        if (id == 1){

            if(MrToc.data.isHeroCanWallKick()){
                helper.setVisible(false);
            }else{


                // Failing either one is enough: 85% coins with 10 jewels gives 10 < 11, so the
                // requirement lines are shown and no question is set.
                if (MrToc.data.coinPct < minCoinPct || MrToc.data.getNumJewels() < minJewels){
                    data.add(new Helper.Conversation(false, "So you have already can swim right?"));
                    data.add(new Helper.Conversation(true, "Yes Master...  "));
                    data.add(new Helper.Conversation(true, "Is there anyting else I should learn? "));
                    data.add(new Helper.Conversation(false, "of course .. I believe you still can't do wall jumping"));
                    data.add(new Helper.Conversation(false, "a cool way to jump, kicking the wall while you're in the air"));
                    data.add(new Helper.Conversation(false, "you can reach the high place ..."));
                    data.add(new Helper.Conversation(true, "Master, what is the requirement to learn that?"));
                    data.add(new Helper.Conversation(false, "You must have the coin completion rate "+minCoinPct+"%"+"  and.."));
                    data.add(new Helper.Conversation(false, ".. have collected "+minJewels+" jewels"));
                    data.add(new Helper.Conversation(true, "OK, I'll be back once get it, thanks!!"));

                }else{

                    // A set flag means MEET_HERO was received on an earlier call, since the
                    // listener below saves it. In that case the introduction is skipped and only
                    // one line precedes the question.
                    if (MrToc.data.getBoolean("1212eee")){
                        data.add(new Helper.Conversation(true, "Master, I have reach the requirement now"));

                        // Yes starts the training sub-level, then disables and hides the helper;
                        // no leaves everything as it is.
                        helper.setListener(new Helper.Question("so.. ready for the training", "OK", "not now!!"){
                            public void onYes(){
                                startSubLevel(new LevelWallKickCourse());
                                helper.disable();
                                helper.setVisible(false);
                            }

                            public void onNo(){

                            }
                        });

                    }else{
                        data.add(new Helper.Conversation(false, "So you have already can swim right?"));
                        data.add(new Helper.Conversation(true, "Yes Master...  "));
                        data.add(new Helper.Conversation(true, "Is there anyting else I should learn? "));
                        data.add(new Helper.Conversation(false, "yeah of course .. I believe you still can't do wall jumping"));
                        data.add(new Helper.Conversation(false, "a cool way to jump, kicking the wall while you're in the air"));
                        data.add(new Helper.Conversation(false, "you can reach the high place ..."));

                        // The yes and no handling is the same as in the question above; only the
                        // prompt differs.
                        helper.setListener(new Helper.Question("Follow me if you want to learn wall jumping", "OK", "not now!!"){
                            public void onYes(){
                                startSubLevel(new LevelWallKickCourse());
                                helper.disable();
                                helper.setVisible(false);
                            }

                            public void onNo(){

                            }
                        });
                    }

                }

                // MEET_HERO from the helper saves the flag read above; it is registered on every
                // call while the skill is still unlearned, whatever the requirement result.
                MessageListener listener = new MessageListener() {
                    // Any message other than MEET_HERO is ignored.
                    protected void receivedMessage(int msg, Actor act){

                        if (msg == Helper.MEET_HERO){
                            MrToc.data.saveBoolean("1212eee", true);
                        }
                    }
                };
                helper.addListener(listener);
            }


        }
        return data;

    }
}
