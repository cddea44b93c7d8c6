/*
 * A map entity that floats with no gravity or land collision and holds a title, text and an
 * optional image to read. meetHero links a hero and a button. Each update drops that link once the
 * hero moves away, hiding the button and clearing waiting so that isAvailable reports true again
 * after close.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Sign extends Entity {

	public SignRead signRead;
	public String content;
	public String title;
	public Image contentImg;
	private boolean waiting;
	private ImageButton button;
	private Hero hero;
	
	public Sign()
	{
		noGravity = true;
		noLandCollision = true;
		setImage(new Image(MrToc.atlas.findRegion("sign")));
	}
	
	public void setTitle(String title)
	{
	    this.title = title;
	}
	
	public void setContent(String content)
	{
	    this.content = content;
	}
	
	public void setContentImage(Image img)
	{
		contentImg = img;
	}
	
	public void meetHero(Hero hero,ImageButton button)
	{
		this.button = button;
		this.hero = hero;
	}
	
	@Override
	public void update(float delta)
	{
		super.update(delta); 
			if (this.hero != null)
			{
				// Uses the squared distance to skip a square root; 10000 is 100 squared, so the
				// link breaks beyond 100 units.
				float dist = Vector2.dst2(getX(),getY(),this.hero.getX(),this.hero.getY());
				if (dist > 10000) 
				{
					this.button.setVisible(false);
					this.button = null;
					this.hero = null;
					waiting = false;
				}
			}
	}
	
	public boolean isAvailable()
	{
		return !waiting;
	}
	
	public void close()
	{
		waiting = true;
	}
	
}
