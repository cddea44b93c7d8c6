/*
 * A pooled thrown fruit with no friction and almost full bounce. launch gives a fixed throw: 400
 * horizontally, 140 upward, and a 720 spin whose sign is opposite to the horizontal speed. Hitting
 * a wall, or being skipped in updates, hands the fruit back to the level for removal.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Fruit extends Entity implements Pool.Poolable
{
    protected float damage = 5;
    private Level level;

    public Fruit(Level level)
    {
        this.level = level;
        setRadius(4);

        setImage(new Image( MrToc.atlas.findRegion("fruit")));
        airFriction = 0;
        aFriction = 0;
        restitution = 0.99f;
        friction = 0;
    }

    public float getDamage()
    {
        return damage;
    }

    public void reset()
    {
        // Clears velocity so a reused fruit starts at rest before launch.
        setV(0,0);
    }

    public void launch(boolean right)
    {
        if (right)
        {
            setVX(400);
            setASpeed(-720);
        }
        else
        {
            setASpeed(720);
            setVX(-400);
        }

            setVY(140);
    }

    public void hitWall(Entity entity)
        {
            super.hitWall(entity);
            level.removeFruit(this);
        }

    public void onSkipUpdate()
    {
          level.removeFruit(this,false);
    }

}
