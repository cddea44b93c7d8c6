/*
 * A sign whose content is a mini map of the level. The constructor records the level and a
 * position and picks the map image by level id. create then builds the LevelMap from the level's
 * object locations.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class SignMap extends Sign{

	private LevelMap map;
	private Level level;
	private float px,py;
	private Image mapImg;
	
	public SignMap(Level level,float px,float py)
	{
		super();
		
		this.level = level;
		this.px  =px;
		this.py = py;
		
		setImage(new Image(MrToc.atlas.findRegion("sign_map")));
		// The region name comes from the level id; id 3 gives "level3_map".
		mapImg = new Image(MrToc.atlas.findRegion("level"+level.getLevelId()+"_map"));
	}
	
	/**
	 * Run this once the level can report its locations; until then getLevelMap returns null.
	 */
	public void create()
	{
		map = new LevelMap(mapImg, level.getLevelWidth());
		Vector2 finishLoc = level.getFinishLoc();
		map.setFlagLoc(finishLoc.x, finishLoc.y);
		map.setFruitsLoc(level.getFruitsLoc());
		map.setFoodLocs(level.getFoodsLoc());
		map.setBatsuitesLocs(level.getBatsuitsLoc());
		map.setTunnelsLoc(level.getTunnels());
		map.setCurrentLoc(px,py);
	}
	
	public LevelMap getLevelMap()
	{
		return map;
	}
	
}
