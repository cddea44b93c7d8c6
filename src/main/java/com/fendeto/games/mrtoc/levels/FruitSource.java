/*
 * A fruit store that starts half full (10 of a maximum of 20). While below the maximum, it regrows
 * one fruit each time more than 20 seconds of updates have passed. harvestFruits hands over the
 * whole count and empties the store. Each fruit is an Image at a random offset inside a private
 * Group, and the group is drawn at the entity's position unless skipDraw is set.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class FruitSource extends Entity
{
	private float time;
	private int maxFruit = 20, fruitRate = 20;
	private Group group;
	private int numFruit;


	public FruitSource(float radius)
	{
		group = new Group();
		noGravity = true;
		noLandCollision = true;
		edgeUpdateLimRatio = 10;
		setRadius(radius);
		numFruit = maxFruit/2;
		for (int i = 0; i < numFruit ; i++)
			addFruit();
	}
	
	public void update(float dt)
	{
		super.update(dt);
		
		if (numFruit < maxFruit)
		{
			time += dt;
			if (time > fruitRate)
			{
				time = 0;
				numFruit++;
				addFruit();
			}
		}
		else
		{
			// While the store is full the timer is held at zero, so after a harvest the first
			// regrowth still waits a full 20 seconds.
			time = 0;
		}

	}
	
	public int harvestFruits()
	{
		int n = numFruit;
		clearFruit();
		return n;
	}
	
	private void clearFruit()
	{
		group.clearChildren();
		numFruit = 0;
	}
	
	private void addFruit()
	{
		
		Image img = new Image(MrToc.atlas.findRegion("fruit"));
		group.addActor(img);
		// random position inside the source's circle
		float dist = (float)(Math.random() * r);
		float angle = (float)(Math.random() * 2 * 3.14);
		
		img.setX((float)(dist*Math.cos(angle)));
		img.setY((float)(dist*Math.sin(angle)));
	}
	
	public void draw(Batch batch, float alpha)
	{
		super.draw(batch, alpha);
		if(!skipDraw)
		{
			group.setPosition(getX(), getY());
			group.draw(batch,alpha);
		}
	}
}
