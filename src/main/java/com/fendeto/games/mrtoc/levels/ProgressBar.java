/*
 * Draws a 60-unit track with a bar over it; setValue sets the bar's width to that fraction of 60.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class ProgressBar extends Group{

	private Image bar;
	private Image track;
	
	private float maxWidth = 60;
	
	public ProgressBar()
	{
		
		bar = new Image(new NinePatch(MrToc.atlas.findRegion("progress_bar"),1,1,1,1));
		track = new Image(new NinePatch(MrToc.atlas.findRegion("progress_track"),1,1,1,1));
		
		addActor(track);
		addActor(bar);
		
		track.setWidth(maxWidth);
		
		setSize(maxWidth,track.getHeight());
	}
	
	public void setValue(float p)
	{
		float w = maxWidth * p;
		// For p=0.5 the width is 30; any p below 1/30 gives a width under 2 and hides the bar.
		if (w < 2)
		{
			bar.setVisible(false);
		}else
		{
			bar.setVisible(true);
		}
		bar.setWidth(w);
	}
	
	
	
}
