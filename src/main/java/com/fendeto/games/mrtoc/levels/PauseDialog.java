/*
 * Builds the pause panel as a scene2d group. Resume and Exit fire a MessageEvent carrying RESUME
 * or EXIT, which ancestors of the panel handle. The Music and Sound value labels are toggles: each
 * press reads the stored setting in MrToc.data, flips both that stored flag and live playback
 * through MrToc.media, and redraws the label as ON in a highlight colour or OFF in the text
 * colour.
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
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class PauseDialog extends Group{

	/**
	 * Codes that listeners above this dialog use to tell the two buttons apart.
	 */
	protected static final int RESUME = 1;
	protected static final int EXIT = 2;

	public PauseDialog(float w,float h)
	{
		setSize(w,h);
		
		final Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"),40,40,40,40));
		addActor(bg);
		bg.setSize(w, h);
		
		
		Image t =new Image(MrToc.atlas.findRegion("paused"));
		addActor(t);
		// The title sits 85 units below the top edge and is centred across the width.
		t.setY(getHeight() - 85);
		t.setX((getWidth() - t.getWidth())/2);
		
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = MrToc.font36;
	    style.fontColor = new Color(0x1f1d14ff);

		TextButton resumeBut = new TextButton("Resume", style);
		// Resume is inset 28 units from the bottom-right corner, and Exit 28 units from the
		// bottom-left.
		resumeBut.setPosition(getWidth() - resumeBut.getWidth() - 28, 28);
		addActor(resumeBut);
		resumeBut.addListener(new ClickListener(){
			public void clicked(InputEvent e,float x,float y)
			{
				// fire delivers the event to this group's listeners and, because scene2d events
				// bubble, on up through its parents.
				fire(new MessageEvent(RESUME));
			}
		});
		
		TextButton exitBut = new TextButton("Exit", style);
		exitBut.setPosition(28, 28);
		addActor(exitBut);
		exitBut.addListener(new ClickListener(){
			public void clicked(InputEvent e,float x,float y)
			{
				fire(new MessageEvent(EXIT));
			}
		});
		
		Label.LabelStyle lbStyle = new Label.LabelStyle();
		lbStyle.font = MrToc.font36;
		lbStyle.fontColor = new Color(0x1f1d14ff);
		
		Label lb = new Label("Music",lbStyle);
		addActor(lb);
		lb.setPosition(132, 172);
		
		addActor(lb = new Label("Sound",lbStyle));
		lb.setPosition(132, 172 - 52);
		
		// Each toggle gets its own style because its font colour is changed in place on every
		// press; sharing lbStyle would recolour the Music and Sound captions as well.
		Label.LabelStyle lbStyle2 = new Label.LabelStyle();
		lbStyle2.font = lbStyle.font;
		
		final Label musicS;
		
		if (MrToc.data.isMusicOn())
		{
			lbStyle2.fontColor = new Color(0xCB0707ff);
			musicS = new Label("ON",lbStyle2);
		}else
		{
			lbStyle2.fontColor = new Color(0x1f1d14ff);
			musicS = new Label("OFF",lbStyle2);
		}
		
		musicS.setPosition(289, 172);
		addActor(musicS);
		musicS.addListener(new ClickListener(){
			// Reacts on press rather than click and returns true to claim the touch.
			public boolean touchDown(InputEvent e,float x,float y,int pointer,int button)
			{
				// The stored setting, not the label text, decides the direction of the flip, so
				// each press brings the label back in line with the data.
				if (MrToc.data.isMusicOn())
				{
					MrToc.data.setMusicOff();
					musicS.setText("OFF");
					musicS.getStyle().fontColor = new Color(0x1f1d14ff);
					setMusic(false);
				}else
				{
					setMusic(true);
					MrToc.data.setMusicOn();
					musicS.setText("ON");
					musicS.getStyle().fontColor = new Color(0xCB0707ff);
				}
				
				return true;
			}
		});
		
		
		Label.LabelStyle lbStyle3 = new Label.LabelStyle();
		lbStyle3.font = lbStyle.font;
		
		final Label soundS;
		
		if (MrToc.data.isSoundOn())
		{
			lbStyle3.fontColor = new Color(0xCB0707ff);
			soundS = new Label("ON",lbStyle3);
		}else
		{
			lbStyle3.fontColor = new Color(0x1f1d14ff);
			soundS = new Label("OFF",lbStyle3);
		}
				
		soundS.setPosition(289, 172 - 50);
		addActor(soundS);
		soundS.addListener(new ClickListener(){
			public boolean touchDown(InputEvent e,float x,float y,int pointer,int button)
			{
				if (MrToc.data.isSoundOn())
				{
					MrToc.data.setSoundOff();
					soundS.setText("OFF");
					soundS.getStyle().fontColor = new Color(0x1f1d14ff);
					setSound(false);
				}else
				{
					setSound(true);
					MrToc.data.setSoundOn();
					soundS.setText("ON");
					soundS.getStyle().fontColor = new Color(0xCB0707ff);
				}
				
				return true;
			}
		});
	}
	
	/**
	 * These helpers change only playback; the listeners write the stored preference separately.
	 */
	private void setMusic(boolean on)
	{
		if (on) MrToc.media.setMusicOn();
		else MrToc.media.setMusicOff();
	}
	
	private void setSound(boolean on)
	{
		MrToc.media.setSound(on);
	}
}
