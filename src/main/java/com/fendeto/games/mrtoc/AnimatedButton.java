/*
 * Shows a looping animation, ten frames of 200 by 240 taken from one sprite-sheet texture, inside
 * a clickable Group of the same size. A click opens the URL set through setLink, and does nothing
 * while none is set. The texture belongs to this object and is freed only when its owner calls
 * dispose().
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;

/**
 * Show animated sprite in a button, and then when clicked,
 * jump to link.
 */
public class AnimatedButton extends Group {
    private Texture texture;
    private Clip clip;
    private ActorClip aClip;
    private String url = null;

	public AnimatedButton() {
		super();
        texture = new Texture( Gdx.files.internal( "images/sprite.png" ) );
        texture.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );

        clip = new Clip( new TextureRegion( texture ), 200, 240 );
        aClip = new ActorClip( clip );
        addActor(aClip);

        // Frames 0 to 9 loop. The true argument repeats the sequence.
        clip.playFrames( new int[]{0,1,2,3,4,5,6,7,8,9}, true );

    	setSize(200, 240);
        // The clip is placed at the group's center. The group size is set first so these halves
        // are 100 and 120.
        aClip.setPosition(getWidth() / 2, getHeight() / 2);

		addListener( new ClickListener() {
			@Override
			public void clicked( InputEvent event, float x, float y ) {
				if(url != null) Gdx.net.openURI(url);
			}
        });

        aClip.noPaused = true;
    }

    public void dispose() {
        texture.dispose();
    }

    public void setLink(String url) {
        this.url = url;
    }

    public void setFPS(int fps) {
        clip.setFPS(fps);
    }
}
