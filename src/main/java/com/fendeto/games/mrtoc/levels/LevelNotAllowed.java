/*
 * Builds a blocking notice screen. A black overlay covers the whole stage, a nine-patch dialog is
 * centred on it, and the given message sits in a read-only text area inset 40 units inside the
 * dialog. The Exit button's click reports code 0 through call, and the owner of the screen acts on
 * that code.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.StageGame;
import com.fendeto.games.mrtoc.MrToc;

public class LevelNotAllowed extends StageGame{

	public LevelNotAllowed(String msg)
	{
		// A 4x4 opaque black pixmap is enough, because the overlay image stretches it to the stage
		// size a few lines below.
		Pixmap pixmap = new Pixmap( 4,4, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 1);
        pixmap.fillRectangle(0, 0, 4, 4);

        Image overlay = new Image(new Texture(pixmap));  
		overlay.setSize(getWidth(),getHeight());
        
        addChild(overlay);
        // The texture already holds the pixel data, so the pixmap can be released straight after
        // the texture is created.
        pixmap.dispose();
		
		Image dialog = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"),40,40,40,40));
		addChild(dialog);
		dialog.setSize(600,400);
		centerActorXY(dialog);
		
		
		 TextField.TextFieldStyle txtStyle = new TextField.TextFieldStyle();
		 txtStyle.font = MrToc.font24;
		 txtStyle.fontColor = new Color(0x1f1d14ff);
		 
		TextArea lb = new TextArea(msg,txtStyle);
		// With the 600x400 dialog, the text area becomes 520x320, leaving a 40-unit margin on each
		// side to match the nine-patch borders.
		lb.setSize(dialog.getWidth() - 80, dialog.getHeight() - 80);
		lb.setPosition(dialog.getX() + 40, dialog.getY() + 40);
		addChild(lb);
		// Disabling touch stops the text area from taking focus or keystrokes, so the player
		// cannot edit the message.
		lb.setTouchable(Touchable.disabled);
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = MrToc.font36;
	    style.fontColor = new Color(0x1f1d14ff);

		TextButton cancelBut = new TextButton("Exit", style);
		centerActorX(cancelBut);
		cancelBut.setY(dialog.getY() + 30);
		addChild(cancelBut);
		
		cancelBut.addListener(new ClickListener(){
			public void clicked(InputEvent e,float x,float y)
			{
				call(0);
			}
		});
	}
}
