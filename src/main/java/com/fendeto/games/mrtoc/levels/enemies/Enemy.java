/*
 * Base enemy that walks, turns at walls, takes hits from the hero's kick and from fruit bullets,
 * drowns, burns, travels through tunnels and is removed after a dying delay. State changes go
 * through chState, which subclasses override to choose animation frames, while initEnemy lets them
 * set size and clip. update checks conditions in a fixed priority: tunnelling first, then water,
 * then the dying timers, then the stun after a hit, and only otherwise steering and choosing
 * between walking and jumping. The waiting flag is cleared when a non-looping clip completes, so
 * animations such as the attack block further state changes until they finish. An optional jewel
 * image with a sparkle clip is drawn with the body.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Coin;
import com.fendeto.games.mrtoc.levels.Fruit;
import com.fendeto.games.mrtoc.levels.Hero;
import com.fendeto.games.mrtoc.levels.Jewel;
import com.fendeto.games.mrtoc.levels.Level;
import com.fendeto.games.mrtoc.levels.Tunnel;

public class Enemy extends Entity {
    protected static final int WALK = 1;

    protected static final int ATTACK_HERO = 2;
    protected static final int ATTACKED = 3;
    protected static final int ATTACKED_BULLET = 4;
    /**
     * Kills default to DIE, which counts down dyingTime1; a bullet kill switches to DIE2, which
     * uses dyingTime2.
     */
    protected int dieState = DIE;
    protected static final int JUMP = 5;
    protected static final int DIE = 6;
    protected static final int DIE2 = 7;
    protected static final int DIE_BURN = 8;
    protected static final int TUNNELLING = 9;

    protected Clip clip;
    protected int state;
    protected Level level;
    protected Hero hero;
    public boolean isMoveRight;
    /**
     * Clears waiting when a non-looping clip finishes, so chState and walking resume after an
     * attack or tunnel animation.
     */
    private Clip.ClipListener clipListener = new Clip.ClipListener() {
        @Override
        public void onComplete() {
            waiting = false;
        }

        @Override
        public void onFrame(int frame) {

        }
    };
    public boolean hasDie;
    protected boolean waiting;

    protected float walkSpeed = 120;
    protected float health;
    protected float damage;
    protected float attackedTime;
    protected float dyingTime1;
    protected float dyingTime2;


    private float inWaterTime;
    private boolean inWater;
    /**
     * Breath that drains 0.1 per second in water, so a full 1 lasts 10 s of continuous submersion
     * before die().
     */
    private float waterHealth;
    private Clip jewelClip;
    private Image img;
    private int jewelType = -1;
    private Array<Coin> coins;
    private int numCoins;
    private float tunnelTime;
    private Tunnel activeTunnel;


    public Enemy(Level level) {
        this.level = level;
        friction = 0.1f;
        if (Math.random() > 0.5) isMoveRight = true;
        restitution = 0;
        aFriction = 0;
        health = 5;
        damage = 2;
        dyingTime1 = 0.4f;
        dyingTime2 = 0.4f;
        waterHealth = 1;

        // initEnemy must assign clip here, since the addListener call below needs a non-null clip.
        initEnemy();

        maxSpeedX = walkSpeed;

        setClip(clip);
        clip.addListener(clipListener);
        clipOnTop = false;
        edgeUpdateLimRatio = 0.2f;

    }

    protected void initEnemy() {
    }

    /**
     * Must be called again within every 0.1 s to keep the enemy counted as in water; otherwise
     * update ends the stay and refills waterHealth.
     */
    public void setInWater() {
        inWater = true;
        inWaterTime = 0.1f;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public void setNumCoins(int i) {
        coins = new Array<Coin>();
        while (i-- > 0) {
            coins.add(new Coin(level));
        }
    }

    public Array<Coin> getCoins() {
        return coins;
    }

    /**
     * Refuses after death, while waiting, or when the state is unchanged; callers that set hasDie
     * or waiting must call this first.
     */
    protected boolean chState(int newState) {
        if (!hasDie && !waiting && state != newState) {
            state = newState;
            return true;
        } else return false;
    }

    /**
     * Pushes acceleration toward the new direction and mirrors the sprite with scaleX.
     */
    public void flip() {
        if (isMoveRight) {
            a.x = -500;
            setScaleX(-1);
        } else {
            setScaleX(1);
            a.x = 500;
        }
        isMoveRight = !isMoveRight;
    }

    @Override
    public void hitWall(Entity obj) {
        super.hitWall(obj);
        onHitWall();
    }

    protected void onHitWall() {
        flip();
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // While tunnelling, the rest of update is skipped, so water, death and walking logic pause
        // until the enemy comes out.
        if (tunnelTime > 0) {
            tunnelTime -= dt;
            if (tunnelTime <= 0) {
                endTunnelling();
            }
            return;
        }

        if (inWaterTime > 0) {
            inWaterTime -= dt;
            // Leaving water refills waterHealth, as the hero's breath is refilled.
            if (inWaterTime <= 0) {
                inWater = false;
                waterHealth = 1;
            }
        }

        if (inWater) {
            maxSpeedX = walkSpeed * 0.5f;
            waterHealth -= 0.1 * dt;
            if (waterHealth <= 0) {
                die();
            }
        } else {
            maxSpeedX = walkSpeed;
        }

        // Only the plain DIE state uses dyingTime1; DIE2 and DIE_BURN both wait on dyingTime2
        // before explode.
        if (hasDie) {
            if (state == DIE) {
                if (dyingTime1 > 0) {
                    dyingTime1 -= dt;
                    if (dyingTime1 <= 0) {
                        explode();
                    }
                }
            } else {
                if (dyingTime2 > 0) {
                    dyingTime2 -= dt;
                    if (dyingTime2 <= 0) {
                        explode();
                    }
                }
            }
        } else if (attackedTime > 0) {
            attackedTime -= dt;
            if (attackedTime <= 0) {
                if (health <= 0) {
                    die();
                }
            }
        } else {
            if (isMoveRight) {
                setScaleX(1);
                a.x = 500;
            } else {
                a.x = -500;
                setScaleX(-1);
            }
            // In the air there is no horizontal push, only the JUMP pose.
            if (isInAir()) {
                chState(JUMP);
                a.x = 0;
            } else {
                chState(WALK);
            }

            // A pending animation such as an attack holds the enemy still.
            if (waiting) {
                a.x = 0;
            }
        }
    }

    protected boolean isAttacked() {
        return (attackedTime > 0);
    }

    /**
     * Turns to face the hero before attacking; nothing happens while airborne or after the hero
     * has died.
     */
    public void attackHero() {
        if (!isInAir() && !hero.hasDie) {

            if (isMoveRight && hero.getX() < this.getX()) {
                flip();
            } else if (!isMoveRight && hero.getX() > this.getX()) {
                flip();
            }

            chState(ATTACK_HERO);
            playAttackVoice();
        }
    }

    public boolean isAttacking() {
        return false;
    }

    public void attackedByHero() {
        // Kicks landing during the 0.4 s stun are ignored, so one kick counts only once.
        if (!isAttacked() && !hasDie) {
            decHealth(calculateStepedDamage(hero.getKickDamage()));

            if (health <= 0) {
                die();
            } else {
                chState(ATTACKED);
                attackedTime = 0.4f;
            }
            a.x = 0;
            // Keeps 30% of horizontal speed so a kicked enemy slows sharply but doesn't stop dead.
            v.x *= 0.3f;
            MrToc.media.playSound("hit");

            if (Math.random() < 0.7f) playAttackedVoice();
        }
    }

    /**
     * Unlike a kick, a bullet hit has no stun check; the enemy turns toward the fruit and is
     * knocked away from it at 200 px/s.
     */
    public void attackedByBullet(Fruit fruit) {
        if (isMoveRight && fruit.getX() < this.getX()) {
            flip();
        } else if (!isMoveRight && fruit.getX() > this.getX()) {
            flip();
        }
        a.x = 0;
        if (this.getX() < fruit.getX()) {
            this.setVX(-200);
        } else {
            this.setVX(200);
        }
        decHealth(calculateBulletDamage(fruit.getDamage()));
        if (health <= 0) {
            // Bullet kills use the DIE2 animation and the dyingTime2 delay.
            dieState = DIE2;
            die();
        } else {
            chState(ATTACKED_BULLET);
            attackedTime = 0.4f;
            if (Math.random() < 0.7f) playAttackedVoice();
        }
    }

    /**
     * Hooks for subclasses to scale incoming kick or bullet damage; the base versions return it
     * unchanged.
     */
    protected float calculateStepedDamage(float damage) {
        return damage;
    }

    protected float calculateBulletDamage(float damage) {
        return damage;
    }

    protected void decHealth(float dmg) {
        health -= dmg;
    }

    protected void die() {
        if (!hasDie) {
            if (dieState == DIE2) {
                if (isMoveRight) {
                    this.setVX(-500);
                } else {
                    this.setVX(500);
                }
                a.x = 0;
                this.setVX(0);
            }
            // chState runs before hasDie is set, because it refuses any change once hasDie is
            // true.
            chState(dieState);
            hasDie = true;
            if (Math.random() < 0.7f) playDieVoice();
        }
    }

    protected void explode() {
        level.removeEnemy(this);
    }

    public float getDamage() {
        return damage;
    }

    /**
     * Jewel frames are 46-px cells in the jewels region; the static icon uses cells 0–2, and the
     * sparkle loop uses cells 4–9.
     */
    public void setJewel(int type) {
        jewelType = type;
        TextureRegion r = null;
        TextureAtlas.AtlasRegion tr = MrToc.atlas.findRegion("jewels");

        if (type == Jewel.BLUE) {
            // Jewel frames are 46-pixel cells in one row of the jewels region; types other than
            // BLUE, GREEN and PURPLE leave r null.
            r = new TextureRegion(tr, 0, 0, 46, 46);
        } else if (type == Jewel.GREEN) {
            r = new TextureRegion(tr, 46, 0, 46, 46);
        } else if (type == Jewel.PURPLE) {
            r = new TextureRegion(tr, 92, 0, 46, 46);
        }

        img = new Image(r);
        setImage(img);
        // Places the icon at a fixed offset from the body; draw mirrors the sparkle horizontally
        // to match.
        img.setPosition(-60, -32);

        jewelClip = new Clip(tr, 46, 46);
        // A 10-step loop at 12 FPS, about 0.83 s: five sparkle frames, then frame 4 held for the
        // rest.
        jewelClip.playFrames(new int[]{5, 6, 7, 8, 9, 4, 4, 4, 4, 4}, true);
        jewelClip.setFPS(12);
        jewelClip.setPosition(img.getX(), img.getY());
    }

    public int getJewelType() {
        return jewelType;
    }

    /**
     * Launches the enemy upward at 300 and spins it against its walking direction; like die, it
     * sets the state before hasDie.
     */
    public void burn() {
        if (!hasDie) {
            this.setVY(300);
            chState(DIE_BURN);
            health = 0;
            hasDie = true;
            if (isMoveRight) {
                setASpeed(-360);
            } else {
                setASpeed(360);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!skipDraw) {
            if (jewelClip != null) {
                // When facing left (scaleX -1), the image's x offset is mirrored so the sparkle
                // stays over the icon.
                if (getScaleX() == 1) {
                    jewelClip.setPosition(getX() + img.getX() + img.getWidth() / 2, getY() + img.getY() + img.getHeight() / 2);
                } else {
                    jewelClip.setPosition(getX() - img.getX() - img.getWidth() / 2, getY() + img.getY() + img.getHeight() / 2);
                }
                jewelClip.drawClip(batch, Gdx.graphics.getDeltaTime());
            }
        }
    }

    protected void playAttackVoice() {
        if (Math.random() < 0.5)
            MrToc.media.playSound("rou");
        else
            MrToc.media.playSound("rou2");
    }

    protected void playAttackedVoice() {
        MrToc.media.playSound("hey");
    }

    protected void playDieVoice() {
        MrToc.media.playSound("goddamnit");
    }

    /**
     * Shrinks the enemy over 0.5 s and slides it into the tunnel over 0.3 s; waiting is set after
     * chState, because chState refuses while waiting.
     */
    public void startTunnelling(Tunnel tunnel) {
        activeTunnel = tunnel;
        this.noGravity = true;
        this.setV(0, 0);
        a.x = 0;
        a.y = 0;
        addAction(Actions.scaleTo(0.1f, 0.1f, 0.5f, Interpolation.fade));
        addAction(Actions.moveTo(tunnel.getX(), tunnel.getY(), 0.3f, Interpolation.fade));
        chState(TUNNELLING);
        waiting = true;
        // Matches the 0.5 s shrink, after which update calls endTunnelling.
        tunnelTime = 0.5f;
    }

    /**
     * Reappears at full scale at the paired tunnel, marks that tunnel busy and restores gravity;
     * it needs activeTunnel from startTunnelling.
     */
    private void endTunnelling() {
        waiting = false;
        Tunnel t = activeTunnel.getPair();
        t.setBusy();
        this.setScale(1);
        this.setPosition(t.getX(), t.getY());
        this.noGravity = false;
        MrToc.media.playSound("tunneling");
        activeTunnel = null;
    }
}
