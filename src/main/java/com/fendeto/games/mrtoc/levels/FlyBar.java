/*
 * A horizontal gauge: a background image with a nine-patch bar whose width setValue scales from a
 * full 180 px.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class FlyBar extends Group
{
    private Image bar;
    private float fullWidth = 180;

    public FlyBar()
    {
        Image bg = new Image( MrToc.atlas.findRegion("hero_fly_bar_bg"));
        addActor(bg);

        bar = new Image(new NinePatch(MrToc.atlas.findRegion("hero_fly_bar"),5,5,5,5));
        addActor(bar);
        bar.setX(43);
        bar.setY(5.5f);

        setSize(bg.getWidth(),bg.getHeight());
    }

    public void setValue(float value)
    {
         // A width of 8 px or less is ignored and the bar keeps its previous width; for example,
         // 0.04 gives 7.2 px and changes nothing.
         if (fullWidth * value > 8)  // not less than minimum
              bar.setWidth(fullWidth * value);
    }
}
