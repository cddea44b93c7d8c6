/*
 * A fixed-size help panel made of three parts: a nine-patch background stretched to the given
 * size, a text area listing the keyboard controls, and a Close button near the bottom-right
 * corner. Clicking the button fires a MessageEvent carrying CLOSE from the dialog itself. The
 * dialog never hides or removes itself, so a listener attached to it has to handle closing.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class HelpDesktopDialog extends Group {
    public static final int CLOSE = 1;

    public HelpDesktopDialog(float width, float height) {
        this.setSize(width, height);
        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40));
        this.addActor(bg);
        bg.setSize(width, height);
        TextButton btn;
        TextButton.TextButtonStyle btnStyle1 = new TextButton.TextButtonStyle();
        btnStyle1.font = MrToc.font36;
        btnStyle1.fontColor = new Color(0x1F1D14FF);
        btn = new TextButton("Close",btnStyle1);

        // The button is placed 28 units in from the right and bottom edges, using its width as
        // sized from the "Close" text.
        btn.setPosition(this.getWidth() - btn.getWidth() - 28, 28);
        this.addActor(btn);
        btn.addListener(new ClickListener()  {
            public void clicked(InputEvent event, float x, float y) {
                // The outer instance is named so the event fires from the dialog and not from the
                // button.
                HelpDesktopDialog.this.fire(new MessageEvent(CLOSE));
            }
        });
        TextField.TextFieldStyle txtStyle = new TextField.TextFieldStyle();
        txtStyle.font = MrToc.font36;
        txtStyle.fontColor = new Color(0x1F1D14FF);
        String help = "A : move left\nD : move right\n\nK : attack\nL : jump";
        TextArea inst = new TextArea(help,txtStyle);
        this.addActor(inst);
        inst.setSize(400, 200);
        // With touch disabled, the text area cannot receive clicks, so the instructions cannot be
        // selected or edited.
        inst.setTouchable(Touchable.disabled);
        inst.setPosition(100,70);
    }
}
