/*
 * Configures the flying tutorial sublevel. It sets a target of 10 coins plus those counted in its
 * level data and a conversation explaining the batsuit. A permanent flying ability is saved only
 * when the level finishes.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class LevelFlyCourse extends SubLevel {
    @Override
    protected void init() {
        levelId = 1003;

        tmxFile = "tiled/level-fly-course.tmx";

        bg = new Image(new NinePatch(MrToc.atlas2.findRegion("episode2_bg"),1,1,1,1));

        successMsg = "Congratulation, You can fly like a bat now";

        numCoinsToFinish = 10;
    }

    @Override
    protected boolean finishLevel() {
        // Flying is saved only when the parent's finish succeeds; a false result returns before
        // saved data is touched.
        if (!super.finishLevel()) return false;

        MrToc.data.setHeroCanFly();

        return true;
    }

    @Override
    public void setData(LevelData data) {
        super.setData(data);
        // The hero gets only a temporary flying ability here; the permanent flag is set in
        // finishLevel.
        hero.setCanFlyTmp();

        // Coins from the data are added to the 10 from init, so 25 data coins give 35, and the
        // finish is given that sum as its minimum.
        numCoinsToFinish += data.coins;

        finish.setMinCoins(numCoinsToFinish);
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper,int id) {
        Array<Helper.Conversation> convs = new Array<Helper.Conversation>();

        if(id == 1){
            convs.add(new Helper.Conversation(false,"See that red batsuit?"));
            convs.add(new Helper.Conversation(false,"you can use that to fly"));
            convs.add(new Helper.Conversation(false,"but it will expire in 40 sec, so fly carrefully!"));
            convs.add(new Helper.Conversation(false,"Once you take that batsuit.."));
            convs.add(new Helper.Conversation(false,"the holder will regenerate a new one in some interval time"));

            convs.add(new Helper.Conversation(true,"OK, I understand"));
            convs.add(new Helper.Conversation(false,"Good, now take that batsuit and fly like a bat!"));
        }
        return convs;
    }
}
