/*
 * Water body that swaps its inherited region names for the lava images.
 */
package com.fendeto.games.mrtoc.levels;

public class Lava extends Water{

	public Lava(float x,float y){
		super(x,y);
		regionName = "lava";
		surfaceRegionName = "lava_surface";
	}
}
