/*
 * Adds a helmet image to the Enemy2 jumper, moves it with the body animation and removes it on
 * burning or death. Damage from stepping is cut to a third.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Level;

public class Enemy3 extends Enemy2
{
    private Image helmet;
    protected float helmetY;

    public Enemy3(Level level)
    {
        super(level);

        // Attack animation frame indices for this enemy's sprite sheet.
        attackFrames = new int[] {20,21,22,22,22,22};

        helmet  = createHelmet();
        setImage(helmet);

        // The listener reads helmetY on every frame, so a subclass that changes it after this
        // constructor, as Enemy4 does, moves the helmet from then on.
        helmetY = 14;
        helmet.setX(-helmet.getWidth()/2+10);
        helmet.setY(helmetY);

        clip.addListener(new Clip.ClipListener()
        {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFrame(int frame) {

                // Rotation and height are reset each frame before the offsets are applied: frames
                // 1 and 3 add 2, frame 2 adds 4, frames 8 and 9 subtract 12, and frame 9 also
                // tilts by 30. With helmetY 14, frame 2 puts the helmet at 18.
                helmet.setRotation(0);
                helmet.setY(helmetY);
                if (frame == 1 || frame==3)
                {
                    helmet.setY(helmetY+2);
                }
                else if (frame == 2)
                    helmet.setY(helmetY+4);
                else if (frame == 8)
                    helmet.setY(helmetY-12);
                else if (frame == 9)
                {
                    helmet.setY(helmetY-12);
                    helmet.setRotation(30);
                }

            }
        });
    }

    /**
     * Called from the constructor, so an override runs before the subclass constructor body.
     */
    protected Image createHelmet()
    {
        return new Image(MrToc.atlas.findRegion("helmet"));
    }

    @Override
    public void burn()
    {
        helmet.remove();
        super.burn();
    }

    @Override
    protected void die()
    {
        super.die();
        helmet.remove();
    }

    @Override
    protected float calculateStepedDamage(float damage) {
        // A step of 6 damage becomes 2.
        return damage/3;
    }
}
