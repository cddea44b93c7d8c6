/*
 * A level variant that skips the pre-level screen, hides the jewel counter and ends with a fade to
 * black. After the fade it either shows a message panel or signals COMPLETED straight away. Timed
 * steps go through delayCall, and each name comes back through onDelayCall, which passes it to the
 * base class first and then matches its own two names. Saving results and reading old data do
 * nothing here.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fendeto.games.mrtoc.MrToc;

public class SubLevel extends Level {

    /**
     * The code passed to call() when the sub level ends, either right after the fade or on a click
     * on the message.
     */
    public static final int COMPLETED = 1001;

    /**
     * A non-null value is shown after the fade. A null value completes the level with no message.
     */
    protected String successMsg;
    @Override
    protected void loadAssets() {

        // Asset loading is reduced to running initialize().
        initialize();
    }

    @Override
    public void initialize() {

        System.out.println("sub level initialize");
        super.initialize();
        // The jewel box is hidden after the base setup so that it stays hidden.
        jewelsBox.setVisible(false);
    }

    @Override
    protected void showPreLevel() {

        // "show_panels" is not matched in this class's onDelayCall, so it depends on the super
        // call there.
        delayCall("show_panels",1f);
        // Sets PLAY directly instead of showing a pre-level screen.
        state=PLAY;
    }

    @Override
    protected void heroGetCoin(Coin coin) {

        // The coin is removed and a pooled pickup effect is spawned at its position. The isOpen
        // check opens the gate once: with numCoinsToFinish 5, the 5th coin opens it and the 6th
        // does nothing more.
        removeCoin(coin);
        CoinPick cp = poolCoinPick.obtain();
        cp.setPosition(coin.getX(), coin.getY());
        addEntity(cp);

        numCoins++;
        coinBox.update(numCoins);

        if (numCoins >= numCoinsToFinish && !finish.isOpen() ) {
            finish.setOpen();
            Gdx.app.log("Level","finish gate opened");
        }

        MrToc.media.playSound("coin");
    }

    @Override
    protected void showCompletedResult() {

        // A full-size black image starts fully transparent and fades to opaque over 0.5 s. The 0.5
        // s delay below matches the fade, so the next step starts on a black screen.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 0f, 1f);
        pixmap.fillRectangle(0, 0, 2, 2);
        Image img = new Image(new Texture(pixmap));

        img.setSize(getWidth(), getHeight());
        pixmap.dispose();

        img.setColor(1, 1, 1, 0f);
        addOverlayChild(img);
        img.addAction(Actions.alpha(1f,0.5f));

        if (successMsg != null )
            delayCall("sublevel_show_message", 0.5f);
        else
            delayCall("sublevel_completed", 0.5f);

    }


    private void showMessage() {

        // A 656x430 panel and a 500x320 text area are both centred. The text area ignores touch so
        // that clicks reach the overlay listener.
        Image msg = new Image(new NinePatch(MrToc.atlas.findRegion("talk_screen_bg"),45,45,45,45));
        msg.setSize(656,430);
        addOverlayChild(msg);
        centerActorXY(msg);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();

        style.font = MrToc.font36;
        style.fontColor = new Color(0x5f6831ff);

        TextArea content;
        content = new TextArea( successMsg, style );
        content.setWidth(500);
        content.setHeight(320);
        addOverlayChild(content);
        centerActorXY(content);
        content.setTouchable(Touchable.disabled);

        overlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                call(SubLevel.COMPLETED);
            }
        });
    }



    @Override
    protected void onDelayCall(String name) {
        // The base handler runs first so that its own names still work. The two checks here are
        // independent.
        super.onDelayCall(name);

        if (name.equals("sublevel_completed"))
            call(COMPLETED);

        if (name.equals("sublevel_show_message") )
            showMessage();
    }

    @Override
    protected void saveGameResult() {

    }

    @Override
    protected void readOldData() {

    }
}
