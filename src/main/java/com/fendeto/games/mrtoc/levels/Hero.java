/*
 * Player character entity for a 2D platformer. Each frame dir() turns the input flags into
 * horizontal acceleration, jumps, shots and an animation state, and update() runs its timers and
 * water limits before handing off to the Entity physics. Collision callbacks such as hitByEnemy,
 * touchFire, touchLava and hitLand change health, apply knock-back and drive death. Other code is
 * told about death, water and flight changes through MessageEvents passed to fire(). chState is
 * shared by all paths: it refuses a new animation while a one-shot clip plays (waiting) or while
 * knock-back is active (justAttackedByEnemy).
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melvevio.MessageEvent;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;

public class Hero extends Entity{
	/**
	 * Message id fired by die, dieInWater and dieInFire.
	 */
	public static final int HERO_DIE = 124;
	
	/**
	 * setInWater fires IN_WATER; OUT_WATER is fired when inWaterTime runs out and OUT_WATER2 when
	 * inWaterTime2 does (only while alive); setFlying(false) fires STOP_FLY.
	 */
	public static final int IN_WATER = 120;
	public static final int OUT_WATER2 = 121;
	public static final int OUT_WATER = 122;
	public static final int STOP_FLY = 123;

	
	/**
	 * Animation states used by chState; once RIP or RIP_FIRE is reached no further state change is
	 * accepted.
	 */
	private static final int IDLE = 1;
	private static final int WALK = 2;
	private static final int JUMP_UP = 3;
	private static final int JUMP_DOWN = 4;	
	private static final int STEP = 5;
	private static final int LANDING = 6;
	private static final int ATTACKED = 7;
	private static final int FIRE = 8;
	private static final int AIR_FIRE = 9;
	private static final int SALTO = 10;
	private static final int DIE = 11;
	private static final int RIP = 12;
	private static final int SWIM = 13;
	private static final int DIE_FIRE = 14;
	private static final int RIP_FIRE = 15;
	private static final int WALL_KICK = 16;
	private static final int ATTACKED_FIRE = 17;
	private static final int FLAP = 18;
	private static final int FLY = 19;
	
	/**
	 * Size of the horizontal acceleration put into a.x for left or right input, on the ground, in
	 * the air and while swimming.
	 */
	private float ax = 500;
	
	/**
	 * Wall kicks since the last landing; checkWallKick only acts at zero and hitLand resets it, so
	 * there is one kick per jump.
	 */
	private int wallKickCount;
	
	/**
	 * Seconds of flight left, counted down in update; flyingTimeInit is the full duration, used by
	 * getFlytime.
	 */
	private float flyingTime;
	private float flyingTimeInit = 40;

	
	private int state;
	/**
	 * Written at the end of dir(), so during the next call it holds the previous frame's key;
	 * flaps and wall kicks need a fresh press.
	 */
	private boolean keyJumpHasReleased;
	private boolean bulletEnable = true;
	private Level level;
	private boolean canSwim = false;
	/**
	 * True while a non-looping clip plays; chState refuses changes unless forced, and
	 * clipListener.onComplete clears it.
	 */
	private boolean waiting;
	private boolean canWallKick = false;
	private boolean canFly = false;
	
	public boolean isFlying;
		
	/**
	 * Cool-down between flaps, set to 0.5 seconds by flap().
	 */
	private float flapTime;
	
	private Clip.ClipListener clipListener = new Clip.ClipListener() {
		@Override
		public void onComplete() {
			waiting = false;
		}
		@Override
		public void onFrame(int frame) {}
	};

	private Clip clip;
	
	/**
	 * Cleared by update when immuneTime runs out; touchFire and touchLava do nothing while it is
	 * set.
	 */
	public boolean immune;
	private float immuneTime;
	/**
	 * Knock-back lock: dir ignores input and chState refuses every change; cleared by hitLand from
	 * above, stepEnemy, setInWater, dieInFire and onLevelFinished.
	 */
	private boolean justAttackedByEnemy;

	private Water water;
	private boolean inWater;
	/**
	 * setInWater sets inWaterTime to 0.1 and inWaterTime2 to 1, so the hero counts as in water
	 * only while setInWater keeps being called.
	 */
	private float inWaterTime,inWaterTime2;
	private float maxHealth = 10;
	private float health = maxHealth;
	private float swimmingTime;
	private float kickDamage = 3;

	
	/**
	 * last safe position, at last moment when toc was not in air or in water
	 */
	public Vector2 safePosition = new Vector2();
	/**
	 * Seconds until the next checkIfSafe; update resets it to 1.
	 */
	private float safePositionTime;
	private Elevator currentElevator;
	public boolean hasDie;
	private boolean keyJump;
	
	private float speedX = 310;

	private Vector2 tmpV = new Vector2();
	/**
	 * Air left, from 1 down to 0; it drains 0.1 per second in water, so a hero with full air
	 * drowns after 10 seconds.
	 */
	private float waterBreath = 1;

	
	/**
	 * state starts at 0, so the first chState(IDLE) passes the same-state guard and starts the
	 * idle loop.
	 */
	public Hero(Level level){
		this.level = level;
		dragWithLand = true;
		setSize(60,78);
		restitution = 0;
		friction = 0.3f;
		airFriction = 0.1f;
		
		maxSpeedX = speedX;
		
		clip = new Clip(MrToc.atlas.findRegion("toc"), 100, 100);
		setClip(clip);
		
		clip.setFPS(10);
		clip.addListener(clipListener);
		
		chState(IDLE);
		
	}
	
	/**
	 * Reloads the abilities from saved data, overriding anything turned on by the Tmp setters.
	 */
	public void updateAbility(){
		canSwim = MrToc.data.isHeroCanSwim();
		canWallKick = MrToc.data.isHeroCanWallKick();
		canFly = MrToc.data.isHeroCanFly();
	}
	
	public void setCanSwimTmp(){
		canSwim = true;
	}
	
	public void setCanWallKickTmp(){
		canWallKick = true;
	}
	
	public boolean isCanSwim(){
		return canSwim;
	}
	
	public boolean isCanFly(){
		return canFly;
	}
	
	public void setCanFlyTmp(){
		canFly = true;
	}
	
	/**
	 * Clears the knock-back lock first so chState(WALK) is accepted, then walks the hero to the
	 * right.
	 */
	public void onLevelFinished(){
		justAttackedByEnemy = false;
		immune = true;
		setScaleX(1);
		chState(WALK);
		a.x = ax;
	}

	public float getKickDamage() {
		return kickDamage;
	}
	
	/**
	 * Snapshot holding health only; getData copies it out and setData writes it back.
	 */
	public static class HeroData{
		public float health;
	}
	
	public HeroData getData(){
		HeroData data = new HeroData();
		data.health = health;
		return data;
	}

	public void setData(HeroData data) {
		health = data.health;
	}

	/**
	 * Flying lowers gravity to 0.6; a flyingTime of 0 means 40 seconds, e.g. setFlying(true, 0)
	 * flies for 40 s.
	 */
	public void setFlying(boolean flying, float flyingTime){
		this.isFlying = flying;
		if (flying){
			gravityRatio = 0.6f;
			if (flyingTime != 0){
				this.flyingTimeInit = flyingTime;
			} else {
				this.flyingTimeInit = 40;
			}
			this.flyingTime = flyingTimeInit;
		}else{
			gravityRatio = 1;
			this.flyingTime = 0;
			fire(new MessageEvent(STOP_FLY));
		}
	}
	
	/**
	 * Fraction of flight left, e.g. 10 s of 40 gives 0.25.
	 */
	public float getFlytime(){
		return flyingTime / flyingTimeInit;
	}
	
	private void chState(int state){
		chState(state,false);
	}
	
	/**
	 * Three seconds of immunity, during which update makes the hero blink.
	 */
	public void setImmune(){
		immune = true;
		immuneTime = 3;
	}
	private void chState(int state,boolean force){
		// Death poses are final.
		if (this.state == RIP || this.state == RIP_FIRE) return;
				
		// force only cancels a one-shot clip; the knock-back lock and the same-state check still
		// apply.
		if (force && waiting) waiting = false;
		if (waiting || justAttackedByEnemy ||  this.state == state) return;
		this.state = state; 
		switch (this.state) {
		case IDLE:
			clip.playFrames(new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 4, 3, 2, 1, 2},true);
			break;
		case WALK:
			clip.playFrames(new int[]{ 10, 11, 12, 13, 14, 13, 12, 11},true);
			break;
		case JUMP_UP:
			clip.singleFrame(5);
			break;
		case JUMP_DOWN:
			clip.singleFrame(6);
			break;
		case STEP:
			clip.playFrames(new int[]{ 9, 9, 9, 5, 5, 5},false);
			waiting = true;
			break;
		case DIE:
			clip.singleFrame(15);
			break;
		case DIE_FIRE:
			clip.singleFrame(30);
			break;
		case RIP:
			clip.singleFrame(25);
			break;
		case LANDING:
			clip.playFrames(new int[]{ 7, 8, 7 },false);
			waiting = true;
			break;
		case SWIM:
			clip.playFrames(new int[]{ 26, 27, 28, 29, 28, 27 },true);
			break;
		case ATTACKED:
			clip.singleFrame(15);
			break;
		case ATTACKED_FIRE:
			clip.singleFrame(30);
			break;
		case WALL_KICK:
			clip.playFrames(new int[]{ 9, 9, 9, 5, 5, 5},false);
			waiting = true;
			break;
		case RIP_FIRE:
			clip.singleFrame(31);
			break;
		case FIRE:
			clip.playFrames(new int[]{ 16 , 17, 17},false);
			waiting = true;
			break;
		case SALTO:
			clip.playFrames(new int[]{ 20, 21, 22, 23, 24},false);
			waiting = true;
			break;
		case AIR_FIRE:
			clip.playFrames(new int[]{18, 19, 19 },false);
			waiting = true;
			break;
		case FLAP:
			clip.playFrames(new int[]{35, 36, 37,38,37,36,35 },false);
			waiting = true;
			break;
		case FLY:
			clip.playFrames(new int[]{35, 34, 33,32,33,34},true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * While flying a jump becomes a flap; in water the launch speed is 416 instead of 640.
	 */
	private void jump(){
		if (this.isFlying){
			flap();
		}else {
			if (inWater){
				this.setVY(416);
			}else{
				this.setVY(640);
			}
			MrToc.media.playSound("jump");
		}
	}
	private void flap(){
		if (flapTime <= 0){
			flapTime = 0.5f;
			this.setVY(370);
			chState(FLAP);
		}
	}
	public boolean isInWater(){
		return this.inWater;
	}
	
	public float getInWaterBreath(){
		return waterBreath;
	}
	
	@Override
	public void update(float dt) {
		// Samples a safe position once a second, not every frame.
		safePositionTime -= dt;
		if (safePositionTime < 0){
			safePositionTime = 1;
			checkIfSafe();
		}
		if (flapTime > 0){
			flapTime -= dt;
		}
		if (flyingTime > 0){
			flyingTime -= dt;
			if (flyingTime <= 0){
				setFlying(false,0);
			}
		}
		if (immuneTime > 0){
			immuneTime -= dt;
			blink(immuneTime);
			if (immuneTime <= 0){
				immune = false;
				setColor(1, 1, 1,1);
			}
		}
		// Expires when setInWater has not been called for 0.1 s, which is how leaving the water is
		// detected.
		if (inWaterTime > 0){
			inWaterTime -= dt;
			if (inWaterTime <= 0){
				inWater = false;
				waterBreath = 1;
				fire(new MessageEvent(OUT_WATER));
			}
		}
		if (inWaterTime2 > 0){
			inWaterTime2 -= dt;
			if (inWaterTime2 <= 0){
				if (!hasDie){
					fire(new MessageEvent(OUT_WATER2));
				}
			}
		}
		if (swimmingTime > 0){
			swimmingTime -= dt;
		}
		// While swimming, swimmingTime is refreshed to 0.4 every frame, so after leaving the water
		// inAirHandle ignores input for 0.4 s.
		if (inWater){
			if (canSwim){
				swimmingTime = 0.4f;
				chState(SWIM);
			}
			// Water caps horizontal speed at 310 * 0.4 = 124 and sets maxFallSpeed to -150.
			maxSpeedX = speedX * 0.4f;
			maxFallSpeed = -150;
			waterBreath -= (float)(0.1 * dt);
			if (waterBreath <= 0 && !hasDie){
				this.dieInWater();
			}
		}else{
			maxSpeedX = speedX;
			maxFallSpeed = 0;
		}
		// Limits are set before the Entity physics step uses them.
		super.update(dt);
	}
	

	/**
	 * Uses the spawn point as the first safe position.
	 */
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null){
			safePosition.x = getX();
			safePosition.y = getY();
		}
	}

	private void checkIfSafe(){
		// Records a position only when the hero is alive, grounded, out of water, not flying,
		// standing on a non-Gate entity, and x lies within that entity's horizontal span.
		if (!hasDie && !isFlying && !isInWater() && !isInAir() && standOn != null && !isFlying && !(standOn instanceof Gate) && getX() <= standOn.getRight() && getX() >= standOn.getLeft()){
			safePosition.x = getX();
			safePosition.y = getY();
			if (standOn instanceof Elevator){
				currentElevator = (Elevator)standOn;
			}else{
				currentElevator = null;
			}
		}
	}
	
	/**
	 * On an elevator the stored point would be stale, so the elevator's current position is used.
	 */
	public float getSafePositionX(){
		if (currentElevator == null){
			return safePosition.x;
		} else {
			return currentElevator.getX();
		}
	}
	
	public float getSafePositionY(){
		if (currentElevator == null){
			return safePosition.y;
		} else {
			return currentElevator.getTop() + this.getHeight() / 2f;
		}
	}
	
	/**
	 * Alpha flips with the hundredths of the remaining time, e.g. 2.345 gives 234, even, so the
	 * hero is hidden for that frame.
	 */
	private void blink(float time){
		boolean vis = (int)(time * 100) % 2 == 0;
		if (vis) {
			this.setColor(1,1,1,0);
		} else {
			this.setColor(1,1,1,1);
		}
	}
	
	/**
	 * Forced DIE; hitLand later turns it into RIP.
	 */
	private void die(){
		chState(DIE,true);
		hasDie = true;
		a.x = 0;
		setVX(0);
		fire(new MessageEvent(HERO_DIE));
	}
	
	/**
	 * Adds a small upward push if grounded.
	 */
	private void dieInWater(){
		chState(DIE,true);
		hasDie = true;
		a.x = 0;
		setVX(0);
		if (!isInAir()) {
			setVY(180);
		}
		fire(new MessageEvent(HERO_DIE));
	}
	
	/**
	 * The knock-back lock is cleared first because chState refuses even forced changes while it is
	 * set.
	 */
	private void dieInFire(){
		justAttackedByEnemy = false;
		chState(DIE_FIRE,true);
		hasDie = true;
		a.x = 0;
		setVX(0);
		fire(new MessageEvent(HERO_DIE));
	}
	
	public void dir(boolean right,boolean left,boolean keyJump,boolean shoot){
		this.keyJump = keyJump;
		if (justAttackedByEnemy) return;
		
		// Counts as airborne unless swimming; a swimming hero uses the water branch below.
		if (isInAir() && !(inWater && canSwim)){
			inAirHandle(right,left,keyJump);
			if (!shoot){
				bulletEnable = true;
			}else{
				if (fireABullet()){
					chState(AIR_FIRE);
				}
			}
		}else {
			if (inWater && canSwim){
				float ax = 0;
				if (keyJump){
					// Near the surface the jump key leaps out at 400; deeper it is a 160 stroke.
					this.setVY( inWaterSurface()?400:160 );
				}
				if (right){
					ax += this.ax;
					setScaleX(1);
				}else if (left){
					ax -= this.ax;
					setScaleX(-1);
				}
				a.x = ax;
			}else{
				int state = IDLE;
				if (keyJump){
					jump();
				}
				float ax = 0;
				if (right){
					ax += this.ax;
					setScaleX(1);
					state = WALK;
				}else if (left){
					ax -= this.ax;
					setScaleX(-1);
					state = WALK;
				} else {
					// Releasing the direction keys right after falling plays the landing clip.
					if (this.state == JUMP_DOWN){
						MrToc.media.playSound("landing");
						state = LANDING;
					}
				}
				
				if (!shoot){
					bulletEnable = true;
				}else{
					if (fireABullet()){
						state = FIRE;
					}
				}
				a.x = ax;
				
				chState(state);
			}
		
		}
		if (keyJump){
			keyJumpHasReleased = false;
		} else {
			keyJumpHasReleased = true;
		}
	}
	
	private boolean inWaterSurface(){
		return water != null && (getTop() - water.getTop()) > 10;
	}
	
	/**
	 * One shot per press: bulletEnable is cleared here and set again only when shoot is false, so
	 * a press with no fruit available is also used up.
	 */
	private boolean fireABullet(){
		if (isInWater()) return false;
		if (bulletEnable){
			bulletEnable = false;
			Fruit fruit = level.requestFruit();
			if (fruit == null) return false;
			boolean facingRight = (getScaleX() == 1);
			if (facingRight){
				fruit.setX(getRight() );
			}else{
				fruit.setX(getLeft());
			}
			fruit.setY(getY());
			fruit.launch(facingRight);
			level.addBullet(fruit);
			return true;
		}
		return false;
	}
	
	private void inAirHandle(boolean right,boolean left,boolean keyJump){
		// Skips air control for 0.4 s after swimming.
		if (swimmingTime > 0) return;
		if (right){
			this.a.x = ax;
			setScaleX(1);
		}else if (left){
			this.a.x = -ax;
			setScaleX(-1);
		}else{
			a.x = 0;			
		}
		if (isFlying){
			if (keyJump && keyJumpHasReleased){
				flap();
			}
			chState(FLY);
			return;
		}
		
		if (canWallKick && keyJumpHasReleased && keyJump){
			checkWallKick();
		}
		
		if (v.y > 0){
			chState(JUMP_UP);
		} else {
			// At the top of a jump a salto plays if land is more than 350 below, otherwise a plain
			// fall pose.
			if (state == JUMP_UP){
				if (level.getDistanceToLand(pos,10,1000) > 350){
					chState(SALTO);
				}else{
					chState(JUMP_DOWN);
				}
			} else {
				chState(JUMP_DOWN);
			}
		}
	}
	
	/**
	 * Probes a point 3 px beyond the facing side at the current y; if level.isHole reports it is
	 * not a hole, the hero jumps and gets 100 of horizontal speed in the facing direction.
	 */
	private void checkWallKick(){
		if (wallKickCount <= 0){
    		tmpV.y = getY();
    		if (getScaleX() == 1){
        		tmpV.x = getRight() + 3;
    		} else {
        		tmpV.x = getLeft() -3 ;
    		}
    		if (!level.isHole(tmpV)){
    			jump();
    			if (getScaleX() == 1){
        			setVX(100);
        		} else {
        			setVX(-100);
        		}
    			chState(WALL_KICK);
    			wallKickCount++;
    		}
    	}
	}
	
	/**
	 * Knock-back goes away from the enemy; e.g. health 10 with damage 3 leaves 7.
	 */
	public void hitByEnemy(Enemy enemy){
		if (justAttackedByEnemy) return;

		setImmune();
		
		setVY(400);
		
		if (this.getX() < enemy.getX()){
			setVX(-200);
		} else {
			setVX(200);
		}
		
		a.x = 0;
		
		health -= enemy.getDamage();
		
		if (health <=0){
			health = 0;
			die();
		}else{
			chState(ATTACKED, true);
			// With no air friction and 0.4 restitution the hero bounces until hitLand restores
			// both values.
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.4f;
		}
		MrToc.media.playSound("hit");
	}
	
	@Override
	public void hitLand(Entity land) {
		super.hitLand(land);
		// Treated as landing from above only when the hero's y is above the land's top.
		if (land.getTop() < getY()){ 
			justAttackedByEnemy = false;
			airFriction = 0.1f;
			wallKickCount = 0;
			restitution = 0;
			
			if (hasDie){
				if (state == DIE_FIRE){
					chState(RIP_FIRE,true);
				}else{
					chState(RIP, true);
				}
			}
		} 
	}
	
	@Override
	public void hitWall(Entity wall) {
		super.hitWall(wall);
	}
	
	
	/**
	 * Bounces off the head at 400, or uses a full jump if the jump key is held.
	 */
	public void stepEnemy(){
		justAttackedByEnemy = false;
		chState(STEP);
		setVY(400);
		if (keyJump){
			jump();
		}
	}
	
	/**
	 * E.g. 7 health of 10 gives 0.7.
	 */
	public float getHealthRatio(){
		return health / maxHealth;
	}
	
	public void addHealth(float h){
		health += h;
		if (health > maxHealth){
			health = maxHealth;
		}
	}

	/**
	 * Must be called every frame while touching water to keep inWater set.
	 */
	public void setInWater(Water water) {
		this.water = water;
		inWater = true;
		inWaterTime = 0.1f;
		inWaterTime2 = 1;
		if (justAttackedByEnemy){
			justAttackedByEnemy = false;
		}
		fire(new MessageEvent(IN_WATER));
	}

	public void touchFire(Fire fire) {
		// Knock-back is sideways only when x is outside the fire's span; the upward kick of 400
		// always applies.
		if (hasDie || immune || !fire.isOn()) return;
		health -= fire.damage;
		if (health <=0){
			health = 0;
			dieInFire();
		}else{
			chState(ATTACKED_FIRE, true);
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.7f;
			setImmune();
		}
		
		a.x = 0;
		if (this.getX() < fire.getLeft()){
			setVX(-100);
		} else if (this.getX() > fire.getRight()){
			setVX(100);
		}
		
		setVY(400);
		MrToc.media.playSound("explosion2");
	}

	public void fallOutOfScreen() {
		health = 0;
		die();
	}

	/**
	 * Returns whether the lava killed the hero.
	 */
	public boolean touchLava() {
		if (hasDie || immune) return false;
		health = 0;
		dieInFire();
		setVY(300);
		return true;
	}

	public void hitByFruit(FruitEnemy enemy) {
		health -= enemy.getDamage();
		setImmune();
		setVY(400);
		if (this.getX() < enemy.getX()){
			setVX(-200);
		} else {
			setVX(200);
		}
		a.x = 0;
		if (health <=0){
			health = 0;
			die();
		}else{
			chState(ATTACKED, true);
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.4f;
		}
		MrToc.media.playSound("hit");
	}
	
}
