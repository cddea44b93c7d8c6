/*
 * Stacks an up and a down image in one group and switches which one is visible from a single
 * tracked pointer. The pressed state is read through isPressed() rather than sent as a click.
 */
package com.fendeto.games.mrtoc.levels.control;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Touch button that stays pressed while a pointer holds it, showing the down image meanwhile;
 * images smaller than minSize are scaled up to it.
 */
public class CButton extends Group {
    private Image up;
    private Image down;
    private int pointer = -1;

    public CButton(Image up, Image down, float minSize) {
        this.up = up;
        this.down = down;
        // The button only grows, never shrinks. For example, with minSize 60 and a 40x50 image,
        // the shorter side gives 60/40 = 1.5, so the button is 60x75; an image already larger than
        // minSize keeps scale 1.
        float scale = Math.max(1, minSize / Math.min(up.getWidth(), up.getHeight()));
        setSize(up.getWidth() * scale, up.getHeight() * scale);
        up.setSize(getWidth(), getHeight());
        down.setSize(getWidth(), getHeight());
        // The children take no touches, so hits land on the group, whose size is the hit area and
        // whose listener does the work.
        up.setTouchable(Touchable.disabled);
        down.setTouchable(Touchable.disabled);
        addActor(up);
        addActor(down);
        // The button starts released: pointer is -1 and only the up image shows.
        down.setVisible(false);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int p, int button) {
                // Only one pointer holds the button; others pass through.
                if (pointer != -1) return false;
                setPressed(p);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int p, int button) {
                // A release by any other pointer is ignored, so only the finger that pressed can
                // let go.
                if (p == pointer) setPressed(-1);
            }
        });
    }

    /**
     * A pointer of -1 means released, and any other value means pressed. Both visibilities come
     * from the same test, so exactly one image shows.
     */
    private void setPressed(int p) {
        pointer = p;
        up.setVisible(p == -1);
        down.setVisible(p != -1);
    }

    public boolean isPressed() {
        return pointer != -1;
    }
}
