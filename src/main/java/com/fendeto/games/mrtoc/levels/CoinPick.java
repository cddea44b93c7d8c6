/*
 * A pooled one-shot pickup effect. It plays the four coin_pick frames once, then asks the level to
 * remove it. The completion listener is attached once in the constructor and stays on the clip, so
 * reset() only has to replay the frames when the pool reuses the object.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class CoinPick extends Entity implements Pool.Poolable
{
    private Clip clip;

    public CoinPick(final Level level)
    {
        noGravity = true;
        noLandCollision = true;

        clip = new Clip(MrToc.atlas.findRegion("coin_pick"),36,36);
        setClip(clip);

        clip.playFrames(new int[]{0,1,2,3},false);

        clip.addListener(new Clip.ClipListener() {
            public void onComplete() {
                level.removeCoinPick(CoinPick.this);
            }
            public void onFrame(int frameId) {

            }
        });

    }

    public void reset()
    {
        clip.playFrames(new int[]{0,1,2,3},false);
    }
}
