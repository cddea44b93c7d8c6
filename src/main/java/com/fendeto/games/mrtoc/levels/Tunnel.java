/*
 * A tunnel entity that can point to a partner tunnel and carries a 2-second busy timer that
 * callers can check. The id picks the image: 1 and 2 have regions, and any other id leaves the
 * image null. Pairing is one-way, so setPair on one tunnel does not link the other back.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Tunnel extends Entity {

    private Tunnel pair;
    private float time;
    public int id;

    public Tunnel( int id ) {

        this.id = id;

        noGravity = true;
        noLandCollision = true;

        Image img = null;
        if( id == 1 ) {

            img = new Image(MrToc.atlas.findRegion("tunnel1"));

        } else if( id == 2 ) {

            img = new Image(MrToc.atlas.findRegion("tunnel2"));

        }
        setImage(img);

        edgeUpdateLimRatio = 0.4f;
        // The entity is set to 64x64 with aFriction 0 and ASpeed -460.
        drawEdgeTol = 100;

        aFriction = 0;
        setASpeed(-460);
        setSize(64, 64);
    }


    public void setPair(Tunnel pair) {

        this.pair = pair;
    }

    public Tunnel getPair() {

        return pair;
    }


    public boolean isBusy() {

        // The tunnel stays busy from setBusy() until update has subtracted a total of 2 s.
        return time > 0;
    }

    public void setBusy() {

        time = 2f;
    }



    @Override
    public void update(float delta) {
        // The busy countdown advances before the base entity update on each frame.
        if (time > 0) {
            time -= delta;
        }

        super.update(delta);
    }
}
