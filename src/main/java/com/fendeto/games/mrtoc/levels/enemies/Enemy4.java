/*
 * Uses a mask image placed lower (helmetY -20) and cuts bullet damage to a fifth, so 10 becomes 2.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Level;

public class Enemy4 extends Enemy3
{

    public Enemy4(Level level)
    {
        super(level);
        helmetY = -20;
    }

    @Override
    protected Image createHelmet()
    {
        return new Image(MrToc.atlas.findRegion("helmet_mask"));
    }

    @Override
    protected float calculateBulletDamage(float damage) {
        return damage/5;
    }
}
