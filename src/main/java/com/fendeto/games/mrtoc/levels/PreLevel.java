/*
 * Builds the card shown before a level starts: a 504x316 panel centred in the group with a "ready"
 * title. setData then fills the card with the level's available jewels and its required coin
 * count. A click anywhere on the group fires a MessageEvent with DONE for the owner to handle.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class PreLevel extends Group{

	/**
	 * Code carried by the event fired when the card is dismissed.
	 */
	protected static final int DONE = 1;
	private Image dialogBg;
	private Image ready;
	
	public PreLevel(float w,float h)
	{
		setSize(w,h);
		
		dialogBg = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"),40,40,40,40));
		addActor(dialogBg);
		dialogBg.setSize(504, 316);
		dialogBg.setX((getWidth() - dialogBg.getWidth())/2);
		dialogBg.setY((getHeight() - dialogBg.getHeight())/2);
		
		
		ready =new Image(MrToc.atlas.findRegion("ready"));
		addActor(ready);
		ready.setX(dialogBg.getX() + (dialogBg.getWidth() - ready.getWidth())/2);
		ready.setY(dialogBg.getTop() - 85);
		
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = MrToc.font36;
	    style.fontColor = new Color(0x1f1d14ff);

		// the button is laid out but not added; a click anywhere on the group closes it
		TextButton okBut = new TextButton("    OK", style);
		okBut.setPosition(dialogBg.getRight() - okBut.getWidth() - 28, dialogBg.getY() + 28);
		
		addListener(new ClickListener(){
			public void clicked(InputEvent e,float x,float y)
			{
				fire(new MessageEvent(DONE));
			}
		});
	}
	
	/**
	 * Lays out relative to the panel and title built in the constructor. It adds actors without
	 * removing earlier ones, so a second call stacks a second set of labels and icons.
	 */
	public void setData(Array<Integer> jewels,final int coins)
	{
		Label.LabelStyle lbStyle = new Label.LabelStyle();
		lbStyle.font = MrToc.font24;
		lbStyle.fontColor = new Color(0x1f1d14ff);
		
		Label lb = new Label("Available Jewels",lbStyle);
		lb.setX(dialogBg.getX() + 50);
		lb.setY(ready.getY() - 50);
		addActor(lb);
		
		
		// An empty list shows a single dash in place of the icon row.
		if (jewels.size == 0)
		{
			Label dash = new Label("-",lbStyle);
			dash.setX(lb.getX()+20);
			dash.setY(lb.getY() - 40);
			
			addActor(dash);
		}else
		{

			Image img;
			int j = 0;
			
			
			// Jewel ids 1 to 3 are checked in fixed order and map to the blue, green and purple
			// icons; other ids are ignored. j counts only the icons actually drawn, so they pack
			// to the left at 38-unit spacing: with jewels {3,1}, blue goes at +15 and purple at
			// +53.
			for (int i=1;i<=3;i++)
			{
				
				// Passing false compares with equals, which boxed Integer values need.
				if (jewels.contains(i, false))
				{
					if (i == 1)
					{
						img = new Image(MrToc.atlas.findRegion("jewel_blue_icon"));
					}else if (i == 2)
					{
						img = new Image(MrToc.atlas.findRegion("jewel_green_icon"));
					}else
					{
						img = new Image(MrToc.atlas.findRegion("jewel_purple_icon"));
					}
					
					addActor(img);
					img.setY(lb.getY() - 40);
					img.setX(lb.getX() + j*38 + 15);
					j++;
				}
			}
		}
		
		Label coinTitle = new Label("Required coins to finish",lbStyle);
		coinTitle.setX(lb.getX());
		// A fixed 100-unit drop below the jewel heading leaves room for either the icon row or the
		// dash.
		coinTitle.setY(lb.getY() - 100);
		addActor(coinTitle);
		
		lbStyle = new Label.LabelStyle();
		lbStyle.font = MrToc.font36;
		lbStyle.fontColor = new Color(0x1f1d14ff);
		Label coinsLb = new Label(""+coins,lbStyle);
		coinsLb.setX(coinTitle.getX()+20);
		coinsLb.setY(coinTitle.getY() - 48);
		addActor(coinsLb);
		
		
		Image img;
			
		img = new Image(MrToc.atlas.findRegion("coin_label2"));
		addActor(img);
		// The icon follows the measured width of the number, so it stays 6 units to the right
		// however many digits the count has.
		img.setX(coinsLb.getX() + coinsLb.getWidth() + 6);
		img.setY(coinsLb.getY() + 6);
		
		
	}

	
	
}
