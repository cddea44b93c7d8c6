/*
 * A jumping enemy that runs while it sees the hero, leaps at a hero standing just above it and may
 * ward against bullets. Every 0.4 s update checks isHeroAbove, and a successful roll launches an
 * air attack. Until hitLand, doAirAttack makes isAttacking true and blocks attackedByHero. A ward
 * cuts bullet damage to a tenth until the WARD clip completes. One clip listener pushes the body
 * back at frame 13; the other ends the ward.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Fruit;
import com.fendeto.games.mrtoc.levels.Level;

public class EnemyKungfu extends Enemy2
{

    private float checkIfHeroAboveTime;
    private boolean doAirAttack;
    private boolean warding;

    protected static final int AIR_ATTACK = 1001;
    protected static final int WARD = 1002;
    protected float airAttackProb = 0.5f;
    /**
     * Captures walkSpeed when this initializer runs, after the superclass constructor; onLostHero
     * restores it.
     */
    private float origWalkSpeed = walkSpeed;
    private float runSpeed = 200;
    protected float wardProb = 0.5f;


    public EnemyKungfu(Level level)
    {
        super(level);
    }

    public void setAirAttackAbility(float prob)
    {
        this.airAttackProb = prob;
    }

    @Override
    protected void initEnemy()
    {
        setSize(60,74);
        clip = new Clip(MrToc.atlas.findRegion("enemy_kungfu"),100,100);
        clip.setFPS(12);
        chState(WALK);
        dyingTime2 = 1.2f;

        clip.addListener(new Clip.ClipListener() {
            // Previous frame reported, so the push fires once on entering frame 13 even if the
            // frame repeats.
            private int last;

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onFrame(int frame)
            {
                if (frame == 13 && last != 13)
                {
                    // Pushes back at 300, opposite the facing, and zeroes friction; facing right
                    // gives vx -300.
                    if (isMoveRight)
                        setVX(-300);
                    else
                        setVX(300);
                    friction = 0;
                }

                last = frame;
            }
        });

        clip.addListener(new Clip.ClipListener() {
            @Override
            public void onComplete()
            {
                if (state == WARD)
                    warding = false;
            }

            @Override
            public void onFrame(int frame)
            {

            }
        });
    }

    @Override
    protected void onSeeHero() {
        // Running speed is 200 while the hero is seen.
        walkSpeed = runSpeed;
    }

    @Override
    protected void onLostHero() {
        walkSpeed = origWalkSpeed;
    }

    @Override
    public void update(float delta)
    {
        // The timer starts at zero, so the first update already checks.
        if (checkIfHeroAboveTime <=0)
        {
            if (isHeroAbove() && !isBusy())
                airAttack();

            checkIfHeroAboveTime = 0.4f;
        }
        else
            checkIfHeroAboveTime -= delta;

        super.update(delta);
    }

    private void airAttack()
    {
        // No leap while already airborne or once the hero is dead.
        if (hero.hasDie || isInAir()) return;

        if (Math.random() < airAttackProb)
        {
            // On a successful roll it leaps upward at 500. busyTime 2 also mutes Enemy2's jump and
            // sighting checks and further leaps for two seconds.
            setVY(500);
            chState(AIR_ATTACK);
            doAirAttack = true;
            busyTime = 2;

            MrToc.media.playSound("comeon");

        }
    }

    /**
     * The hero is above when it is higher by up to 200 and within 50 horizontally: 150 up and 30
     * aside is true, 250 up is false.
     */
    public boolean isHeroAbove()
    {
        if (hero.hasDie || hero.immune) return false;
        if (hero.getY() - getY() > 200) return false;
        if (hero.getY() <= getY()) return false;
        if (Math.abs(getX() - hero.getX()) > 50) return false;
        return true;

    }

    @Override
    public void attackedByBullet(Fruit fruit)
    {
        // The ward roll, at wardProb, happens before super.attackedByBullet runs.
        if (Math.random() < wardProb)
        {
            chState(WARD);
            warding = true;
        }
        super.attackedByBullet(fruit);
    }

    @Override
    protected void die()
    {
        // Dying during a ward clears both flags here, since the WARD clip may not reach its
        // completion.
        if (warding)
        {
            waiting = false;
            warding = false;
        }

        super.die();
    }

    @Override
    protected void playAttackVoice() {
        // Picks either voice with equal chance.
        if (Math.random() < 0.5)
            MrToc.media.playSound("comeon");
        else
            MrToc.media.playSound("rou2");
    }

    @Override
    protected float calculateBulletDamage(float damage)
    {
        // 10 damage becomes 1 while warding, 5 otherwise.
        if (warding)
            return damage/10;
        else
            return damage/2f;
    }

    @Override
    public boolean isAttacking() {
        return doAirAttack;
    }

    @Override
    public void attackedByHero()
    {
        // The hero's attack is ignored during an air attack.
        if (!doAirAttack)
            super.attackedByHero();
    }

    @Override
    public void hitLand(Entity brick)
    {
        // Landing ends the air attack, so isAttacking turns false again.
        doAirAttack = false;
        super.hitLand(brick);
    }

    @Override
    protected boolean chState(int newState)
    {
        if (!super.chState(newState))
            return false;

        switch (newState)
        {
            case AIR_ATTACK:
                // Each of these clips plays once and sets waiting.
                clip.playFrames(new int[] {20,21,21,22,22,22,22},false);
                waiting = true;
                break;

            case WARD:
                clip.playFrames(new int[] {23,23,23,23,23},false);
                waiting = true;
                break;

            // DIE_BURN shows the single frame 24.
            case DIE_BURN:
                clip.singleFrame(24);
                break;

        }

        return true;
    }

    @Override
    protected float calculateStepedDamage(float damage) {
        // Step damage is halved, so 6 becomes 3.
        return damage/2;
    }
}
