/*
 * A gravity-free enemy that flies at a fixed horizontal speed and throws fruit at the hero on a
 * timer. When attackHeroTime runs out, throwFruit schedules the next try and enters THROW_FRUIT if
 * the hero is below and in range. The clip listener spawns the fruit at frame 4 and returns to
 * WALK when the clip ends. A separate rotor clip is drawn above the body until death.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.FruitEnemy;
import com.fendeto.games.mrtoc.levels.Level;

public class EnemyFly extends Enemy
    {
    private static final int THROW_FRUIT = 101;
    /**
     * Sprite frames for the throw animation, played once by chState.
     */
    private int[] throwFrames = new int[] {1,2,2,2,3,4,4,4,4,4,4};
    private Clip rotor;
    private float range;
    private float attackHeroTime;



    public EnemyFly(Level level)
    {
        super(level);
        noGravity = true;
        airFriction   = 0;

        // Rotor sheet of 70x50 frames, looping frames 0 to 2.
        rotor = new Clip(MrToc.atlas.findRegion("rotor"),70,50);
        rotor.playFrames(new int[] {0,1,2},true);

        edgeUpdateLimRatio = 7;

        range =  3000;
        // The first throw attempt comes 3 seconds after creation.
        attackHeroTime = 3;
    }

    @Override
    protected void die()
    {
        // Dying restores gravity, pushes the body down at 100 and flips it upside down. Clearing
        // rotor stops draw from drawing the blades.
        noGravity = false;
        setVY(-100);
        setScaleY(-1);

        rotor = null;
        super.die();
    }

    @Override
    protected void initEnemy() {
        health = 2;
        walkSpeed = 200;

        setSize(60,74);
        clip = new Clip(MrToc.atlas.findRegion("enemy_fly"),100,100);
        clip.setFPS(12);

        clip.addListener(new Clip.ClipListener() {
            @Override
            public void onComplete()
            {
                // When the throw clip ends, waiting is cleared and the enemy returns to WALK.
                if (state == THROW_FRUIT)
                {
                    waiting = false;
                    chState(WALK);
                }
            }

            @Override
            public void onFrame(int frame)
            {
                if (state == THROW_FRUIT)
                {
                    if  (frame == 4)
                        throwFruit2();
                }
            }
        });
    }

    @Override
    public void update(float delta)
    {


        // throwFruit always sets the timer positive again, so the countdown keeps cycling.
        if (attackHeroTime > 0)
        {
            attackHeroTime -= delta;
            if (attackHeroTime <= 0)
                throwFruit();
        }

        // Horizontal speed is forced to 200 in the facing direction every frame, before the parent
        // update.
        if (isMoveRight)
            v.x = 200;
        else
            v.x = -200;

        super.update(delta);
    }

    private void throwFruit()
    {
        // Rescheduled before the checks, in [2,5) seconds, so a skipped throw still waits for the
        // next try.
        attackHeroTime = (float)(Math.random()*3 + 2);

        // Throws only when the enemy's bottom is at or above the hero's top.
        if (getBottom() - hero.getTop() < 0)
            return;

        float dy = getY() - hero.getY();
        float dx = getX() - hero.getX();

        // Compares squared distances to avoid a square root: dx 300, dy 400 gives 250000, under
        // 3000² = 9000000, so it throws.
        if (dy*dy + dx*dx < range*range)
            chState(THROW_FRUIT);
    }

    /**
     * The fruit starts 10 units ahead of the enemy. It is aimed with atan2 from the fruit to the
     * hero at speed 600 and given a random spin in [-360,360).
     */
    private void throwFruit2()
    {
        FruitEnemy e = new FruitEnemy(level);
        e.setY(getY());
        e.setX(getX());

        if (isMoveRight)
            e.moveBy(10, 0);
        else
            e.moveBy(-10,0);

        level.addEnemyFruit(e);

        float rad = (float)Math.atan2(
                hero.getY() - e.getY(),
                hero.getX() - e.getX()
        );

        e.setVRad(600,rad);
        e.setASpeed((float)(Math.random() * 720 - 360));
    }

    @Override
    protected boolean chState(int newState)
    {
        // When the parent refuses the change, no animation is started.
        if (!super.chState(newState))
            return false;

        switch (newState)
        {
            case WALK:
                clip.singleFrame(0);
                break;

            case THROW_FRUIT:
                clip.playFrames(throwFrames,false);
                // waiting stays true until the throw clip completes and the listener resets it.
                waiting = true;
        }
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        // The rotor sits 50 above the body, shifted 10 opposite the facing. It advances with the
        // frame's delta time from Gdx.
        if (rotor != null)
        {
            if (isMoveRight)
                rotor.setPosition(getX()-10,getY()+50);
            else
                rotor.setPosition(getX()+10,getY()+50);

            rotor.drawClip(batch, Gdx.graphics.getDeltaTime());
        }
    }
}
