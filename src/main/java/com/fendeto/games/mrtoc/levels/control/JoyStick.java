/*
 * Builds a base image scaled up to minSize and a knob scaled by the same factor, then follows one
 * pointer through down, drag and up. Each move sets the left and right flags that isLeft() and
 * isRight() report and places the knob under the touch.
 */
package com.fendeto.games.mrtoc.levels.control;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Left/right touch stick: while a pointer holds it, the side of the centre the touch is on gives
 * the direction and the knob follows the touch; on release it is idle again.
 */
public class JoyStick extends Group {
    private Image knob;
    private int pointer = -1;
    private boolean left;
    private boolean right;

    public JoyStick(float minSize) {
        Image base = new Image(MrToc.atlas.findRegion("joystick"));
        knob = new Image(MrToc.atlas.findRegion("joystick_knob"));
        // With minSize 120 and a 100x80 base, the scale is 120/80 = 1.5, so the stick is 150x120
        // and a 40-wide knob becomes 60 wide.
        float scale = Math.max(1, minSize / Math.min(base.getWidth(), base.getHeight()));
        setSize(base.getWidth() * scale, base.getHeight() * scale);
        base.setSize(getWidth(), getHeight());
        knob.setSize(knob.getWidth() * scale, knob.getHeight() * scale);
        base.setTouchable(Touchable.disabled);
        knob.setTouchable(Touchable.disabled);
        addActor(base);
        addActor(knob);
        // The knob starts centred, with no direction set.
        moveKnob(getWidth() / 2);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int p, int button) {
                // A second finger is refused while one already holds the stick.
                if (pointer != -1) return false;
                pointer = p;
                steer(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int p) {
                // Drags from other pointers are ignored.
                if (p == pointer) steer(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int p, int button) {
                if (p != pointer) return;
                // Both flags are cleared on release, so no direction outlasts the touch.
                pointer = -1;
                left = false;
                right = false;
                moveKnob(getWidth() / 2);
            }
        });
    }

    private void steer(float x) {
        // x is in the group's own coordinates. With a width of 150, x = 75 sets neither flag and x
        // = 10 sets left.
        left = x < getWidth() / 2;
        right = x > getWidth() / 2;
        moveKnob(x);
    }

    /** Centres the knob on x, kept inside the base. */
    private void moveKnob(float x) {
        float half = knob.getWidth() / 2;
        // Only x is clamped, and the knob stays vertically centred. With width 150 and a 60-wide
        // knob (half 30), x is held in [30, 120]: a touch at 5 puts the knob at 0, and a touch at
        // 140 puts it at 90.
        knob.setPosition(MathUtils.clamp(x, half, getWidth() - half) - half, (getHeight() - knob.getHeight()) / 2);
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return right;
    }
}
