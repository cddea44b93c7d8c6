/*
 * Shows the title screen once its texture atlas has loaded in the background. The constructor
 * queues the atlas, and render polls the asset manager every frame; on completion it publishes the
 * atlas to MrToc.atlas, adds two extra button regions and calls init exactly once. init builds the
 * scene and starts a chain of delayed calls that reveal the play button and then start the music.
 * Play and exit both fade the screen to black and report CLOSED or EXIT through call once the fade
 * ends, while the settings and TwitterScreen panels are toggled in place.
 */
package com.fendeto.games.mrtoc;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageListener;
import com.melvevio.games.StageGame;

public class Intro extends StageGame {

    public static final int EXIT = 2;
    public static final int CLOSED = 1;
    public static final int OPEN_TWITTER = 3;
    private static final String INTRO_LINK = "https://intro.example/more";
    private ImageButton settingBtn;
    private AnimatedButton aButton;
    private ImageButton play, exitBtn,twitterBtn;
    private SoundSetting soundSetting;
    private TwitterScreen twitterScreen;
    private AssetManager manager = new AssetManager();
    private boolean loadAssets;


    public Intro() {
        // Both shared atlases are cleared before the new one is queued, so nothing may read
        // MrToc.atlas until render has stored the loaded atlas.
        MrToc.atlas = null;
        MrToc.atlas2 = null;
        System.gc();
        manager.load("images/other/pack.atlas", TextureAtlas.class);
        loadAssets = true;
    }

    @Override
    public void dispose() {
        manager.dispose();
    }

    @Override
    public void render(float delta) {
        // loadAssets stays true until the first frame on which update reports loading finished, so
        // the atlas setup and init run once; super.render still runs on every frame.
        if (loadAssets) {
            if (manager.update()) {
                MrToc.atlas = manager.get("images/other/pack.atlas", TextureAtlas.class);
                loadAssets = false;

                Texture more=new Texture(Gdx.files.internal("images/more.png"));
                more.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The loose images are added to the loaded atlas under fixed region names so they
                // can be looked up like any other atlas region.
                MrToc.atlas.addRegion("intro_btn",new TextureRegion(more));

                Texture moreDown=new Texture(Gdx.files.internal("images/more_down.png"));
                moreDown.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("intro_btn_down",new TextureRegion(moreDown));

                init();
            }
        }

        super.render(delta);
    }

    public void init() {

        Image bg = new Image(MrToc.atlas.findRegion("intro_bg"));
        fillScreen(bg, true, false);
        addChild(bg);


        Image title = new Image(MrToc.atlas.findRegion("title"));
        centerActorX(title);
        addChild(title);
        // The title starts 10 units above the top edge and bounces down over 0.5 seconds until its
        // top meets the screen's top.
        title.setY(getHeight() + 10);
        title.addAction(Actions.moveTo(title.getX(), getHeight() - title.getHeight(), 0.5f, Interpolation.bounceOut));

        play = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("play")), new TextureRegionDrawable(MrToc.atlas.findRegion("play_down")));
        centerActorX(play);
        // The play button is set up here but only added to the stage by the delayed
        // "show_play_btn" call.
        play.setY(60);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                onPlayClicked();

                // The listener removes itself after the first click, so further taps cannot start
                // a second fade or a second CLOSED call.
                play.removeListener(this);
            }
        });

        exitBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn")), new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn_down")));
        addChild(exitBtn);
        // Pinned to the top-left corner with a 6-unit margin; the settings button reuses its Y so
        // the two line up.
        exitBtn.setPosition(6, getHeight() - exitBtn.getHeight() - 6);
        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onExit();
            }
        });

        // Created but not added; the settings button and the back key add and remove it as a
        // toggling panel.
        soundSetting = new SoundSetting(getWidth(), getHeight());
        centerActorY(soundSetting);
        centerActorX(soundSetting, true);

        settingBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("settings")), new TextureRegionDrawable(MrToc.atlas.findRegion("settings_down")));
        addChild(settingBtn);
        settingBtn.setPosition(this.getWidth() - settingBtn.getWidth() - 6, exitBtn.getY());
        settingBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A null parent means the panel is hidden, so this click shows it; otherwise it
                // hides it.
                if (soundSetting.getParent() == null) {
                    addChild(soundSetting);
                } else removeChild(soundSetting);
            }
        });

        twitterBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("twitter")), new TextureRegionDrawable(MrToc.atlas.findRegion("twitter_down")));
        twitterBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // twitterScreen is assigned a few lines below, before any click can arrive, so
                // this never adds a null field.
                addChild(twitterScreen);
            }
        });

        twitterScreen = new TwitterScreen(getWidth(), getHeight());
        twitterScreen.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(int message, Actor actor) {
                // the twitter screen's OPEN_TWITTER asks to open twitter
                if(message == TwitterScreen.OPEN_TWITTER) call(OPEN_TWITTER);
            }
        });

        addChild(twitterBtn);
        centerActorX(twitterBtn);
        // Places the button 20 units below the title's final resting height.
        twitterBtn.setY(getHeight() - title.getHeight() - twitterBtn.getHeight() - 20);

        MrToc.media.playSound("clink");
        // Starts the reveal chain: play button at 0.6 s, then music another 0.6 s later.
        delayCall("show_play_btn", 0.6f);

        if (MrToc.coinAdsLoaded) MrToc.addCoinAds(this.stage.getRoot(), 40, 40);


    }

    @Override
    protected void onDelayCall(String name) {
        if (name.equals("show_play_btn")) {

            // The button is added fully transparent and faded to opaque over 0.3 s.
            addChild(play);
            play.setColor(1, 1, 1, 0);
            play.addAction(Actions.alpha(1, 0.3f));
            MrToc.media.playSound("clink2");

            delayCall("play_music", 0.6f);
        } else if (name.equals("play_clicked")) {
            // Runs 0.5 s after the play click, matching the fader's length, so the screen is
            // already black when CLOSED is reported.
            call(CLOSED);


        } else if (name.equals("play_music")) {
            Log.d("TAG", "onDelayCall: ");
            MrToc.media.playMusic("intro", true);
        } else if (name.equals("exit")) {
            call(EXIT);


        }
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back closes the topmost open panel first, the sound settings before the TwitterScreen,
        // and exits only when neither is showing.
        if (keyCode == Input.Keys.BACK || keyCode == 131) {

            if (soundSetting != null && soundSetting.getParent() != null) removeChild(soundSetting);
            else if(twitterScreen != null && twitterScreen.getParent() != null) removeChild(twitterScreen);
            else onExit();

        }
        return super.keyDown(keyCode);
    }

    private void onPlayClicked() {

        // A 2x2 opaque black pixmap becomes a texture that is stretched over the whole screen as
        // the fade layer.
        Pixmap screen = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        screen.setColor(0, 0, 0, 1);
        screen.fillRectangle(0, 0, 2, 2);

        Image fader = new Image(new Texture(screen));
        fader.setSize(getWidth(), getHeight());
        // The pixmap is only needed to build the texture, so it is released right after.
        screen.dispose();
        fader.setColor(1, 1, 1, 0);
        addChild(fader);


        // The fader goes from alpha 0 to 1 in 0.5 s, the same delay as the "play_clicked" call.
        fader.addAction(Actions.alpha(1, 0.5f));

        delayCall("play_clicked", 0.5f);
        MrToc.media.playSound("click");


    }

    private void onExit() {
        // Unlike the play fade, this fader is added as an overlay child, and the "exit" call fires
        // when the 0.5 s fade completes.
        delayCall("exit", 0.5f);

        Pixmap p = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        p.setColor(0, 0, 0, 1);
        p.fillRectangle(0, 0, 2, 2);

        Image fader = new Image(new Texture(p));
        fader.setSize(getWidth(), getHeight());
        p.dispose();
        fader.setColor(1, 1, 1, 0);
        addOverlayChild(fader);

        fader.addAction(Actions.alpha(1, 0.5f));

    }


}
