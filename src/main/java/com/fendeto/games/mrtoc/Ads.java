/*
 * A full-screen black wait screen shown while a video ad plays. It reports COMPLETED through
 * call() when the wait ends. The wait time is held in the static field time, so code outside this
 * screen can also read or reset it. If MrToc.adsReceived is false, the first update completes at
 * once. Otherwise, update counts time down by each frame's delta and completes once it drops below
 * zero.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.StageGame;

/**
 * This screen is shown when a video ads is played.
 * Do nothing extra; only the ads.
 */
public class Ads extends StageGame {

	public static final int COMPLETED = 1;
	private boolean hasCompleted;

	public Ads() {
		Pixmap pixmap = new Pixmap( 2, 2, Pixmap.Format.RGBA8888 );
        pixmap.setColor( 0, 0, 0, 1 );
        pixmap.fillRectangle(0, 0, 2, 2);

        Texture pixmaptex = new Texture(pixmap);

        Image bg = new Image(pixmaptex);
        bg.setSize(getWidth(), getHeight());
        // Texture construction has already uploaded the pixel data, so the pixmap can be freed
        // here.
        pixmap.dispose();
        bg.setColor(1, 1, 1, 1);
        addChild(bg);

        Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		style.fontColor  = new Color( 0xFFFFFFFF );   

        Label loading = new Label("Please wait...",style);
        addChild(loading);
        centerActorXY(loading);

        // The countdown starts at 15 seconds only when an ad was received. Otherwise time keeps
        // whatever value it already held.
        if(MrToc.adsReceived) time = 15;
	}

    public static float time ;
	@Override
	public void resume() {
        Gdx.app.log("Ads", "resume");
        // Returning to the app sets time to 0. The next update with a positive delta pushes it
        // below 0 and completes the screen.
        time = 0;
        super.resume();
    }

	@Override
	protected void update(float delta) {
		super.update(delta);
        // hasCompleted is set only in the no-ad branch below. The countdown branch avoids a second
        // call because time stays negative after it fires.
        if(hasCompleted) return;
        if(!MrToc.adsReceived){
            hasCompleted = true;
            call(COMPLETED);
            return;
        }

        if(time >= 0) {
            time -= delta;
            if (time < 0) {
                call(COMPLETED);
                return;
            }
        }
	}
}
