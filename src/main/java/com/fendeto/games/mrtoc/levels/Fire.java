/*
 * A rectangular fire area made of FireDot actors in a private group. On each update while fireOn
 * is true, animate() restarts every dot whose last move has ended. It places the dot near the
 * bottom edge and sends it upward. The group then acts, which advances any moves still running.
 * While fireOn is false, no dot restarts, so the flames die out as their moves finish.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;

public class Fire extends Entity
{
    private Group group = new Group();

    protected boolean fireOn = true;
    private Array<FireDot> dots;

    public float damage;

    public Fire(float width, float height)
    {
        noGravity = true;
        noLandCollision = true;

        setSize(width,height);  // the dots are randomly inside area

        dots = new Array<FireDot>();

        // One dot per 1200 square units, truncated: 120x60 gives 6 dots, and an area under 1200
        // gives none.
        int numOfDot = (int)(width * height/1200);

        while (numOfDot -- > 0)
        {
            FireDot dot = new FireDot();
            dots.add(dot);
            group.addActor(dot);
        }
        animate();

        damage = 4;
    }

    public boolean isOn()
    {
        return fireOn;
    }

    private void animate()
    {
        for (int i = 0; i < dots.size;i++)
        {
            FireDot dot = dots.get(i);

            if ( dot.getActions().size ==  0)
            {
                // The start x spans the full width, and the start y lies within 6 units of the
                // bottom edge. The target x lies within 15 of center, and the target y is 0.7 to
                // 1.2 times half the height. The move takes 0.3 to 0.6 s.
                dot.setPosition(-getWidth()/2 + (float)Math.random() * getWidth(), -getHeight()/2 + (float)Math.random() * 6);

                dot.addAction(Actions.moveTo(
                        (float)(Math.random() * 30d - 15d),
                        (getHeight()/2) *((float)Math.random() * 0.5f + 0.7f),
                        (float)(Math.random() * 0.3d  + 0.3d)

                ));
                dot.setScale( (float)(Math.random() * 4d + 0.3d)  );
                dot.reset();
            }


        }
    }

    public void update(float delta)
    {
        super.update(delta);
        if ( fireOn )
            animate();
        group.act(delta);
    }

    @Override
    public void draw(Batch batch,float alpha)
    {
        super.draw(batch, alpha);
        if (!skipDraw)
        {
            group.setPosition(getX(), getY());
            group.draw(batch, alpha);
        }
    }
}
