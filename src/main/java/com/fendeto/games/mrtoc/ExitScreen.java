/*
 * A confirmation screen for leaving the game. The constructor loads the yes and no button images
 * and adds them to the shared atlas under the names build() looks up. build() runs on the first
 * resume only and lays out a message, the yes and no buttons, and a banner. Yes calls EXIT and No
 * calls BACK for the owning game to handle. The Back or Escape key bypasses the buttons and quits
 * the app directly.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.StageGame;

/**
 * This screen is shown when user press back
 * The pop up will ask for user permission to exit the game.
 */
public class ExitScreen extends StageGame {
	public static final int EXIT = 1;
	public static final int BACK = 2;
	/**
	 * Ensures build() runs only once, even though resume can be called each time the screen is
	 * shown again.
	 */
	private boolean built = false;
    private static final String BANNER_LINK = "market://details?id=com.example.otherapp";
    private static final int NUM_WORLDS = 38;

	public ExitScreen() {
		// load images for this screen
		Texture tex = new Texture( Gdx.files.internal( "images/yes_btn.png" ) );
		tex.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
	
		// Registers the region in the shared atlas. build() depends on these names, so the
		// constructor must run before it.
		MrToc.atlas.addRegion("yes_btn", new TextureRegion(tex));

		tex = new Texture( Gdx.files.internal( "images/no_btn.png" ) );
		tex.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
	
		MrToc.atlas.addRegion("no_btn", new TextureRegion(tex));

		tex = new Texture( Gdx.files.internal( "images/yes_btn_down.png" ) );
		tex.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
	
		MrToc.atlas.addRegion("yes_btn_down", new TextureRegion(tex));

		tex = new Texture( Gdx.files.internal( "images/no_btn_down.png" ) );
		tex.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
	
		MrToc.atlas.addRegion("no_btn_down", new TextureRegion(tex));

	}

	private void build() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		style.fontColor  = new Color( 0xFFFFFFFF );   

		Image bg = new Image( MrToc.atlas.findRegion( "intro_bg" ) );
		// Stretches the intro background to the screen. It is added first so the later widgets
		// draw on top of it.
		fillScreen( bg, true, false );
		addChild( bg );

        Label label;
        // Uses integer division of the last level id. For example, a last id of 125 gives 125 / 10
        // = 12, then 38 - 12 + 1 = 27. An id from 0 to 9 gives 39. Zero needs an id from 390 to
        // 399. Ids above 399 give negative counts, which fall into the last branch.
        int worldsLeft =  NUM_WORLDS - (MrToc.data.getLastLevelId() / 10) + 1;
        if(worldsLeft == 1)
         label = new Label(worldsLeft + " World left to complete.. Do you really want to EXIT? ",style);
        else if(worldsLeft == 0)
         label = new Label("All Worlds Complete. Kindly update for more worlds.. Do you really want to EXIT? ",style);
        else
         label = new Label(" " + worldsLeft + " World's left to complete.. Do you really want to EXIT? ",style);

		label.setWrap( true );
		// Wrapping needs a fixed width, so the label is set to 600 units wide and breaks its long
		// message onto several lines inside that width.
		label.setWidth( 600 );
		addChild( label );

		label.setX( ( getWidth() - label.getWidth() ) / 2 );
		// Sets y from the label height after the width is fixed, placing the top of the message 40
		// units below the top of the screen.
		label.setY( getHeight() - label.getHeight() - 40 );

		ImageButton yesBtn = new ImageButton( new TextureRegionDrawable( MrToc.atlas.findRegion( "yes_btn" ) ),
			new TextureRegionDrawable( MrToc.atlas.findRegion( "yes_btn_down" ) ) );

		ImageButton noBtn = new ImageButton( new TextureRegionDrawable( MrToc.atlas.findRegion( "no_btn" ) ),
			new TextureRegionDrawable( MrToc.atlas.findRegion( "no_btn_down" ) ) );

		addChild( yesBtn );
		yesBtn.setY( 50 );
        // Yes sits to the left of center and No starts to the right of it, leaving a 120-unit gap
        // between them.
        yesBtn.setX( ( getWidth() / 2 )- yesBtn.getWidth() - 60 );

		yesBtn.addListener( new ClickListener() {
				@Override
				public void clicked( InputEvent event, float x, float y ) {
						call( EXIT );
				}
		} );

		addChild( noBtn );
		noBtn.setY( yesBtn.getY() );
		noBtn.setX( ( getWidth() / 2 ) + 60 );
		noBtn.addListener( new ClickListener() {
				@Override
				public void clicked( InputEvent event, float x, float y ) {
						call( BACK );
				}
		} );



        Image banner = new Image(new Texture(Gdx.files.internal( "images/banner.png" )));
        addChild(banner);
        centerActorX(banner);
        // The banner sits 10 units above the top of the No button and is centered horizontally. A
        // click opens the fixed store link in BANNER_LINK.
        banner.setY(noBtn.getTop() + 10);
        banner.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(BANNER_LINK);
            }
        });
	}

	@Override
	public void resume() {
		// Building here, not in the constructor, means the layout reads the last level id at the
		// time the screen is first shown.
		if ( !built ) {
			built = true;
			build();
		}
		super.resume();
	}
	@Override
	public boolean keyDown( int keycode ) {
		// Quits immediately on Back or Escape, then still passes the key on to the base class.
		if ( keycode == Keys.BACK || keycode == Keys.ESCAPE ) {
			Gdx.app.exit();
		}
		return super.keyDown( keycode );
	}
}
