/*
 * A fire that cycles on and off. Each 6 s cycle burns for 4 s and stays out for 2 s, starting at a
 * random phase.
 */
package com.fendeto.games.mrtoc.levels;

public class Fire2 extends Fire
{
    private float onTime = 4;
    private float offTime =  2;

    private float time = onTime + offTime;

    public Fire2(float width, float height)
    {
        super(width,height);
        time *= Math.random();
    }

    public void update(float delta)
    {
        time -= delta;
        // fireOn is set before super.update so that Fire.update acts on this frame's state.
        if (time > offTime)
            fireOn = true;
        else
            fireOn = false;

        if (time < 0)  time = onTime + offTime;

        super.update(delta);
    }
}
