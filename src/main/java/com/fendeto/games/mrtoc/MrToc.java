/*
 * Top-level libGDX game that loads sounds and music, then moves the player between intro, level
 * list, levels, sub-levels and an exit screen, and reports platform actions through IHandler using
 * the ON_* codes. create() only queues assets; render() pumps the AssetManager each frame and,
 * once loading ends, builds Media and the fonts and shows the intro. Each screen reports back
 * through a StageGame.Callback whose codes decide which screen is built next and which old one is
 * disposed. Fonts, atlases, Media, Data and debug flags sit in static fields so other screens and
 * widgets read them directly.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;
import com.fendeto.games.mrtoc.levels.Level;
import com.fendeto.games.mrtoc.levels.Level11;
import com.fendeto.games.mrtoc.levels.Level12;
import com.fendeto.games.mrtoc.levels.Level121;
import com.fendeto.games.mrtoc.levels.Level124;
import com.fendeto.games.mrtoc.levels.Level125;
import com.fendeto.games.mrtoc.levels.Level13;
import com.fendeto.games.mrtoc.levels.Level133;
import com.fendeto.games.mrtoc.levels.Level134;
import com.fendeto.games.mrtoc.levels.Level14;
import com.fendeto.games.mrtoc.levels.Level141;
import com.fendeto.games.mrtoc.levels.Level145;
import com.fendeto.games.mrtoc.levels.Level146;
import com.fendeto.games.mrtoc.levels.Level15;
import com.fendeto.games.mrtoc.levels.Level151;
import com.fendeto.games.mrtoc.levels.Level152;
import com.fendeto.games.mrtoc.levels.Level16;
import com.fendeto.games.mrtoc.levels.Level21;
import com.fendeto.games.mrtoc.levels.Level22;
import com.fendeto.games.mrtoc.levels.Level23;
import com.fendeto.games.mrtoc.levels.Level24;
import com.fendeto.games.mrtoc.levels.Level25;
import com.fendeto.games.mrtoc.levels.Level26;
import com.fendeto.games.mrtoc.levels.Level31;
import com.fendeto.games.mrtoc.levels.Level32;
import com.fendeto.games.mrtoc.levels.Level33;
import com.fendeto.games.mrtoc.levels.Level34;
import com.fendeto.games.mrtoc.levels.Level35;
import com.fendeto.games.mrtoc.levels.Level36;
import com.fendeto.games.mrtoc.levels.Level54;
import com.fendeto.games.mrtoc.levels.Level62;
import com.fendeto.games.mrtoc.levels.Level65;
import com.fendeto.games.mrtoc.levels.Level81;
import com.fendeto.games.mrtoc.levels.SubLevel;
import com.lahcen.jungle.castle.MrTocAndroid;

import java.util.HashMap;
import java.util.Map;

public class MrToc extends Game {

    /**
     * Event codes passed to handler.onEvent for the platform to act on.
     */
    public static final int ON_INTRO = 111;
    public static final int ON_LEVEL_LIST = 112;
    public static final int ON_LEVEL = 113;
    public static final int ON_PAUSED = 114;
    public static final int ON_RESUMED = 115;
    public static final int ON_EXIT = 116;
    public static final int ON_LEVEL_COMPLETED = 117;
    public static final int ON_LEVEL_FAILED = 118;
    public static final int ON_SHARE = 119;
    public static final int ON_OPEN_MARKET = 121;
    public static final int ON_OPEN_TWITTER = 122;
    public static final int ON_REVIVE = 123;
    public static final int ON_EXIT_SCREEN = 124;
    public static final int ON_COIN_ADS = 125;

    /**
     * These stay null until createFont runs in assetsCompleted, so anything reading them must be
     * built after loading ends.
     */
    public static BitmapFont font36,font24,font120;
    public static boolean isTouchDevice = true,useFullscreenAds = true,useBitmapFont;

    public static TextureAtlas atlas,atlas2;
    public static Media media;
    public static Data data;

    public static boolean heroImmune,disableEnemy,debugMode,adsReceived,coinAdsLoaded,bannerLoaded;

    private Intro intro;
    private LevelList levelList;
    private ExitScreen exitScreen;
    private FPSLogger fpsLogger = new FPSLogger();

    public static int countDebug;

    private AssetManager manager;
    private Level level;
    private SubLevel subLevel;

    private boolean loadAssets;
    private IHandler handler;

    /**
     * Optional per-level background region names keyed by level id; showLevel uses an entry here
     * in place of the episode1_bg default.
     */
    public static Map<Integer,String> worldBgs = new HashMap<Integer, String>();

    /**
     * Holds the most recent button built by addCoinAds; its click listener reads this field.
     */
    private static ActorClip coinButton;
    /**
     * Only records the flag; nothing in this class reads coinAdsLoaded.
     */
    public static void onCoinAdsLoaded(boolean loaded) {
        coinAdsLoaded = loaded;
    }
    /**
     * Builds an 80x80 animated coin button, adds it to the given group at (x, y) and returns it. A
     * new Texture is loaded on every call. The sheet is cut into 80x80 frames and frames 0 to 5
     * loop at 12 fps, so one cycle lasts 6 / 12 = 0.5 s.
     */
    public static Actor addCoinAds (Group stage,float x,float y) {

        Texture texture = new Texture(Gdx.files.internal("images/coin_ads.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Clip coin = new Clip(new TextureRegion(texture),80,80);
        coin.setFPS(12);
        coin.playFrames(new int[] {0,1,2,3,4,5},true);
        coinButton = new ActorClip(coin);
        coinButton.setPosition(x,y);
        coinButton.setSize(80,80);
        coinButton.clipOffsetX = 40;
        coinButton.clipOffsetY = 40;
        coinButton.noPaused = true;
        coinButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hiding it first means a second tap cannot reach it while the video is shown;
                // nothing here makes it visible again.
                coinButton.setVisible(false);

                // The rewarded video belongs to the Android activity, so show() is posted to its
                // UI thread instead of running on the render thread that delivers the click.
                MrTocAndroid.baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MrTocAndroid.mRewardedVideoAd.show();
                    }
                });
            }
        });
        stage.addActor(coinButton);

        return coinButton;
    }

    /**
     * The handler gets the ON_* codes the platform acts on. Assets are only queued in create(); the
     * actual loading is driven by render() while loadAssets is true.
     */
    public MrToc(IHandler handler) {
        this.handler = handler;
        // Fixes the virtual screen size before create() builds any StageGame screen.
        StageGame.setAppSize(960,540);

        loadAssets = true;
    }




    @Override
    public void create() {
        // Back key events go to the game instead of the system default of closing the activity.
        Gdx.input.setCatchBackKey(true);
        // Data is rebuilt on every launch; the session count is bumped and all three hero
        // abilities are enabled before any level exists.
        data = new Data();
        data.incSession();
        data.setHeroCanSwim();
        data.setHeroCanWallKick();
        data.setHeroCanFly();

        // Each load call only queues the file; render() finishes the loading, and anything using
        // Media must wait until assetsCompleted has run.
        manager = new AssetManager();

        //sounds
        manager.load("sounds/click.mp3", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/explosion.mp3", Sound.class);
        manager.load("sounds/explosion2.mp3", Sound.class);
        manager.load("sounds/explosion3.mp3", Sound.class);
        manager.load("sounds/get_jewel.mp3", Sound.class);
        manager.load("sounds/hit.mp3", Sound.class);
        manager.load("sounds/hit2.mp3", Sound.class);
        manager.load("sounds/jump.mp3", Sound.class);
        manager.load("sounds/clink.mp3", Sound.class);
        manager.load("sounds/clink2.mp3", Sound.class);
        manager.load("sounds/landing.mp3", Sound.class);
        manager.load("sounds/harvest_fruit.ogg", Sound.class);
        manager.load("sounds/eat.mp3", Sound.class);
        manager.load("sounds/failed.mp3", Sound.class);
        manager.load("sounds/tunneling.ogg", Sound.class);
        manager.load("sounds/switch.mp3", Sound.class);
        manager.load("sounds/tick.mp3", Sound.class);
        manager.load("sounds/goddamnit.mp3", Sound.class);
        manager.load("sounds/hey.mp3", Sound.class);
        manager.load("sounds/comeon.mp3", Sound.class);
        manager.load("sounds/rou.mp3", Sound.class);
        manager.load("sounds/rou2.mp3", Sound.class);

        manager.load("music/intro_music.ogg", Music.class);
        manager.load("music/level_music.ogg", Music.class);
        manager.load("music/level_completed_music.ogg", Music.class);
        manager.load("music/underwater.mp3", Music.class);

    }

    /**
     * Entry point once fonts and Media exist; the game starts on the intro.
     */
    private void initGame() {
        showIntro();
    }

    /**
     * Builds a fresh Intro on each call, including returns from the level list and exit screen,
     * and makes it the current screen before wiring its callback.
     */
    private void showIntro() {
        intro = new Intro();
        setScreen(intro);
        intro.setCallback(new StageGame.Callback() {
            @Override
            public void call(int callCode) {
                // CLOSED means the intro is finished. The intro is disposed before the level list
                // is built.
                if (callCode == Intro.CLOSED) {
                    hideIntro();
                    showLevelList();
                } else if (callCode == Intro.EXIT) {
                    showExitScreen();
                } else if (callCode == Intro.OPEN_TWITTER) {
                    handler.onEvent(ON_OPEN_TWITTER);
                }
            }
        });
    }

    /**
     * Disposes a running level first, so after this returns level is null. The list is rebuilt
     * each time rather than reused.
     */
    protected void showLevelList() {
        if (level != null) {
            level.dispose();
            level = null;
        }

        levelList = new LevelList();
        setScreen(levelList);
        levelList.setCallback(new StageGame.Callback() {
            @Override
            public void call(int callCode) {
                if (callCode == LevelList.LEVEL_SELECTED) {
                    // showLevel runs before hideLevelList so getSelectedLevel is read while the
                    // list still exists; the list is disposed only after the level has replaced it
                    // as the screen.
                    showLevel(levelList.getSelectedLevel());
                    hideLevelList();
                    media.stopMusic("intro");
                } else if (callCode == LevelList.BACK) {
                    // Same order as above: the intro becomes the screen before the list is
                    // disposed.
                    showIntro();
                    hideLevelList();
                } else if (callCode == LevelList.SHARE_BTN) {
                    handler.onEvent(ON_SHARE);
                } else if (callCode == LevelList.GO_TO_MARKET) {
                    handler.onEvent(ON_OPEN_MARKET);
                }
            }
        });
    }

    /**
     * Expects levelList to be set; in this class it is called only from inside the list's own
     * callback.
     */
    protected void hideLevelList() {
        levelList.dispose();
        levelList = null;
    }

    /**
     * Expects intro to be set; it is called from the intro's CLOSED branch.
     */
    protected void hideIntro() {
        intro.dispose();
        intro = null;
    }

    /**
     * Builds and shows the level for levelId. A dedicated class from getLevelOld wins; otherwise a
     * generic Level is built from the id, a background region and a fruit count. Example: id 42
     * has no case, so fruitNumber becomes 90, getLevelOld returns null, and the result is new
     * Level(42, "episode1_bg", 90) unless worldBgs holds 42.
     */
    private void showLevel(int levelId) {

        String bgRegion = "episode1_bg";
        int fruitNumber = 30;

        // Fruit count by id: pairs of levels share a value, and any id not listed gets 90.
        switch (levelId) {
            case 11:
            case 12:
                fruitNumber = 30;
                break;

            case 13:
            case 14:
                fruitNumber = 40;
                break;
            case 15:
            case 16:
                fruitNumber = 50;
                break;

            case 21:
            case 22:
                fruitNumber = 30;
                break;

            case 23:
            case 24:
                fruitNumber = 40;
                break;
            case 25:
            case 26:
                fruitNumber = 50;
                break;

            case 31:
            case 32:
                fruitNumber = 75;
                break;

            case 33:
            case 34:
                fruitNumber = 85;
                break;

            default:
                fruitNumber = 90;
                break;

        }



        level = getLevelOld(levelId);

        if (worldBgs.containsKey(levelId)) {
            bgRegion = worldBgs.get(levelId);
        }

        // A dedicated level still receives the background through setBgRegion, which is
        // episode1_bg when worldBgs has no entry for the id.
        if (level != null) {
            level.setBgRegion(bgRegion);
        } else {
            level = new Level(levelId,bgRegion,fruitNumber);
        }
        // Requests a collection after the previous screens' objects were dropped and before play
        // starts; the JVM may ignore it.
        System.gc();

        // The level becomes the screen before its callback is attached and the level music starts.
        setScreen(level);
        level.setCallback(levelCallback);
        media.playMusic("level",true);

        // Recorded on every entry, including restarts through RESTART.
        data.setLastLevelId(levelId);

    }



    /**
     * Maps an id to its dedicated level class, creating a new instance per call; any other id
     * returns null, which showLevel takes as the cue to build a generic Level.
     */
    private Level getLevelOld(int levelId) {
        switch (levelId) {
            case 11:
                return new Level11();
            case 12:
                return new Level12();
            case 13:
                return new Level13();
            case 14:
                return new Level14();
            case 15:
                return new Level15();
            case 16:
                return new Level16();
            case 21:
                return new Level21();
            case 22:
                return new Level22();
            case 23:
                return new Level23();
            case 24:
                return new Level24();
            case 25:
                return new Level25();
            case 26:
                return new Level26();
            case 31:
                return new Level31();
            case 32:
                return new Level32();
            case 33:
                return new Level33();
            case 34:
                return new Level34();
            case 35:
                return new Level35();
            case 36:
                return new Level36();
            case 54:
                return new Level54();
            case 62:
                return new Level62();
            case 65:
                return new Level65();
            case 81:
                return new Level81();
            case 121:
                return new Level121();
            case 124:
                return new Level124();
            case 125:
                return new Level125();
            case 133:
                return new Level133();
            case 134:
                return new Level134();
            case 141:
                return new Level141();
            case 145:
                return new Level145();
            case 146:
                return new Level146();
            case 151:
                return new Level151();
            case 152:
                return new Level152();


            default:
                return null;
        }
    }

    /**
     * Shared by the level and its sub-level, so codes from either screen land here. SHOW_RESULT,
     * BACK_TO_LIST, HERO_READ_SIGN and HERO_TALKING only stop the level music. ON_PAUSED and
     * ON_RESUMED are deliberately ignored.
     */
    private StageGame.Callback levelCallback = new StageGame.Callback() {
        @Override
        public void call(int callCode) {
            // A finished level goes straight back to the level list through adsClosed, which also
            // disposes the level and any sub-level.
            if (callCode == Level.COMPLETED) {
                media.stopAllMusic();
                adsClosed();
            } else if (callCode == Level.START_SUB_LEVEL) {
                // The sub-level is obtained from the current level, so level must not be null when
                // START_SUB_LEVEL arrives.
                subLevel = level.getSubLevel();
                showSubLevel(subLevel);
            } else if (callCode == Level.SHOW_RESULT) {
                media.stopMusic("level");
            } else if (callCode == Level.BACK_TO_LIST) {
                media.stopMusic("level");
            } else if (callCode == Level.ON_FAILED) {
                // The world is paused on failure; the REVIVE branch below resumes it.
                level.pauseWorld();
                media.stopMusic("level");
                media.playSound("failed");
            } else if (callCode == Level.ON_PAUSED || callCode == Level.ON_RESUMED) {
                // nothing to do
            } else if (callCode == Level.HERO_READ_SIGN) {
                media.stopMusic("level");
            } else if (callCode == Level.HERO_CLOSE_SIGN) {
                media.playMusic("level",true);
            } else if (callCode == Level.HERO_TALKING) {
                media.stopMusic("level");
            } else if (callCode == Level.HERO_STOP_TALKING) {
                media.playMusic("level",true);
            } else if (callCode == Level.HERO_IN_WATER) {
                // Entering water starts the underwater track before stopping the level music.
                // HERO_OUT_WATER only stops the underwater track; the level music comes back with
                // HERO_OUT_WATER2.
                media.playMusic("underwater", true);
                media.stopMusic("level");
            } else if (callCode == Level.HERO_OUT_WATER) {
                media.stopMusic("underwater");
            } else if (callCode == Level.HERO_OUT_WATER2) {
                media.playMusic("level",true);
            } else if (callCode == SubLevel.COMPLETED) {
                // Stops every track, including underwater, then restarts the level music before
                // switching back to the parent level.
                media.stopAllMusic();
                media.playMusic("level",true);
                hideSubLevel();

            } else if (callCode == Level.REVIVE) {
                level.resumeWorld();
                media.playMusic("level",true);
            } else if (callCode == Level.RESTART) {
                // The id is read before hideLevel sets level to null; showLevel then builds a
                // fresh instance, so a restart never reuses the old level object.
                int levelId = level.getLevelId();
                hideLevel();
                showLevel(levelId);
            }
        }
    };

    /**
     * Returns to the level list and the intro music. showLevelList already disposes the level and
     * sets it to null, so hideLevel here only releases a sub-level that may still exist.
     */
    public void adsClosed () {

        showLevelList();
        hideLevel();
        media.playMusic("intro",true);
    }

    /**
     * Shows an Ads screen whose COMPLETED code leads to the same path as a finished level.
     */
    private void showAdsScreen() {

        Ads ads = new Ads();
        setScreen(ads);
        ads.setCallback(new StageGame.Callback() {
            @Override
            public void call(int callCode) {
                if (callCode == Ads.COMPLETED) {
                    adsClosed();
                }
            }
        });

    }


    /**
     * The null checks let it run when the level or the sub-level is already gone.
     */
    private void hideLevel() {
        if (level != null) {
            level.dispose();
            level = null;
        }
        if (subLevel != null) {
            subLevel.dispose();
            subLevel = null;
        }
    }

    /**
     * The parent level is not disposed, so hideSubLevel can return to it; its data is handed to
     * the sub-level before that becomes the screen, and both share levelCallback.
     */
    private void showSubLevel(SubLevel l) {
        l.setData(level.getData());
        setScreen(l);
        l.setCallback(levelCallback);
    }

    /**
     * Copies the sub-level's data back into the parent before disposing it, so progress made there
     * carries over. The callback is cleared so the disposed sub-level no longer reaches
     * levelCallback. The level is set as the screen even when no sub-level was active.
     */
    private void hideSubLevel() {
        if (subLevel != null) {
            level.setData(subLevel.getData());
            subLevel.dispose();
            subLevel.setCallback(null);
            subLevel = null;
        }

        setScreen(level);
    }

    @Override
    public void render() {
        // Game.render draws only a non-null screen, so nothing is drawn until the intro is set.
        super.render();
        if (loadAssets) {
            // update() loads part of the queue per call and returns true once everything is
            // loaded; assetsCompleted clears the flag so it runs a single time.
            if (manager.update()) assetsCompleted();
        }

    }

    /**
     * Media needs the finished manager, and the fonts are created before initGame so the first
     * screens find them set.
     */
    private void assetsCompleted() {
        loadAssets = false;
        media = new Media(manager);

        createFont();
        initGame();
    }

    /**
     * One FreeType generator produces both fonts. Mipmaps with a MipMapLinearNearest min filter
     * keep the text readable when drawn smaller than its generated size.
     */
    private void createFont() {
        useBitmapFont = false;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/GROBOLD.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.genMipMaps = true;
        p.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        p.magFilter = Texture.TextureFilter.Linear;
        p.size = 36;
        p.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890%,.:!?'-";
        font36 = generator.generateFont(p);

        p.size = 24;
        p.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890%,.:!?'-";
        // font24 is the same object as font36, not a separate 24 px font, which is why dispose
        // frees only font36 and font120.
        font24 = font36;

        p.size = 120;
        // font120 has glyphs only for the ten digits; other characters have none in it.
        p.characters = "1234567890";
        font120 = generator.generateFont(p);

        // Released once both fonts exist; the generated fonts are used after this.
        generator.dispose();
    }

    /**
     * A new ExitScreen is built on each call, and resume() is called right after it becomes the
     * screen, before its callback is attached.
     */
    private void showExitScreen () {

        exitScreen = new ExitScreen();
        setScreen(exitScreen);
        exitScreen.resume();
        exitScreen.setCallback(new StageGame.Callback() {
            @Override
            public void call(int callCode) {
                if (callCode == ExitScreen.BACK) {
                    showIntro();
                } else if (callCode == ExitScreen.EXIT) {
                    handler.onEvent(ON_EXIT);
                }
            }
        });

    }

    /**
     * Frees the loaded sounds and music and the generated fonts when the app closes.
     */
    @Override
    public void dispose() {
        super.dispose();
        manager.dispose();
        // The fonts are this run's only once its assets completed.
        if (!loadAssets) {
            font36.dispose();
            font120.dispose();
        }
    }

    /**
     * Only acts while the level itself is the screen; during a sub-level or any other screen the
     * request is dropped.
     */
    public void revive () {

        if (getScreen() == level) {

            level.revive();
        }

    }

    /**
     * Uses the same screen check as revive, so it is dropped unless the level is showing.
     */
    public void canNotRevive() {

        if (getScreen() == level) {
            level.canNotRevive();
        }

    }

}
