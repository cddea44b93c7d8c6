/*
 * A short-lived pooled fragment. It picks a fruit or enemy-fruit debris image by number, moves off
 * at a random angle, and after one to two seconds asks the level to remove it. reset() rolls a new
 * lifetime and direction, both at construction and when the pool hands the fragment out again.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class BulletDebris extends Entity implements Pool.Poolable
{
    private float time;
    private boolean alt;
    private Level level;

    public BulletDebris(Level level,int num, boolean alt)
    {
      this.alt = alt;
      this.level = level;

        if (alt)
            setImage(new Image(MrToc.atlas.findRegion("fruit_enemy_d" + num)));
        else
            setImage(new Image(MrToc.atlas.findRegion("fruit_d" + num)));

        setSize(4,4);
        airFriction = 0f;

        reset();
    }

    public boolean isAlt()
    {
        return alt;
    }

    public void update(float delta)
    {
        super.update(delta);

        if (time > 0)
        {
            time -= delta;
            // Removal fires only on the frame the timer crosses zero. After that, time stays at or
            // below zero, so removeDebris is not called again until reset.
            if ( time <= 0)
                level.removeDebris(this);
        }
    }

    @Override
    public void reset()
    {
        time = (float)(Math.random() * 1d) + 1f;
        setVDeg(100f,(float)(Math.random() * 360d));
    }
}
