/*
 * Sets up a training sub-level, id 1001, that teaches swimming. A swim_activated object in the map
 * becomes an invisible trigger entity. Touching that trigger while holding enough coins gives the
 * hero a temporary swim ability, and only once. The permanent skill is written to the saved data
 * only when the base level accepts the finish, and setData raises the coin requirement so that
 * collecting every coin is needed.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class LevelSwimCourse extends SubLevel{

	/**
	 * Trigger built from the map's swim_activated object; it stays null if the map has no such
	 * object.
	 */
	private Entity swimActivatedRect;
	private boolean swimActivated = false;
	
	@Override
	protected void init() {
		levelId = 1001;
		tmxFile = "tiled/level-swim-course.tmx";
		bg = new Image(new NinePatch(MrToc.atlas2.findRegion("dark_bg"),1,1,1,1));
		successMsg = "Congratulation, You can swim now";
	}

	@Override
	protected boolean finishLevel()
	{
		// A finish rejected by the base level returns before the skill is saved.
		if (!super.finishLevel()) return false;
		
		MrToc.data.setHeroCanSwim();
		
		return true;
	}
	
	@Override
    public void setData(Level.LevelData data) {
		super.setData(data);
		// Adds every coin from the level data on top of the base requirement; for example, a base
		// of 0 with 12 coins gives a minimum of 12.
		numCoinsToFinish += data.coins;
		finish.setMinCoins(numCoinsToFinish);
	}
	
	@Override
	protected void createOtherObject(Rectangle rect,MapObject obj) {
		
		if (obj.getName().equals("swim_activated"))
		{
			swimActivatedRect = new Entity();
			swimActivatedRect.setSize(rect.width, rect.height);
			swimActivatedRect.noGravity = true;
			swimActivatedRect.noLandCollision = true;
			// Tiled rectangles are given by a corner, and the entity is placed at the rectangle's
			// centre; a 64x32 rectangle at (100,200) gives (132,216).
			swimActivatedRect.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
			addEntity(swimActivatedRect);	
		}
		
	}
	
	@Override
	protected void onCollide(Entity a, Entity b, float forceA) {
		super.onCollide(a, b, forceA);
		
		// The collision pair can arrive in either order, so both orders are checked.
		if (a == hero && b == swimActivatedRect)
		{
			activateSwimAbility();
		}else if (b == hero && a == swimActivatedRect)
		{
			activateSwimAbility();
		}
	}
	
	private void activateSwimAbility()
	{
		// Once the ability has been granted, later collisions with the trigger do nothing.
		if (swimActivated) return;
		
		// Touching the trigger too early does nothing, but a later touch after the coin count is
		// met still activates it.
		if (numCoins < numCoinsToFinish) return;
		
		swimActivated = true;
		hero.setCanSwimTmp();
	}
	
	@Override
	protected Array<Helper.Conversation> setupConversation(Helper helper,int id) {
		// Only helper id 1 has dialogue lines; any other id gets an empty list.
		Array<Helper.Conversation> ary = new Array<Helper.Conversation>();
		
		if (id == 1)
		{
			
			ary.add(new Helper.Conversation(false,"So your task is go across these waters"));
			ary.add(new Helper.Conversation(false,"Collect ALL of the coins"));
			ary.add(new Helper.Conversation(false,"once you reach the finish, I believe you will acquire the swimming skill"));
			ary.add(new Helper.Conversation(true,"Acknowledged"));
			
		}
		
		return ary;
	}


	
}
