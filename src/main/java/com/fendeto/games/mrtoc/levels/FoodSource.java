/*
 * A food pickup that regrows. harverst() marks it unavailable and hides its image. update then
 * counts seconds until readyTime (180 s) has passed, shows the food again, and resets the timer.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class FoodSource extends Entity
{

    private float readyTime = 180f;
    public float health = 8;

    private Image food;
    public boolean isAvailable;
    private float time;


    public FoodSource()
    {
         noGravity = true;
         noLandCollision = true;
         edgeUpdateLimRatio = 10f;
         food = new Image(MrToc.atlas.findRegion("food"));
         isAvailable = true;

        setImage(food);
        time = 0;
    }

    public void harverst()
    {
        isAvailable = false;
        setImage( null);
    }

    public void update(float delta)
    {
        super.update(delta);
        if ( !isAvailable)
        {
            time += delta;

            // Example: harvested at t = 0, the food reappears on the first update after 180 s, and
            // time restarts at 0 for the next harvest.
            if (time > readyTime)
            {
                isAvailable = true;
                setImage(food);
                time = 0;
            } else
                setImage(null);
        }
    }
}
