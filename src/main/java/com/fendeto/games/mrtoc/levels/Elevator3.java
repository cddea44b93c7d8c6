/*
 * An elevator of any length, drawn from three 64 px slices of the elevator region. The head slice
 * goes at the left, the tail slice at the right, and the middle slice is tiled between them. The
 * slices live in an untransformed group, which draw() places so that the group is centered on the
 * entity's position.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Elevator3 extends Elevator
{
    private Group group = new Group();

    public Elevator3(float length)
    {
        super();
        this.setWidth(length);
        setImage(null);

        group.setSize(getWidth(), getHeight());
        group.setTransform(false);

        TextureRegion regElevator = new TextureRegion(MrToc.atlas.findRegion("elevator"));

        TextureRegion reg = new TextureRegion();
        reg.setRegion(regElevator, 0,0,64,regElevator.getRegionHeight());

        Image head = new Image(reg);

        group.addActor(head);

       reg = new TextureRegion();
        reg.setRegion(regElevator, 128,0,64,regElevator.getRegionHeight());

        Image tail = new Image(reg);
        group.addActor(tail);
        tail.setX(getWidth()-tail.getWidth());

        reg = new TextureRegion();
        reg.setRegion(regElevator,64,0,64,regElevator.getRegionHeight());

        // Tiling starts at 60, overlapping the head slightly, and continues while x <= width - 62.
        // For length 320, middles sit at 60, 124, 188 and 252, and the tail sits at 256. The
        // do-while adds at least one middle even for a short length.
        float x = 60;

        do
        {
            Image mid = new Image(reg);
            group.addActor(mid);
            mid.setX(x);

            x += 64;

        } while ( x  <= getWidth() - 62);
    }

    public void draw(Batch batch,float alpha)
    {
        super.draw(batch, alpha);
        if (ignoreSkipDraw || !skipDraw)
        {
            group.setPosition(getX() - getWidth()/2, getY() - getHeight()/2);
            group.draw(batch, alpha);
        }
    }
}
