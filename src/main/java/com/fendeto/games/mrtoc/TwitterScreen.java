/*
 * Builds a modal overlay group: a translucent backdrop over the given size, with a centered
 * 500x300 nine-patch dialog holding a read-only feedback message and one image button. Tapping the
 * backdrop removes the whole overlay from its parent. Tapping the button fires a MessageEvent
 * carrying OPEN_TWITTER, which bubbles up through this actor's ancestors for an outer listener to
 * act on. All setup happens in the constructor, and the group keeps no state after that.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;

public class TwitterScreen extends Group {
    /**
     * Message id sent with the MessageEvent, so a listener can tell this request apart from
     * others.
     */
    public static final int OPEN_TWITTER = 1;
    public TwitterScreen(float width,float height){
        setSize(width,height);

        // A 4x4 pixmap filled with black at 0.9 alpha is enough, because the Image stretches it
        // over the full overlay size.
        Pixmap colorBg = new Pixmap(4 ,4, Pixmap.Format.RGBA8888);
        colorBg.setColor(0f,0f,0f,0.9f);
        colorBg.fillRectangle(0, 0, 4, 4);

        Image bg = new Image(new Texture(colorBg));
        addActor(bg);
        bg.setSize(width,height);

        bg.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });
        // The pixmap can be freed here because the Texture has already taken its pixels.
        colorBg.dispose();

        // add dialog box

        Image boardBg = new Image(
                new NinePatch(MrToc.atlas.findRegion("sound_setting_bg"),34 ,34,34,34));
        boardBg.setSize(500 ,300);

        Group frame = new Group();
        frame.setSize(boardBg.getWidth(),boardBg.getHeight());
        // Centers the frame; for example, an 800x480 overlay puts it at (150, 90).
        frame.setX((getWidth() - frame.getWidth())/2);
         frame.setY((getHeight() -frame.getHeight())/2);
        addActor(frame);

        frame.addActor(boardBg);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x051f55ff);

        TextArea label = new TextArea("We love to hear from you. Let us know your feedback, " +
                "what you like to see more & we will surely get back on it \n\n", style);
        label.setSize(boardBg.getWidth() - 20, boardBg.getHeight() - 20);
        label.setPosition(10, 10);
        // With touch disabled, taps inside the dialog land on boardBg instead. boardBg has no
        // listener, so those taps neither edit the text nor reach the backdrop's close listener.
        label.setTouchable(Touchable.disabled);

        frame.addActor(label);

        ImageButton acBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("twitter_account")),
                new TextureRegionDrawable(MrToc.atlas.findRegion("twitter_account_down")));
        frame.addActor(acBtn);
        // Places the button 30 px above the dialog's bottom edge and centers it across the 500 px
        // board.
        acBtn.setY(30);
        acBtn.setX((boardBg.getWidth() - acBtn.getWidth())/2);

        acBtn.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                 // fire() bubbles the event through this group's parents, so the handler lives
                 // above this screen.
                 fire(new MessageEvent(OPEN_TWITTER));
            }
        });

    }
}
