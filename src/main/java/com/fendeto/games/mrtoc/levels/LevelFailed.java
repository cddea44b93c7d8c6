/*
 * Builds the level-failed overlay entirely in its constructor: a dimming backdrop that fades in, a
 * title sliding down from above, and restart, done and continue buttons. Each button fires a
 * MessageEvent with its own code. The group is sized first because every position is computed from
 * that size, and the constructor asks the Android activity to show coin ads. Callers may later
 * call disableContinueBtn to grey out and lock the continue button.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.AnimatedButton;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.MrTocAndroid;

public class LevelFailed extends Group {

    protected static final int DONE = 1;
    protected static final int CONTINUE = 2;
    protected static final int RESTART = 3;
    private Image bg;
    private Image title;
    private ImageButton doneBtn;
    private AnimatedButton aButton;

    private ImageButton continueBtn;

    public LevelFailed(float width,float height){
        super();
        this.setSize(width,height);
        title = new Image(MrToc.atlas.findRegion("level_failed"));


         // A 2x2 texture of 80% black is stretched over the group and fades in from alpha 0 over
         // 0.3 s; the pixmap is freed once the texture holds its pixels.
         Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);

         bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());

        pixmap.dispose();

        bg.setColor(1, 1, 1, 0);
        addActor(bg);
        bg.addAction(Actions.alpha(1f, 0.3f));


        title.setX((getWidth()-title.getWidth()) / 2);
        // Starts 10 units above the top and slides to 50 units below it in 0.4 s.
        title.setY(getHeight() + 10);

        addActor(title);
        title.addAction(Actions.moveTo(title.getX(), getHeight() - title.getHeight() - 50, 0.4f, Interpolation.fade));

        doneBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("done")),new TextureRegionDrawable(MrToc.atlas.findRegion("done_down")));
        // Done sits 4 units right of centre and restart 4 units left of it, both at y 180, which
        // leaves an 8-unit gap between them.
        doneBtn.setX(getWidth() / 2 + 4);
        doneBtn.setY(180);
        addActor(doneBtn);
        doneBtn.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                fire(new MessageEvent(DONE));
            }
        });

        ImageButton restartBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("restart_btn")),new TextureRegionDrawable(MrToc.atlas.findRegion("restart_btn_down")));
        restartBtn.setY(doneBtn.getY());
        restartBtn.setX(getWidth() / 2 - restartBtn.getWidth() - 4);
        addActor(restartBtn);
        restartBtn.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                fire(new MessageEvent(RESTART));
            }
        });

        // A disabled drawable is supplied so that disableContinueBtn has a look to switch to.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.disabled = new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn_disabled"));
        style.up = new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn"));
        style.down = new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn_down"));

        continueBtn = new ImageButton(style);
        continueBtn.setX((getWidth() - continueBtn.getWidth()) / 2);
        continueBtn.setY(30);
        addActor(continueBtn);
        continueBtn.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // CONTINUE is fired first, then the rewarded video request is passed to the
                // Android UI thread through runOnUiThread.
                fire(new MessageEvent(CONTINUE));

                    MrTocAndroid.baseActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        MrTocAndroid.mRewardedVideoAd.show();
                    }
                });
            }
        });


        MrTocAndroid.baseActivity.runOnUiThread(new Runnable() {
            public void run() {
                MrTocAndroid.coinAds.show();
            }
        });
    }


    protected void setParent(Group group) {
        super.setParent(group);
    }

    public void disableContinueBtn(){
        // setDisabled only changes how the button is drawn. Turning touch off stops the added
        // ClickListener from receiving touches, so neither CONTINUE nor the ad can be triggered.
        continueBtn.setDisabled(true);
        continueBtn.setTouchable(Touchable.disabled);
    }

}
