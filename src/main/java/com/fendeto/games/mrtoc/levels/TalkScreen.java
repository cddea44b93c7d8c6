/*
 * Shows a modal dialogue that steps through a helper's conversation one line at a time. Whoever
 * speaks has their icon and text box shown while the other side is hidden. After the last line it
 * either reports finished or asks a yes/no question, and each answer button runs the question's
 * handler and then notifies the listener. Everything is built in the constructor and the first
 * line appears at once. Any touch on the group advances. The completed flag makes later advances
 * do nothing, including touches on the answer buttons that also reach the group.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fendeto.games.mrtoc.MrToc;

public class TalkScreen extends Group {

    private Helper helper;
    private Image bg;
    private Image talkBg;
    private Image helperIcon;
    private Image heroIcon;
    private TextField.TextFieldStyle style;
    private TextArea heroTA;
    private TextArea helperTA;
    /**
     * Index of the line on screen. It starts at 0 and is only ever incremented.
     */
    private int convId = 0;
    private TextArea questionTA;
    private boolean completed;

    /**
     * The listener is stored before showConv() runs. With an empty conversation, the constructor
     * itself finishes and may call listener.onFinished().
     */
    public TalkScreen( Helper h, float width, float height, Listener listener ) {

        setSize(width,height);
        this.listener = listener;
        helper = h;

        // An 80% black backdrop covers the whole screen, behind a centred 656x430 panel.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);
        bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());
        pixmap.dispose();
        addActor(bg);

        talkBg = new Image( new NinePatch(MrToc.atlas.findRegion("talk_screen_bg"),45,45,45,45));
        talkBg.setSize(656,430);
        addActor(talkBg);
        talkBg.setX((getWidth() - talkBg.getWidth()) / 2);
        talkBg.setY((getHeight() - talkBg.getHeight()) / 2);

        helperIcon = h.getIcon();
        heroIcon = new Image(MrToc.atlas.findRegion("hero_icon"));

        addActor(heroIcon);
        // The hero icon sits 10 pixels in from the panel's bottom-left corner. The helper icon
        // sits 10 pixels in from the right, at the same y.
        heroIcon.setPosition(talkBg.getX()+10, talkBg.getY() + 10);

        addActor(helperIcon);
        helperIcon.setPosition(talkBg.getX()+talkBg.getWidth()- helperIcon.getWidth()-10, heroIcon.getY());

        style = new TextField.TextFieldStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x5f6831ff);




        // Each text area is 390x192 and 138 above the panel bottom, inset 50 from the left or the
        // right. 656 - 100 leaves only 556 of width for two 390-wide boxes, so they overlap and
        // only one is ever shown at a time.
        heroTA = new TextArea("", style);
        heroTA.setWidth(390);
        heroTA.setHeight(192);
        heroTA.setY(talkBg.getY() + 138);
        heroTA.setX(talkBg.getX() + 50);
        addActor(heroTA);
        // Touch is disabled so presses fall through to the group's advance listener.
        heroTA.setTouchable(Touchable.disabled);

        helperTA = new TextArea("", style);
        helperTA.setWidth(390);
        helperTA.setHeight(192);
        helperTA.setY(talkBg.getY() + 138);
        helperTA.setX(talkBg.getRight() - helperTA.getWidth() - 50);
        addActor(helperTA);
        helperTA.setTouchable(Touchable.disabled);

        showConv();

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                next();
                return true;
            }
        });
    }

    public void next() {

        convId++;
        showConv();
    }

    private void showConv() {

        if( !completed ) {

            // With 3 lines, indices 0 to 2 are shown, and the touch that makes convId 3 ends the
            // conversation.
            if (convId >= helper.getConversation().size ) {
                finishConversation();
            } else {

                Helper.Conversation conv = helper.getConversation().get(convId);
                if (conv.heroTalk) {

                    heroIcon.setVisible(true);
                    helperIcon.setVisible(false);

                    helperTA.setVisible(false);
                    heroTA.setVisible(true);
                    heroTA.setText(conv.content);
                } else {

                    heroIcon.setVisible(false);
                    helperIcon.setVisible(true);

                    helperTA.setVisible(true);
                    heroTA.setVisible(false);
                    helperTA.setText(conv.content);
                }

            }
        }


    }

    private void finishConversation() {

        // The flag is set before the question appears, so later touches cannot reach this method
        // again.
        completed = true;

        if( helper.getQuestion() == null )
            listener.onFinished();
        else {

            showQuestion();
        }
    }



    private Listener listener;
    private void showQuestion() {

        heroTA.setVisible(false);
        helperTA.setVisible(false);



        // The question is centred horizontally at the same height as the speech boxes. "Yes"
        // starts 60 right of centre and "No" ends 60 left of centre, both level with the
        // question's bottom.
        questionTA = new TextArea(helper.getQuestion().content, style);
        questionTA.setWidth(390);
        questionTA.setHeight(192);
        questionTA.setY(talkBg.getY() + 138);
        questionTA.setX((getWidth()-questionTA.getWidth())/2);
        addActor(questionTA);
        questionTA.setTouchable(Touchable.disabled);

        heroIcon.setVisible(false);
        helperIcon.setVisible(true);

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = style.font;
        btnStyle.fontColor = style.fontColor;

        TextButton yesBtn = new TextButton(helper.getQuestion().yesLabel, btnStyle);
        addActor(yesBtn);
        yesBtn.setPosition(getWidth()/2+60,questionTA.getY());
        yesBtn.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {

                // The question's own handler runs before the listener is told the talk is
                // finished.
                helper.getQuestion().onYes();
                listener.onFinished();

            }
        });

        TextButton noBtn = new TextButton( helper.getQuestion().noLabel, btnStyle);
        addActor(noBtn);
        noBtn.setPosition(getWidth()/2-noBtn.getWidth()-60, yesBtn.getY());
        noBtn.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                helper.getQuestion().onNo();
                listener.onFinished();
            }
        });
    }


    /**
     * Notified when the talk ends, either after the last line when there is no question or after
     * an answer button.
     */
    public interface Listener {
        void onFinished();
    }

}
