/*
 * A fixed entity that offers a batflap pickup and refills it after use. While the pickup is
 * available, the entity draws the batflap region beside itself. taken() hides the pickup and shows
 * a progress bar, which update() fills over readyTime seconds; after that the pickup returns and
 * the bar hides. The fly time passed in is only stored and handed back through getFlytime.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class BatflapHolder extends Entity
{
    public boolean isAvailable;
    private float time;
    /**
     * Seconds from taken() until the pickup is available again.
     */
    private float readyTime = 60f;
    private float flyTime;

    private ProgressBar progress;
    private TextureRegion bat;

    public BatflapHolder(float flyTime)
    {
        this.flyTime = flyTime;

        noGravity = true;
        noLandCollision = true;
        edgeUpdateLimRatio = 10f;

        Image holderImg = new Image(MrToc.atlas.findRegion("batflap_holder"));
        setImage(holderImg);
        setSize(holderImg.getWidth(), holderImg.getHeight());

        progress = new ProgressBar();

        bat = MrToc.atlas.findRegion("batflap");
        addBatflap();
    }

    public float getFlytime()
    {
        return flyTime;
    }

    private void addBatflap()
    {
        isAvailable = true;
        progress.setVisible(false);
    }

    public void taken()
    {
        isAvailable = false;
        progress.setVisible(true);
    }

    public void update(float delta)
    {
        super.update(delta);
        if ( !isAvailable )
        {
            time += delta;

            // The bar runs from 0 to 1; for example, 30 s after taken() it shows 0.5.
            progress.setValue( time/ readyTime );

            if (time > readyTime && !isAvailable)
            {
                isAvailable = true;
                // Resetting the timer means the next taken() waits a full 60 s again.
                time = 0;
                addBatflap();
            }
        }
    }

    public void draw(Batch batch,float alpha)
    {
        super.draw(batch, alpha);
        if ( isAvailable )
        {
            // Drawn at a fixed offset, 60 left of and 30 below the holder's position.
            batch.draw(bat, getX() - 60, getY() - 30);

        }
        if ( progress.isVisible() )
        {
            // Recomputed on every draw so the bar follows the holder, centered on its x and
            // resting on its top.
            progress.setPosition( getX() - progress.getWidth()/2, getTop() );
            progress.draw(batch,alpha);
        }
    }
}
