/*
 * A row of five bubble images used as an air gauge. The constructor lays the bubbles side by side
 * from x = 0 and sets the group width to five bubble widths. update takes a ratio and hides
 * bubbles from the right end as the ratio drops, so callers drive the display straight from their
 * own air level.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class BreathMeter extends Group
{
    private float air;

    private Image bubble1 = new Image( MrToc.atlas.findRegion("bubble"));
    private Image bubble2;
    private  Image bubble3;
    private  Image bubble4;
    private  Image bubble5;

    public BreathMeter()
    {
         Array<Image> bubbles = new Array<Image>();
        bubbles.add(bubble1);

        bubble2 = new Image( MrToc.atlas.findRegion("bubble"));
        bubbles.add(bubble2);

        bubble3 = new Image( MrToc.atlas.findRegion("bubble"));
        bubbles.add(bubble3);

        bubble4 = new Image( MrToc.atlas.findRegion("bubble"));
        bubbles.add(bubble4);

        bubble5 = new Image( MrToc.atlas.findRegion("bubble"));
        bubbles.add(bubble5);

        float x = 0;
        for (Image b: bubbles)
        {
            addActor(b);
            b.setX(x);
            x += b.getWidth();
            setWidth(b.getWidth() * 5);
        }

        setFull();
    }

    public void setFull()
    {
        air = 1f;
        updateDisplay();
    }

    /**
     * Every bubble is made visible first, which lets a rising ratio bring bubbles back. Each
     * threshold then hides one more bubble from the right. For example, a ratio of 0.5 hides
     * bubble5 and bubble4 and leaves three; at 0.05 or below, all five are hidden.
     */
    public void update(float ratio)
    {
         bubble1.setVisible(true);
         bubble2.setVisible(true);
         bubble3.setVisible(true);
         bubble4.setVisible(true);
         bubble5.setVisible(true);


            if ( ratio <= 0.8f)
                bubble5.setVisible(false);

        if ( ratio <= 0.6f)
            bubble4.setVisible(false);

        if ( ratio <= 0.4f)
            bubble3.setVisible(false);

        if ( ratio <= 0.2f)
            bubble2.setVisible(false);

        if ( ratio <= 0.05f)
            bubble1.setVisible(false);
    }

    private void updateDisplay()
    {
    }
}
