package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Shorter elevator, 128 wide, with its own sprite.
 */
public class Elevator2 extends Elevator
{
    public Elevator2()
    {
        super();
        // This runs after super(), so this size replaces the one the base elevator set.
        setSize(128,29);
        setImage(new Image(MrToc.atlas.findRegion("elevator2")));
    }
}
