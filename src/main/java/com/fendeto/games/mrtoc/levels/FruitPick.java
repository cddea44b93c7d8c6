/*
 * A floating label that shows the fruit icon followed by a number. Each update lifts it 50 units
 * per second, and once more than one second has accumulated it removes itself from the Level. Icon
 * and label sit in a private Group, which is redrawn at the entity's position after the entity's
 * own draw.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class FruitPick extends Entity
{
	private float time;
	private Group group;
	private Level level;
	public FruitPick(Level level,int num)
	{
		group = new Group();
		this.level = level;
		noGravity = true;
		noLandCollision = true;
		Image icon = new Image(MrToc.atlas.findRegion("fruit_label"));
		group.addActor(icon);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		style.fontColor = new Color(0x635B00FF);
		Label label = new Label(""+num, style);
		group.addActor(label);
		// The label sits 10 units right of the icon and is centred on it vertically; for example,
		// a 40-high icon and a 30-high label give y = (40 - 30) / 2 = 5.
		label.setX(icon.getWidth() +10);
		label.setY((icon.getHeight() - label.getHeight())/2);
	}
	
	public void update(float dt)
	{
		super.update(dt);
		moveBy(0,50*dt);
		time += dt;
		if (time > 1) level.removeEntity(this);
	}
	
	public void draw(Batch batch,float alpha)
	{
		super.draw(batch, alpha);
		
		group.setPosition(getX(),getY());
		group.draw(batch, alpha);
	}
	
}
