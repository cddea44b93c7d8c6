/*
 * Decoration that makes a lava splash every ten seconds. Three images of random size sit in a
 * private Group that draw and act position and advance along with the entity, and update counts
 * down to each splash.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class LavaSplash extends Entity{
	
	/**
	 * idleTime is the gap between splashes; time starts at it, so the first splash comes after 10
	 * seconds.
	 */
	private float idleTime = 10;
	private Array<Image> dots = new Array<Image>();
	private Group group = new Group();
	private float time = idleTime;
	
	public LavaSplash(){

		noGravity = true;
		noLandCollision = true;
		// Switched off from gravity, land contact and collisions, so it only draws.
		noCollision = true;
		
		for (int i=0;i<3;i++){
			Image img = new Image(MrToc.atlas.findRegion("lava_dot") );
			dots.add(img);
			group.addActor(img);
		}
		reset();
	}
	
	/**
	 * Each dot gets a size from 44 to 84 on each axis, is centred on the origin and made
	 * invisible.
	 */
	private void reset(){
		for (Image img : dots){
			img.setSize(44 + (float)(Math.random() * 40), 44 + (float)(Math.random() * 40));
			img.setPosition(0, 0);
			img.moveBy(-img.getWidth()/2, -img.getHeight()/2);
			img.setColor(1,1,1,0);
		}
	}
	private void splash(){
		System.out.println("splash");    
		reset();
		for (Image img : dots){
			// Shifts each dot by up to 15 px either way, then fades it in over 0.3 s.
			img.moveBy((float)(Math.random() * 30) - 15, (float)(Math.random() * 30) - 15);
			img.addAction(Actions.alpha(1, 0.3f));
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		group.setPosition(getX(), getY());
		group.draw(batch, parentAlpha);
	}

	@Override
	public void act(float delta) {
		group.act(delta);
		super.act(delta);
	}

	@Override
	public void update(float delta) {
		if (time > 0){
			time -= delta;
			if (time <= 0){
				splash();
				time = idleTime;
			}
		}
		
		super.update(delta);
	}


}
