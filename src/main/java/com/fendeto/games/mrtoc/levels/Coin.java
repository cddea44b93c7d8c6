/*
 * Animated coin entities that share one spin. A reference coin, parked at x = -20000, plays a
 * six-frame loop at 20 fps. Every other coin copies that coin's current frame on each update, so
 * all coins turn in step. The Coin(Level) constructor creates the static coinRef on demand, and
 * the static helpers can drop or rebuild it. setDynamic later gives a coin gravity and collisions.
 */
package com.fendeto.games.mrtoc.levels;

import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Coin extends Entity
{
    private static Coin coinRef;
    private Clip clip;
    private boolean isRef;

    public Coin(boolean reference)
    {
        isRef = reference;

        noGravity = true;
        noLandCollision = true;
        noCollision = true;

        clip = new Clip(MrToc.atlas.findRegion("coin"),36,36);
        setClip(clip);

        setRadius(18);

        ignoreSkipDraw = true;

        clip.setFPS(20);
        clip.playFrames(new int[]{0,1,2,3,4,5},true);

        // Every coin built through this constructor becomes the shared reference and replaces any
        // earlier one.
        coinRef = this;
    }

    static public void removeReference(Level level)
    {
        if (coinRef != null)
        {
            level.removeEntity(coinRef);
            coinRef = null;
        }
    }

    static public void recreateReference(Level level)
    {
        removeReference(level);
        coinRef = new Coin(true);
        level.addChild(coinRef);
        coinRef.setX(-20000);
    }

    public Coin(Level level)
    {
        if ( coinRef == null)
        {
            coinRef = new Coin(true);
            level.addChild(coinRef);
            coinRef.setX(-20000);
        }


          airFriction = 0f;
          friction = 0;
          noLandCollision = true;
          noGravity = true;
          noCollision = true;


        clip = new Clip(MrToc.atlas.findRegion("coin"),36,36);
        setClip(clip);

        setRadius(18);

        // simple optimization
        edgeUpdateLimRatio = 0.1f;

    }

    public void update(float delta)
    {
        super.update(delta);

        if ( isRef )
            return;

        // Needs a live coinRef: after removeReference, call recreateReference before plain coins
        // update again.
        clip.singleFrame(coinRef.clip.getCurFrameId());

    }

    public void setDynamic()
    {
         noGravity = false;
         noLandCollision = false;
        noCollision = false;
    }
}
