/*
 * A vertical gate whose image height is animated over one second between the full gateHeight and
 * the image's original height. act copies the image height to the entity and keeps the bottom edge
 * at bottomPos, so deploy must run after the gate is positioned, and setHero must run before any
 * close or update. Closing is postponed while the hero stands on top: close and act set
 * waitingHero, and update restarts the closing animation once the hero steps off.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Gate extends Entity
{
	private Image gateImg;
	private float gateMinH;
	private float gateH;
	private boolean waitingHero;
	private boolean opening;
	private Hero hero;

	private int type;
	private float bottomPos;
	public Gate(int type,float gateHeight)
	{
		edgeUpdateLimRatio = 1;
		setSize(64,gateHeight);
		this.type = type;
		this.gateH = gateHeight;
		gateImg = new Image(new NinePatch(MrToc.atlas.findRegion("gate"+type),1,1,35,12));
		setImage(gateImg);
		imgOffsetY = -4;
		
		gateMinH = gateImg.getHeight();
		
		close(true);
	}
	
	public int getType()
	{
		return type;	
	}
	
	public void open()
	{
		opening = true;
		waitingHero = false;
		gateImg.addAction(Actions.sizeTo(gateImg.getWidth(), gateMinH, 1));
	}
	
	public void act(float dt)
	{
		gateImg.act(dt);
		super.act(dt);

		if (gateImg.getActions().size > 0 || getHeight() != gateImg.getHeight())
		{
			
			setHeight(gateImg.getHeight());
			// Y is the centre, so the bottom stays fixed; for example, bottomPos 100 and height 64
			// give y = 132.
			setY(bottomPos + getHeight()/2);
			gateImg.setY(-gateImg.getHeight() / 2);
			
			// If the hero is on the gate mid-closing, the animation stops and closing resumes
			// once the hero steps off.
			if (!opening && isTouchingHero())
			{
				waitingHero = true;
				gateImg.clearActions();
			}

		}
	
	}
	
	public void close()
	{
		if (isTouchingHero())
		{
			waitingHero = true;
		}
		else
		{
			waitingHero = false;
			close(false);
		}
	}
	
	public void update(float dt)
	{
		
		if (waitingHero && !isTouchingHero())
		{
			close(false);
			waitingHero = false;
		}
		super.update(dt);
	
	}
	
	private boolean isTouchingHero()
	{
		// The hero counts as touching only when it overlaps the gate horizontally, its y is above
		// the gate's y, and its bottom is less than 3 units above the gate's top.
		if (hero.getRight() <= getLeft()) return false;
		if (hero.getLeft() >= getRight()) return false;

		if (hero.getY() <= getY()) return false;
		if  (hero.getBottom() - getTop() >= 3) return false;

		return true;
	}
	
	public void close(boolean instant)
	{
		opening = false;
		if (instant) {
			setHeight(gateH);
			gateImg.setHeight(gateH);
			gateImg.setY(-gateImg.getHeight() / 2);
		}
		else
		{
			gateImg.addAction(Actions.sizeTo(gateImg.getWidth(), gateH, 1));	
		}
	}
	
	public void deploy()
	{
		bottomPos = getBottom();
	}
	
	public void setHero(Hero hero)
	{
		this.hero = hero;
	}
	
}
