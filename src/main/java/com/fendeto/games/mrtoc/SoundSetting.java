/*
 * Full-size overlay panel with two toggle buttons, one for sound effects and one for music. Each
 * tap flips the stored preference in MrToc.data, then setSound or setMusic updates that button's
 * off marker and applies the state to MrToc.media. Tapping the dark backdrop outside the panel
 * removes the whole overlay. It reads MrToc.atlas, data and media when built, so those must be set
 * first.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SoundSetting extends Group {

    private ImageButton sound, music;
    private Image mOff,sOff;

    public SoundSetting(final float width,float height) {
        setSize(width,height);

        // A 4x4 black pixmap at 90% alpha is stretched over the full size to dim what lies
        // beneath; the pixmap can be disposed once the Texture has been made from it.
        Pixmap pixmap = new Pixmap(4,4, Pixmap.Format.RGBA8888);
        pixmap.setColor(0,0,0,0.90f);
        pixmap.fillRectangle(0,0,4,4);
        Texture texture = new Texture(pixmap);
        Image dim = new Image(texture);
        addActor(dim);
        dim.setSize(width,height);
        // The panel group is added after the backdrop, so taps on the panel hit its own actors and
        // do not reach this listener; only taps on the uncovered backdrop close the overlay.
        dim.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundSetting.this.remove();
            }
        });
        pixmap.dispose();

        // Nine-patch with 34 px fixed borders, so the 360x160 size stretches only the middle.
        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("sound_setting_bg"),34,34,34,34));
        bg.setSize(360,160);


        Group group = new Group();
        group.setSize(bg.getWidth(),bg.getHeight());
        // Centered in the overlay: with 960x540, x = (960 - 360) / 2 = 300 and y = (540 - 160) / 2
        // = 190.
        group.setX((getWidth()-group.getWidth())/2);
        group.setY((getHeight()-group.getHeight())/2);
        addActor(group);

        group.addActor(bg);

        sound = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("sound_setting_sound")));
        group.addActor(sound);
        sound.setX(40);
        sound.setY(group.getHeight()-sound.getHeight()-30);
        sound.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The stored flag is changed first, then setSound applies the same state to the
                // marker and Media.
                if (MrToc.data.isSoundOn()) {
                    MrToc.data.setSoundOff();
                    setSound(false);
                } else {
                    MrToc.data.setSoundOn();
                    setSound(true);
                }

            }
        });

        music = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("sound_setting_music")));
        group.addActor(music);
        music.setX(group.getWidth()-music.getWidth()-40);
        music.setY(sound.getY());
        music.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (MrToc.data.isMusicOn()) {
                    MrToc.data.setMusicOff();
                    setMusic(false);
                } else {
                    MrToc.data.setMusicOn();
                    setMusic(true);
                }

            }
        });

        // The off markers are drawn above the buttons but take no touches, so taps fall through to
        // the button under them.
        sOff = new Image(MrToc.atlas.findRegion("sound_setting_off"));
        sOff.setTouchable(Touchable.disabled);
        group.addActor(sOff);
        sOff.setPosition(sound.getX(),sound.getY()+10);

        mOff = new Image(MrToc.atlas.findRegion("sound_setting_off"));
        mOff.setTouchable(Touchable.disabled);
        group.addActor(mOff);
        mOff.setPosition(music.getX(),music.getY()+10);


        // Applies the stored state on build, which also pushes it to Media each time the panel is
        // created.
        if (MrToc.data.isSoundOn()) {
            setSound(true);
        } else {
            setSound(false);
        }

        if (MrToc.data.isMusicOn()) {
            setMusic(true);
        } else {
            setMusic(false);
        }

    }

    private void setSound(boolean on) {
        sOff.setVisible(!on);
        MrToc.media.setSound(on);
    }

    private void setMusic(boolean on) {
        mOff.setVisible(!on);
        if (on) MrToc.media.setMusicOn();
        else MrToc.media.setMusicOff();
    }

}
