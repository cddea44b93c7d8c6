/*
 * Gives the walking enemy three timed decisions on top of Enemy1: jumping up, dropping off ledges
 * and turning toward the hero. Every 0.4 s update probes ahead for a jump up, and every 1 s it
 * tests whether the hero is in line of sight. checkPlatform decides at each ledge whether to turn
 * or walk off. The busyTime countdown is shared by all three: each jump roll sets it, and while it
 * is positive the rolls and the sighting test are skipped.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.fendeto.games.mrtoc.levels.Level;

/**
 * Enemy type 2 add ability to jump up or down and see to hero for enemy type 1
 */
public class Enemy2 extends Enemy1
{
    /**
     * Seconds left during which isBusy is true; the want methods set it to 1 and EnemyKungfu's air
     * attack sets it to 2.
     */
    protected float busyTime;
    protected float maxJumpDownDist = 130;
    protected float jumpSpeed = 380;
    protected float jumpDownProb = 0.5f;
    protected float jumpUpProb = 0.5f;
    protected float jumpRange = 128;
    protected float heroRange = 350;

    private float checkIfSeeHeroTime;
    private float checkIfNeedJumpTime;

    public Enemy2(Level level)
    {
        super(level);
        airFriction = 0;
        // Random start delays in [0,1) seconds spread out the checks of enemies created on the
        // same frame.
        checkIfSeeHeroTime = ((float)Math.random()) * 1;
        checkIfNeedJumpTime = ((float)Math.random()) * 1;
    }

    @Override
    protected void checkPlatform()
    {
        if (isInAir()) return;

        // The probe point sits 4 units past the leading edge and 4 below the feet.
        if (isMoveRight)
            tmpVector2.x = getRight()+4;
        else
            tmpVector2.x = getLeft()-4;

        tmpVector2.y = getBottom()-4;

        if (!isInAir() && level.isHole(tmpVector2))
        {
            float dist =  level.getDistanceToLand(tmpVector2,10,(int)maxJumpDownDist);
            // A drop of 130 or more always turns the enemy. A shorter drop turns it only if it is
            // not busy and the jump-down roll fails; a busy enemy walks off a 90 unit drop.
            if (dist >= maxJumpDownDist)
                flip();
            else if (!isBusy() && !wantJumpDown())
                flip();
        }
    }


    private void jump()
    {
        // Jumps start only from the ground, at vertical speed 380.
        if (!isInAir())
            setVY(jumpSpeed);
    }

    @Override
    public void update(float delta)
    {
        if (busyTime>0)
            busyTime -= delta;

        // The timer resets to 0.4 after each check, dropping any overshoot past zero.
        if (checkIfNeedJumpTime <= 0)
        {
            checkIfNeedJump();
            checkIfNeedJumpTime = 0.4f;

        }else
            checkIfNeedJumpTime -= delta;

        if (checkIfSeeHeroTime <= 0) {
            checkIfSeeHero();
            checkIfSeeHeroTime = 1;
        }else checkIfSeeHeroTime -= delta;

        super.update(delta);
    }

    protected void checkIfSeeHero()
    {
        // When busy, or when the hero is dead or immune, neither hook runs, so the last see or
        // lose state stays in effect.
        if (isBusy()) return;
        if (hero.hasDie || hero.immune) return;

        // The hero counts as seen only within 20 vertical units and with line of sight. A seen
        // hero behind the enemy makes it turn around first.
        if (Math.abs(getY()-hero.getY()) < 20 && level.isLOS(this,hero,32))
        {
            if (isMoveRight && hero.getX() < getX())
                flip();
            else if (!isMoveRight && hero.getX() > getX())
                flip();

            onSeeHero();
        }
        else
            onLostHero();

    }

    protected void onLostHero()
    {
        //override in sub class
    }
    protected void onSeeHero()
    {
        //override in sub class
    }

    /**
     * Looks 60 units ahead at body height and gives up if that point is a hole. It then checks
     * jumpRange (128) above that point and rolls for a jump if that spot is open.
     */
    private void checkIfNeedJump()
    {
        if (isBusy()) return;

        if (isMoveRight)
            tmpVector2.x =  getRight()+ 60;
        else
            tmpVector2.x =  getLeft()- 60;
        tmpVector2.y = getY();

        if (level.isHole(tmpVector2)) return;

        tmpVector2.y = getY()+jumpRange;
        if (level.isHole(tmpVector2))
        {
            if (wantJumpUp())
                jump();
        }
    }

    protected boolean isBusy()
    {
        return busyTime > 0;
    }

    /**
     * Both rolls set busyTime to 1 whatever the outcome, so a refused jump still blocks decisions
     * for one second.
     */
    public boolean wantJumpUp()
    {
        busyTime = 1;
        return Math.random() < jumpUpProb;
    }

    public boolean wantJumpDown()
    {
        busyTime = 1;
        return Math.random() < jumpDownProb;
    }
}
