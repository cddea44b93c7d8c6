/*
 * Concrete enemy that maps each state to frames of a 100-px sprite strip and turns back at holes.
 * initEnemy runs from Enemy's constructor, builds the clip, enters WALK and adds a listener that
 * gives one sideways push the first time frame 13 is reported. Every 0.2 s while alive and not
 * stunned, checkPlatform probes just past the leading foot and flips if the level reports a hole
 * there.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.math.Vector2;
import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Level;

public class Enemy1 extends Enemy {
    /**
     * Ends on a held frame 7, about 0.58 s at 12 FPS; ATTACK_HERO sets waiting, which lasts until
     * the clip completes.
     */
    protected int[] attackFrames = new int[]{5, 6, 7, 7, 7, 7, 7};

    private float checkPlatformTime;
    protected Vector2 tmpVector2;

    public Enemy1(Level level) {
        super(level);
        // A random first delay of 0–1 s keeps enemies from all probing for holes on the same
        // frame.
        checkPlatformTime = (float) Math.random();

        tmpVector2 = new Vector2();
    }

    /**
     * Called from Enemy's constructor before this class's field initialisers, so attackFrames and
     * tmpVector2 are still null here; the WALK branch uses neither.
     */
    protected void initEnemy() {
        setSize(60, 74);
        clip = new Clip(MrToc.atlas.findRegion("enemy"), 100, 100);
        clip.setFPS(12);
        chState(WALK);
        dyingTime2 = 1.2f;
        clip.addListener(new Clip.ClipListener() {
            private int last;

            @Override
            public void onComplete() {

            }

            @Override
            public void onFrame(int frame) {
                // last makes the push fire only on entering frame 13, not on every callback while
                // it is shown.
                if (frame == 13 && last != 13) {
                    if (isMoveRight) {
                        // Pushes against the facing direction at 300 px/s, and zero friction lets
                        // the slide carry on.
                        setVX(-300);
                    } else {
                        setVX(300);
                    }
                    friction = 0;
                }
                last = frame;
            }
        });
    }

    @Override
    protected boolean chState(int newState) {
        if (super.chState(newState)) {
            switch (newState) {
                case WALK:
                    clip.playFrames(new int[]{0, 1, 2, 3, 4, 3, 2, 1}, true);
                    break;
                case ATTACK_HERO:
                    clip.playFrames(attackFrames, false);
                    // Blocks further state changes and holds the enemy still until the listener in
                    // Enemy sees the clip complete.
                    waiting = true;
                    break;
                case ATTACKED:
                    clip.singleFrame(8);
                    break;
                case ATTACKED_BULLET:
                    clip.singleFrame(9);
                    break;
                case JUMP:
                    clip.singleFrame(10);
                    break;
                case DIE:
                    clip.playFrames(new int[]{11, 12, 12}, false);
                    break;
                case DIE2:
                    clip.playFrames(new int[]{17, 17, 18, 18, 19, 19, 18, 18, 17, 17, 13, 14, 15, 16}, false);
                    break;
                case DIE_BURN:
                    clip.singleFrame(23);
                    break;
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Hole checks stop after death and during the stun after a hit.
        if (!hasDie && !isAttacked()) {
            if (checkPlatformTime <= 0) {
                checkPlatform();
                checkPlatformTime = 0.2f;
            } else {
                checkPlatformTime -= dt;
            }
        }
    }

    protected void checkPlatform() {
        if (isMoveRight) {
            // Probe point is 4 px past the leading edge and 4 px below the feet.
            tmpVector2.x = getRight() + 4;
        } else {
            tmpVector2.x = getLeft() - 4;
        }
        tmpVector2.y = getBottom() - 4;
        if (!isInAir() && level.isHole(tmpVector2)) flip();
    }
}
