/*
 * A switch entity that, when touched while off, turns on, opens every linked gate and starts a
 * countdown. While counting down it plays a tick each time the whole-second part of the remaining
 * time changes. When the countdown reaches zero it turns off and closes the gates. Gates must be
 * linked through addGate. The constructor's setOff runs before any gates exist, so it closes none.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Switch extends Entity {
    private boolean on;
    public Array<Gate> gates = new Array<Gate>();
    /**
     * The default of 5 s is used when the constructor gets an openDuration of 0.
     */
    private float openTime = 5;
    private Image offImg;
    private Image onImg;
    private float time;
    private int type;
    /**
     * The whole seconds of remaining time seen on the previous update, compared to detect a second
     * boundary.
     */
    private int lastTime;

    public Switch(int type, int openDuration) {

        this.type = type;

        onImg = new Image(MrToc.atlas.findRegion("switch" + type +"_on"));
        offImg = new Image(MrToc.atlas.findRegion("switch"+type+"_off"));

        setSize(64,32);
        setOff();

        if (openDuration != 0)
            openTime = openDuration;

        noGravity = true;
        noLandCollision = true;
        edgeUpdateLimRatio = 1;

    }

    public int getType() {
        return type;
    }

    public void addGate(Gate gate) {
        gates.add(gate);
    }



    public void touched() {


        if (!on) {
            setOn();
        }
    }

    private void setOff() {
        setImage(offImg);
        // Both images are lowered by half the 32-pixel height plus 5.
        offImg.setY(-getHeight() / 2 - 5);
        on = false;

        for (Gate gate : gates) {
            gate.close();
        }
    }

    private void setOn() {

        if( !on ) {
            on = true;
            setImage(onImg);
            onImg.setY(-getHeight() / 2 - 5);
            time = openTime;
            // Seeding with the starting whole seconds stops a tick on the first frame. With 5 s,
            // time goes 5 to 4.98 silently, and the next update sees 4 ≠ 5 and ticks.
            lastTime = (int) time;

            MrToc.media.playSound("switch");

            for (Gate gate : gates) {
                gate.open();
            }
        }
    }


    @Override
    public void update(float delta) {

        if (time > 0 ) {

            // The check uses time before this frame's subtraction, so a tick sounds one update
            // after the boundary is crossed.
            if (ticking(time, delta)) {

                MrToc.media.playSound("tick");
            }

            time -= delta;
            // Reaching zero turns the switch off once. After that, time is not positive and the
            // block is skipped.
            if (time <= 0) {
                setOff();
            }
        }

        super.update(delta);
    }

    private boolean ticking(float time, float delta) {

        int wholeSeconds = (int)time;
        if (lastTime != wholeSeconds) {

            lastTime = wholeSeconds;
            return true;
        }

        lastTime = wholeSeconds;
        return false;
    }

}
