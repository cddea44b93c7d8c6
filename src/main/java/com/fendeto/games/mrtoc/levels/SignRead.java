/*
 * Shows a sign's contents as a modal overlay on a dimmed backdrop, and any touch closes it. The
 * constructor only stores the sign and the listener. create() must be called after the group has
 * been sized, because the backdrop size and every centring step read getWidth() and getHeight().
 * An optional image, title and body text are placed inside a nine-patch box. When the sign is a
 * SignMap, a larger box with the level map centred in it is added on top. A touch closes the sign
 * first and then notifies the listener.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fendeto.games.mrtoc.MrToc;

public class SignRead extends Group {
    private Sign sign;
    private Image bg;
    private Image box;
    private SignReadListener listener;
    private Image holder;


    public SignRead(Sign sign, SignReadListener l ) {

        this.sign = sign;
        this.listener = l;
    }

    public void create() {

        // A 2x2 pixmap filled with 80% opaque black becomes a texture that is stretched over the
        // whole group. The pixmap can be disposed once the Texture has been built from it.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);
        bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());
        pixmap.dispose();
        addActor(bg);

        holder = new Image(MrToc.atlas.findRegion("sign_holder"));
        // The holder is centred horizontally and keeps y 0, so it sits along the bottom edge
        // behind the box.
        holder.setX((getWidth() - holder.getWidth()) / 2);
        addActor(holder);

        // The 30-pixel insets keep the nine-patch corners unstretched. The box is 532x398, centred
        // horizontally and raised 30 pixels.
        box = new Image( new NinePatch(MrToc.atlas.findRegion("read_box"),30,30,30,30));
        box.setSize(532,398);
        addActor(box);
        box.setX((getWidth() - box.getWidth()) / 2);
        box.setY(30);

        // The sign's own actor is reparented into this group. It is added after the box so it
        // draws on top, centred within the box.
        if (sign.contentImg != null) {

            addActor(sign.contentImg);
            sign.contentImg.setPosition(
                    box.getX() + (box.getWidth()-sign.contentImg.getWidth())/2,
                    box.getY() + (box.getHeight()-sign.contentImg.getHeight())/2);
        }

        Label title = null;
        if (sign.title != null) {
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = MrToc.font36;
            style.fontColor = new Color(0x423100ff);
            title = new Label(sign.title, style);
            addActor(title);
            // The title's bottom sits 60 pixels below the box top. It is centred using its own
            // measured width.
            title.setY(box.getY() + box.getHeight() - 60);
            title.setX(box.getX() + (box.getWidth() - title.getWidth()) / 2);
        }

        if (sign.content != null) {

            TextField.TextFieldStyle style = new TextField.TextFieldStyle();
            style.font = MrToc.font36;
            style.fontColor = new Color(0x423100ff);

            // The text area is inset 30 pixels on every side: 472x338 at box x + 30, y 60. Touch
            // is disabled so presses reach the group's close listener. When a title is present,
            // the area is shifted down by the title's height.
            TextArea ta = new TextArea(sign.content, style);
            ta.setTouchable(Touchable.disabled);
            ta.setWidth(box.getWidth() -60);
            ta.setHeight(box.getHeight() - 60);
            ta.setPosition(box.getX()+30,box.getY() + 30);
            if( title != null )
                ta.moveBy(0,-title.getHeight());
            addActor(ta);
        }

        addListener(new ClickListener(){
            // Closing fires on press rather than on release. Returning true claims the touch.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                sign.close();
                listener.onClosed();
                return true;
            }
        });

        // Map setup runs last. Its replacement box is added after any image, title or text, so it
        // draws above them, and the map draws above the box.
        if (sign instanceof SignMap) {

            setupMap();
        }

    }

    private void setupMap() {

        // This cast holds only because create() calls this method after its instanceof check.
        LevelMap map = ((SignMap) sign).getLevelMap();

        // The 532x398 box is replaced by an 860x500 map box at the same y of 30. The map is
        // centred horizontally in the group and vertically within the new box.
        box.remove();
        box = new Image( new NinePatch(MrToc.atlas.findRegion("read_box_map"),30,30,30,30));
        addActor(box);
        box.setSize(860,500);
        box.setX((getWidth() - box.getWidth()) / 2);
        box.setY(30);

        addActor(map);
        map.setX((getWidth() - map.getWidth()) / 2);
        map.setY(box.getY() + (box.getHeight() - map.getHeight())/2);
    }


    /**
     * Called once the sign has been closed by a touch.
     */
    public interface SignReadListener {

        void onClosed();
    }

}
