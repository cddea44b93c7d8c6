/*
 * A pooled puff of smoke that drifts under a random move action and removes itself from its level
 * when its lifetime runs out. It ignores gravity and all collisions. setMode chooses the size, the
 * path and the lifetime, and update counts that lifetime down.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Smoke extends Entity implements Pool.Poolable {

    private Level level;
    private float time;
    private Image img;
    public Smoke(Level level) {

        this.level = level;
        noLandCollision = true;
        noGravity = true;
        noCollision = true;
        img = new Image(MrToc.atlas.findRegion("smoke"));
        // The starting scale is random in [0.5, 1.5), and setMode may override it.
        img.setScale((float) (Math.random()*1+0.5));
        setImage(img);

    }

    public void setMode(int mode) {

        // Mode 0 is a small puff rising 50 to 100 over 0.5 to 1 s. Mode 2 is a larger puff (scale
        // 2 to 3) rising 50 to 150 over 1 to 2 s. Mode 1 bursts outward. Any other mode adds no
        // action and leaves time unchanged.
        if (mode == 0) {

            img.setScale((float) (Math.random() * 1 + 0.5));
            float y = (float) (Math.random() * 50+50);
            time = (float) (Math.random()*0.5+0.5);
            addAction(Actions.moveBy(0, y, time, Interpolation.circleOut));
        } else
            if (mode == 2) {

            img.setScale((float) (Math.random() * 1 + 2));
            float y = (float) (Math.random() * 100+50);
            time = (float) (Math.random()*1+1);
            addAction(Actions.moveBy(0, y, time, Interpolation.circleOut));
        } else if (mode == 1) {

            // The angle covers roughly a full circle. The puff travels 100 units in that direction
            // at a scale of 2 to 6.
            float angle = (float) (Math.random() * 3.14f*2);
            double radius = 100;
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));

            img.setScale((float) (Math.random() * 1 + 0.5) * 4);
            time = (float) (Math.random() * 0.5+0.5);
            addAction(Actions.moveBy(x, y, time, Interpolation.fade));
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // The guard makes removal fire once, on the frame the countdown drops below zero. A smoke
        // whose time is still 0 never removes itself.
        if (time > 0) {
            time -= dt;
            if (time < 0)
                level.removeSmoke(this);
        }
    }

    @Override
    public void reset() {

    }
}
