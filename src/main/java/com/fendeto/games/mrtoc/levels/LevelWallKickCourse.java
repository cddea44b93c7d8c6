/*
 * Sets up a training sub-level, id 1002, that teaches wall kicking. A wallkick_activated object in
 * the map becomes an invisible trigger entity. The first time the hero touches it, the hero gets a
 * temporary wall kick. The permanent skill is saved only when the base level accepts the finish,
 * which requires every coin because setData adds them all to the minimum. Sign 1 shows a jump
 * instruction image, and helper 1 has a short briefing.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class LevelWallKickCourse extends SubLevel{
	
	/**
	 * Null if the map has no wallkick_activated object.
	 */
	private Entity wallKickActivatedRect;
	private boolean wKickActivated = false;
	
	@Override
	protected void init() {
		levelId = 1002;
		tmxFile = "tiled/level-wallkick-course.tmx";
		bg = new Image(new NinePatch(MrToc.atlas2.findRegion("dark_bg"),1,1,1,1));
		successMsg = "Congratulation, You now can do wall jumping trick";
	}
	
	@Override
	protected boolean finishLevel() {
		// The skill is saved only after the base level accepts the finish.
		if (!super.finishLevel()) return false;
		
		MrToc.data.setHeroCanWallKick();
		
		return true;
	}

	@Override
    public void setData(Level.LevelData data) {
		super.setData(data);
		// Stacks all the level's coins onto the base minimum and passes the total to the finish
		// entity.
		numCoinsToFinish += data.coins;
		finish.setMinCoins(numCoinsToFinish);
	}
	
	@Override
	protected void createOtherObject(Rectangle rect,MapObject obj) {
		if (obj.getName().equals("wallkick_activated"))
		{
			wallKickActivatedRect = new Entity();
			wallKickActivatedRect.setSize(rect.width, rect.height);
			wallKickActivatedRect.noGravity = true;
			wallKickActivatedRect.noLandCollision = true;
			// Shifts from the Tiled corner to the centre; a 32x96 rectangle at (0,0) lands at
			// (16,48).
			wallKickActivatedRect.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
			addEntity(wallKickActivatedRect);	
		}
		
	}
	
	@Override
	protected void onCollide(Entity a, Entity b, float forceA) {
		super.onCollide(a, b, forceA);
		
		// Either collision order counts. Unlike the swim course, no coin count is checked here, so
		// the first touch grants the ability.
		if (a == hero && b == wallKickActivatedRect)
		{
			if (wKickActivated) return;
			
			// Set before granting, so repeat collisions return at the check above.
			wKickActivated = true;
			hero.setCanWallKickTmp();

		}else if (b == hero && a == wallKickActivatedRect)
		{
			
			if (wKickActivated) return;
			
			wKickActivated = true;
			hero.setCanWallKickTmp();
		}
	}
	
	@Override
    protected void setupSign(Sign sign,int id)
    {
		// Other sign ids are left untouched.
		if (id == 1)
		{
			sign.setContentImage(new Image(MrToc.atlas.findRegion("jump_ins")));
		}
	}
	
	@Override
	protected Array<Helper.Conversation> setupConversation(Helper helper,int id) {
		// Only helper id 1 has dialogue lines; other ids receive an empty list.
		Array<Helper.Conversation> ary = new Array<Helper.Conversation>();
		
		if (id == 1)
		{
			
			ary.add(new Helper.Conversation(false,"your task is to explore this cliff"));
			ary.add(new Helper.Conversation(false,"Collect ALL of the coins"));
			ary.add(new Helper.Conversation(false,"goto finish"));
			ary.add(new Helper.Conversation(true,"OK"));
			
		}
		return ary;
	}

}
