/*
 * Draws one level tile in a level-select list: a background with pressed and released variants,
 * the level number, a rack of up to three jewel icons, a coin percentage and a lock. The
 * constructor stacks every layer and then locks the tile, so a caller must call setUnlock to show
 * progress and allow touches. Progress is read from MrToc.data by the level id built from the
 * episode and level number, and draw skips the tile when it is scrolled outside the parent's
 * visible width.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class LevelIcon extends Group {
    /**
     * Built when the field initializes, so MrToc.atlas must already be loaded before any LevelIcon
     * is made.
     */
    private Image bg = new Image(MrToc.atlas.findRegion("level_icon"));
    private Image lock;
    private Label label;
    private Image coin;
    private Image jblue,jgreen,jpurple,rack;
    private Label coinPerc;

    private float parentWidth;
    private Image bgDown;

    private int episode;
    private int id;

    public LevelIcon(int episode, int id, float parentWidth) {
        this.parentWidth = parentWidth;
        this.id = id;
        this.episode=episode;

        // The group takes the background's size, and the other layers are positioned relative to
        // it.
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        bgDown = new Image(MrToc.atlas.findRegion("level_icon_down"));
        addActor(bgDown);

        Label.LabelStyle style=new Label.LabelStyle();
        style.font=MrToc.font120;
        style.fontColor=new Color(0x1f1d14ff);
        label = new Label(id+"", style);
        addActor(label);
        label.setX((getWidth() - label.getWidth()) / 2);
        // The label's Y is raised to 40 when a bitmap font is in use.
        label.setY(26);


        if(MrToc.useBitmapFont) {
            label.setY(40);

        }

        rack=new Image(MrToc.atlas.findRegion("icon_jewel_rack"));
        addActor(rack);
        rack.setX((getWidth() - rack.getWidth()) / 2);
        rack.setY(28);

        jblue = new Image(MrToc.atlas.findRegion("jewel_blue_icon3"));
        jgreen = new Image(MrToc.atlas.findRegion("jewel_green_icon3"));
        jpurple = new Image(MrToc.atlas.findRegion("jewel_purple_icon3"));

        addActor(jblue);
        addActor(jgreen);
        addActor(jpurple);

        jblue.setY(rack.getY());
        jblue.setX(rack.getX());
        jgreen.setY(jblue.getY());
        jgreen.setX(jblue.getRight() + 2);
        jpurple.setY(jblue.getY());
        // The three jewels sit in one row on the rack, each 2 units right of the one before.
        jpurple.setX( jgreen.getRight() + 2);

        jblue.setVisible(false);
        jgreen.setVisible(false);
        jpurple.setVisible(false);

        Label.LabelStyle coinStyle=new Label.LabelStyle();
        coinStyle.font=MrToc.font24;
        coinStyle.fontColor=new Color(0x99999999);
        coinPerc = new Label("0", coinStyle);
        addActor(coinPerc);
        coinPerc.setX(50);
        // The coin percentage starts at x 50, 15 units below the top; the coin image is placed 4
        // units to its left.
        coinPerc.setY(getHeight() - coinPerc.getHeight() - 15);

        coin = new Image(MrToc.atlas.findRegion("coin_label3"));
        addActor(coin);
        coin.setY(coinPerc.getY() + 15);

        if(MrToc.useBitmapFont) {
            coin.setY(coinPerc.getY());

        }
        coin.setX(coinPerc.getX() - coin.getWidth() - 4);


        onUp();


        // The capture listener retargets every event from a child image or label to the tile
        // itself, so touches anywhere on it count as one tile touch.
        addCaptureListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                event.setTarget(LevelIcon.this);
                return true;
            }
        });


        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onDown();
                // Returning true claims the touch so that touchUp is delivered and the released
                // background comes back.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onUp();
            }
        });

        lock = new Image(MrToc.atlas.findRegion("lock"));
        addActor(lock);
        lock.setX(getWidth() - lock.getWidth() - 20);
        lock.setY(getHeight() - lock.getHeight() - 20);


        // Every new tile starts locked with touch disabled.
        setLock();

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Horizontal culling in the parent's coordinates: with parentWidth 800, parent X -1000,
        // tile X 900 and width 200, the left edge is at -100 and the right at 100, so the tile is
        // still drawn.
        if (getX() + getParent().getX() > parentWidth || getX() + getWidth() + getParent().getX() < 0)
            return;
        super.draw(batch, parentAlpha);
    }

    public void setLock() {
        lock.setVisible(true);
        jblue.setVisible(false);
        jgreen.setVisible(false);
        jpurple.setVisible(false);
        rack.setVisible(false);
        coinPerc.setVisible(false);
        coin.setVisible(false);
        // Disabling touch means the click listener never fires for a locked tile.
        setTouchable(Touchable.disabled);
    }

    public void setUnlock() {
        lock.setVisible(false);
        rack.setVisible(true);
        updateJewels();

        // Coin label and image are shown only for a percentage above zero; at zero they keep the
        // hidden state left by setLock.
        if (MrToc.data.getCoinPerc(getLevelId()) > 0) {
            coin.setVisible(true);
            coinPerc.setVisible(true);
            coinPerc.setText(MrToc.data.getCoinPerc(getLevelId()) + "%");
        }

        setTouchable(Touchable.enabled);
    }

    public int getLevelId() {
        // Joins the two numbers as decimal text: episode 2 and id 5 give 25, and episode 1 and id
        // 12 give 112.
        return Integer.parseInt(episode+""+id);
    }

    private void onDown() {
        bg.setVisible(false);
        bgDown.setVisible(true);


    }

    private void onUp() {
        bg.setVisible(true);
        bgDown.setVisible(false);

    }


    private void updateJewels() {

        Array<Integer> jewels = MrToc.data.getJewels(getLevelId());

        // Checks the values 1, 2 and 3 in the saved list and shows blue, green or purple for each
        // one found; other values are ignored and nothing is hidden here.
        for (int i = 1; i < 4; i++) {
            if (jewels.contains(i, true)) {
                if(i==1) jblue.setVisible( true );
                if(i==2) jgreen.setVisible( true );
                if(i==3) jpurple.setVisible( true );

            }
        }

    }

}
