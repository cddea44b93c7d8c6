/*
 * Jewel pickup entity in one of three colours. The type chooses a 46-pixel slice of the "jewels"
 * atlas region for a static image, and a looping clip cut from the same region is drawn over it.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Jewel extends Entity{
	public static final int BLUE = 1;
	public static final int GREEN = 2;
	public static final int PURPLE = 3;
	
	private int type;
	
	/**
	 * BLUE, GREEN and PURPLE map to x offsets 0, 46 and 92; frames 5 to 9 play once, then frame 4
	 * is held for five frames.
	 */
	public Jewel(int type){
		this.type = type;
		clipOnTop = true;
		TextureAtlas.AtlasRegion atlas = MrToc.atlas.findRegion("jewels");
		TextureRegion region = null;
		 if (type == BLUE){
			  region = new TextureRegion(atlas, 0,0,46,46);
		  }else if (type == GREEN){
			  region = new TextureRegion(atlas, 46,0,46,46);
		  }else if (type == PURPLE){
			  region = new TextureRegion(atlas, 92,0,46,46);
		  }
		Image img = new Image(region);
		setImage(img);
		img.setPosition(-img.getWidth()/2, -img.getHeight()/2);
		Clip clip = new Clip(atlas, 46, 46);
		clip.playFrames(new int[]{5, 6, 7, 8, 9, 4,4,4,4,4},true);
		clip.setFPS(12);
		this.setClip(clip);
		setSize(46,46);
		this.clipOnTop = true;
	}
	
	public int getType(){
		return type;
	}

}
