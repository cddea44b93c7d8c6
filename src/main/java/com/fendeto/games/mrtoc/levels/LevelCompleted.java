/*
 * Plays the level-completed overlay as a timed sequence driven by act. A dimming backdrop comes
 * first, then the title, then the jewel rack showing jewels already owned, then newly won jewels,
 * then a coin percentage that counts up. At the end the rack slides aside and a done button fades
 * in. The constructor only stores the results and asks the Android activity to show coin ads; the
 * caller must size the group and then call create, which builds every actor from that size.
 * Pressing done fires a DONE MessageEvent.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.AnimatedButton;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.MrTocAndroid;

public class LevelCompleted extends Group {
    /**
     * Stage codes held in state. act moves through them by elapsed time; COUNT_COINS is the only
     * stage that runs every frame instead of once.
     */
    private static final int COUNT_COINS = 5;
    private static final int SHOW_TITLE = 1;
    private static final int SHOW_JEWELS_RACK = 2;
    private static final int SHOW_JEWELS = 3;
    private static final int SHOW_COINS = 4;
    private static final int FINISH = 6;
    protected static final int DONE = 1;

    private AnimatedButton aButton;
    private Image bg;
    private int state = SHOW_TITLE;
    private float time;
    private Image title;
    private Group rack;
    private Image jblue,jgreen,jpurple;
    private Image coin;
    private Label coinLabel;
    private Array<Integer> newJewels;
    private Array<Integer> oldJewels;

    private int numCoins;
    private float coinScore;
    private ImageButton doneBtn;
    private int totalCoins;

    public LevelCompleted(int numCoins,int totalCoins,Array<Integer> oldJewels,Array<Integer> newJewels){
        this.newJewels = newJewels;
        this.oldJewels = oldJewels;
        this.numCoins = numCoins;

        this.totalCoins = totalCoins;
        this.coinScore = (float)numCoins / totalCoins;

        // runOnUiThread hands the ad call to the Android UI thread, because act and the
        // constructor run on the game's render thread.
        MrTocAndroid.baseActivity.runOnUiThread(new Runnable() {
            public void run() {
                MrTocAndroid.coinAds.show();
            }
        });
    }
    /**
     * Must run after the group has its size, since the backdrop, title, rack and button positions
     * all read getWidth and getHeight.
     */
    public void create(){
        // A 2x2 pixmap of 80% opaque black becomes a texture that is stretched over the whole
        // group as the backdrop.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);

        bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());

        // The pixmap can be freed here because the Texture constructor has already uploaded its
        // pixels.
        pixmap.dispose();

        bg.setColor(1, 1, 1, 0);
        addActor(bg);

        bg.addAction(Actions.alpha(1f, 0.3f));


        title = new Image(MrToc.atlas.findRegion("level_completed"));
        title.setX((getWidth()-title.getWidth()) / 2);
        // Placed just above the top edge, so when showTitle adds it, it slides down to 50 units
        // below the top.
        title.setY(getHeight() + 10);

        rack = new Group();
        Image rback = new Image(MrToc.atlas.findRegion("jewels_rack2"));
        rack.addActor(rback);
        rack.setSize(rback.getWidth(),rback.getHeight());

        rack.setPosition((getWidth() - rack.getWidth()) / 2,(getHeight() - rack.getHeight()) / 2);

         // Jewel images sit inside the rack at fixed offsets and stay hidden until their id turns
         // up in oldJewels or newJewels.
         jblue = new Image(MrToc.atlas.findRegion("jewel_blue_icon2"));
        jblue.setY(108.57f);
        jblue.setX(81.57f);
        rack.addActor(jblue);
        jblue.setVisible(false);

         jgreen = new Image(MrToc.atlas.findRegion("jewel_green_icon2"));
        jgreen.setY(jblue.getY());
        // Each following jewel starts at the previous one's right edge, pulled back by the same
        // small overlap.
        jgreen.setX(jblue.getX()+jblue.getWidth() - .97875f);
        rack.addActor(jgreen);
        jgreen.setVisible(false);

         jpurple = new Image(MrToc.atlas.findRegion("jewel_purple_icon2"));
        jpurple.setY(jblue.getY());
        jpurple.setX(jgreen.getX()+jgreen.getWidth() - .97875f);
        rack.addActor(jpurple);
        jpurple.setVisible(false);

        coin = new Image(MrToc.atlas.findRegion("coin_label2"));
        coin.setPosition(94f,65f);
        rack.addActor(coin);
        coin.setVisible(false);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MrToc.font36;

        labelStyle.fontColor = new Color(0xffffffff);
        coinLabel = new Label("100%", labelStyle);
        coinLabel.setPosition(coin.getX() + coin.getWidth() + 14,58);
        rack.addActor(coinLabel);
        coinLabel.setText("0%");

        coinLabel.setVisible(false);


        doneBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("done")),new TextureRegionDrawable(MrToc.atlas.findRegion("done_down")));
        // This is the initial spot right of the rack; finish recentres the rack and moves the
        // button next to it.
        doneBtn.setPosition(rack.getRight() + 30,(getHeight() - doneBtn.getHeight()) / 2);

        addActor(doneBtn);
        doneBtn.setVisible(false);

        doneBtn.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // fire sends the event through this group and up its ancestors, so whatever holds
                // the overlay can react to DONE.
                fire(new MessageEvent(DONE));
            }
        });


    }


    protected void setParent(Group group) {
        super.setParent(group);
    }

    private void showTitle(){
        title.addAction(Actions.moveTo(title.getX(), getHeight() - title.getHeight() - 50, 0.4f, Interpolation.fade));
        addActor(title);
    }
    private void showJewelsRack(){
        addActor(rack);

        // BLUE, GREEN and PURPLE show their jewel. Other ids are ignored.
        for(int jid:oldJewels){
            if(jid == Jewel.BLUE){
                jblue.setVisible(true);
            }
            if(jid == Jewel.GREEN){
                jgreen.setVisible(true);
            }
            if(jid == Jewel.PURPLE){
                jpurple.setVisible(true);
            }
        }
    }

    private void showNewJewels(){
        for(int jid:newJewels){
            if(jid == Jewel.BLUE){
                jblue.setVisible(true);
            }
            if(jid == Jewel.GREEN){
                jgreen.setVisible(true);
            }
            if(jid == Jewel.PURPLE){
                jpurple.setVisible(true);
            }
        }
    }
    @Override
    public void act(float delta) {
        super.act(delta);

        time += delta;

        // Until FINISH is set, the stage is recomputed from total time: title before 1 s, rack
        // before 2 s, new jewels before 3 s, coins before 3.2 s, then counting. Example: at time
        // 2.5 the stage is SHOW_JEWELS.
        if(state != FINISH) {
            if (time < 1) {
                state = SHOW_TITLE;
            } else if (time < 2) {
                state = SHOW_JEWELS_RACK;
            } else if (time < 3) {
                state = SHOW_JEWELS;
            } else if (time < 3.2) {
                state = SHOW_COINS;
            } else {
                state = COUNT_COINS;
            }

            // Counting returns early, skipping the one-shot dispatch. When countCoins sets FINISH,
            // the next frame skips this block and dispatches finish().
            if(state == COUNT_COINS){
                countCoins(delta);
                return;
            }
        }


        // Each show step runs once, on the first frame whose stage differs from oldState.
        if(state != oldState){
            oldState = state;

            if(state == SHOW_TITLE){
                showTitle();
            }else if(state == SHOW_JEWELS_RACK){
                showJewelsRack();
            }else if(state == SHOW_JEWELS){
                showNewJewels();
            }else if(state == SHOW_COINS){
                showCoins();
            }else if(state == FINISH){
                finish();
            }
        }
    }

    private void finish() {
        // Centres the rack, a 10-unit gap and the button together. Example: width 800, rack 400,
        // button 100 give x = (800 - 510) / 2 = 145, and the button lands at 555.
        int x = (int)((getWidth() - (rack.getWidth() + doneBtn.getWidth() + 10))/2);
        rack.addAction(Actions.moveTo(x,rack.getY(),1,Interpolation.fade));

        // The button becomes visible at alpha 0, so it fades in over the same second the rack
        // slides.
        doneBtn.setColor(1,1,1,0);
        doneBtn.setVisible(true);
        doneBtn.setX(x + rack.getWidth() + 10);
        doneBtn.addAction(Actions.alpha(1,1));


    }

    /**
     * Last stage that was dispatched. It starts at 0, which matches no stage, so the first frame
     * runs showTitle.
     */
    private int oldState;

    private int curCoinCount;
    private float countTime;

    private void countCoins(float delta) {
        countTime += delta;
        // Counts 100 coins per second of counting time, capped at numCoins; reaching the cap sets
        // FINISH. Example: 45 coins finish after 0.45 s.
        curCoinCount = (int)(countTime * 100);
        if(curCoinCount >= numCoins){
            curCoinCount = numCoins;
            state = FINISH;
        }

        // Percent of totalCoins, truncated and capped at 100. Example: at 0.3 s, 30 of 90 shows
        // 33%; the final 45 of 90 shows 50%.
        int percent = (int)(((float)curCoinCount / totalCoins) * 100);
        if(percent > 100)
            percent = 100;
        coinLabel.setText(percent+"%");
    }


    private void showCoins() {
        coin.setVisible(true);
        coinLabel.setVisible(true);
    }
}
