package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Flame particle of a Fire; each rise starts opaque and fades out.
 */
class FireDot extends Image
{
    public FireDot()
    {
        super(MrToc.atlas.findRegion("fire_dot"));
        // Fire scales the dot each rise; grow it around its centre.
        setOrigin(Align.center);
    }

    /**
     * Called by Fire after it restarts the dot. The fade is as long as the longest rise (0.6 s),
     * so a dot left alone when the fire goes off disappears.
     */
    public void reset()
    {
        // Opacity is restored first. Otherwise fadeOut would start from the alpha the last rise
        // left, and a dot already faded out would stay invisible.
        setColor(1,1,1,1);
        addAction(Actions.fadeOut(0.6f));
    }
}
