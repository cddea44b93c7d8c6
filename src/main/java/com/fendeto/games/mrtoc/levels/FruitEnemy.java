/*
 * An enemy fruit built with radius 8, noGravity set and both friction fields zeroed. It reports a
 * damage of 3, and its Level removes it when it hits land or a wall, or when its update is
 * skipped.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class FruitEnemy extends Entity
{
	protected float damage = 3;
	private Level level;
	public FruitEnemy(Level level)
	{
		this.level = level;
		setRadius(8);
		noGravity = true;
		aFriction = 0;
		airFriction = 0;
		setImage(new Image(MrToc.atlas.findRegion("fruit_enemy")));
	}
	
	public float getDamage()
	{
		return this.damage;	
	}
	
	
	public void hitLand(Entity land)
	{
		super.hitLand(land);
		level.removeEnemyFruit(this);
	}
	
	public void hitWall(Entity wall)
	{
		super.hitWall(wall);
		level.removeEnemyFruit(this);
	}

	/**
	 * Unlike the two collision handlers, this uses the two-argument removal and passes false.
	 */
	public void onSkipUpdate()
	{
		level.removeEnemyFruit(this,false);
	}
}
