/*
 * Runs one platformer level, from asset loading through play to the result screens. The
 * constructor queues two texture atlases on an AssetManager. render polls it each frame and, once
 * loading ends, runs initialize once; initialize builds entities from the level's tiled map, wires
 * the hero and lays out the HUD and touch controls. During play, update reads input and checks
 * coin pickups, and onCollide sends each colliding pair to a hero or enemy handler by type. The
 * int field state gates that work, while named delayCall timers and outgoing call codes drive the
 * moves between the pre-level screen, play, tunnelling, death and finish.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.TmxMapLoader.Parameters;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.MessageListener;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.platformerLib.World;
import com.melvevio.games.tiled.TileLayer;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.control.CButton;
import com.fendeto.games.mrtoc.levels.control.JoyStick;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.fendeto.games.mrtoc.levels.enemies.Enemy1;
import com.fendeto.games.mrtoc.levels.enemies.Enemy2;
import com.fendeto.games.mrtoc.levels.enemies.Enemy3;
import com.fendeto.games.mrtoc.levels.enemies.Enemy4;
import com.fendeto.games.mrtoc.levels.enemies.EnemyFly;
import com.fendeto.games.mrtoc.levels.enemies.EnemyKungfu;
import com.fendeto.games.mrtoc.levels.panel.BulletBox;
import com.fendeto.games.mrtoc.levels.panel.CoinBox;
import com.fendeto.games.mrtoc.levels.panel.HealthBox;
import com.fendeto.games.mrtoc.levels.panel.JewelsBox;

/**
 * A World subclass that subclasses tailor through the hooks setupConversation, setupSign,
 * createOtherObject and init, and through the protected counters and entities it shares with them.
 */
public class Level extends World {
	
	/**
	 * Message codes this level passes to call() so outside listeners can react; HERO_OUT_WATER and
	 * HERO_OUT_WATER2 are sent only while state is not FINISH.
	 */
	public static final int COMPLETED = 1;
	public static final int START_SUB_LEVEL = 2;
	public static final int SHOW_RESULT = 3;
	public static final int BACK_TO_LIST = 4;
	public static final int ON_FAILED = 5;
	public static final int ON_PAUSED = 6;
	public static final int ON_RESUMED = 7;
	public static final int HERO_READ_SIGN = 8;
	public static final int HERO_CLOSE_SIGN = 9;
	public static final int HERO_TALKING = 10;
	public static final int HERO_STOP_TALKING = 11;
	public static final int HERO_IN_WATER = 12;
	public static final int HERO_OUT_WATER = 13;
	public static final int HERO_OUT_WATER2 = 14;
	public static final int REVIVE = 15;
	public static final int RESTART = 16;
	
	private BulletBox bulletBox;
	/**
	 * Every batflap holder read from the map, kept so that getBatsuitsLoc can report where they
	 * are.
	 */
	private Array<BatflapHolder> batsuites = new Array<BatflapHolder>();
	/**
	 * Breath meter that update shows over the hero only while hero.isInWater() is true, and hides
	 * otherwise.
	 */
	private BreathMeter bMeter;
	/**
	 * Coins currently in play, both placed from the map and dropped by killed enemies; update
	 * scans this list each PLAY frame for hero hits, and removeCoin drops an entry by identity.
	 */
	private Array<Coin> coins = new Array<Coin>();
	protected CoinBox coinBox;
	/**
	 * Hero velocity saved when it enters a tunnel and restored in heroEndTunnelling, so the hero
	 * leaves the paired tunnel with the speed it had on entry.
	 */
	private Vector2 heroVBack = new Vector2();
	private TalkScreen talkScreen;
	protected Image bg;
	private ImageButton readBtn;
	private ImageButton talkBtn;
	private ImageButton helpBtn;
	private ImageButton exitBtn;
	/**
	 * Set by keyDown and cleared by keyUp, then OR'd with the touch controls in moveHero, so
	 * either input source can move the hero.
	 */
	private boolean keyRight,keyLeft,keyJump;
	/**
	 * Loads the two atlases; render checks it every frame while loadAssets is true.
	 */
	private AssetManager manager;
	/**
	 * True from loadAssets() until render sees manager.update() report completion, which is the
	 * single point where initialize runs.
	 */
	private boolean loadAssets;
	/**
	 * Helper last met by the hero; showTalkScreen builds its TalkScreen from this one.
	 */
	private Helper curHelper;
	private boolean isHeroTalking;
	
	private CButton jumpBtn;
	private CButton fruitBtn;
	private Array<FoodSource> foodSources = new Array<FoodSource>();
	private Array<FruitSource> fruitSources = new Array<FruitSource>();
	
	/**
	 * Map size in tiles, read in build; together with the tile pixel size it gives the level size,
	 * e.g. 100 tiles of 32 px make levelWidth 3200.
	 */
	private Integer mapWidth;
	private Integer mapHeight;
	private int tilePixelWidth;
	/** The level's map; its tile layers draw from it until dispose(). */
	private TiledMap tiledMap;
	private int tilePixelHeight;
	protected String tmxFile;
	
	/**
	 * Region name looked up in atlas2 for the background; if the region is missing,
	 * images/<name>.png is loaded and added under the same name.
	 */
	private String bgRegion;
	/**
	 * Resting Y of the top panel, captured once in initialize; showPanels moves the panel back to
	 * it.
	 */
	private float contTopY;
	private Group contTop;
	private Group contBottom;
	private JoyStick joyStick;
	protected JewelsBox jewelsBox;
	
	/**
	 * Added to the hero in initialize and again to each new hero made in revive, since revive
	 * replaces the Hero object.
	 */
	private MessageListener heroListener = new MessageListener() {
		@Override
		protected void receivedMessage(int code, Actor source) {
			// HERO_DIE fires once per death. The state guard keeps a second message from queuing
			// another "hero_die" delay and a second failure screen.
			if(code==Hero.HERO_DIE){
				if(state!=HERO_DIE){
					state = HERO_DIE;
					MrToc.media.stopMusic("underwater");
					delayCall("hero_die", 2f);
				}
			}else if(code==Hero.IN_WATER){
				call(HERO_IN_WATER);
			}else if(code==Hero.OUT_WATER){
				if(state!=FINISH) call(HERO_OUT_WATER);
			}else if(code==Hero.OUT_WATER2){
				if(state!=FINISH) call(HERO_OUT_WATER2);
			}else if(code==Hero.STOP_FLY){
				setHeroStopFly();
			}
		}
	};
	/**
	 * Right boundary wall, kept so finishLevel can remove it and let the hero walk past the
	 * level's right edge.
	 */
	private Entity rightWall;
	private boolean keyFire;

	/**
	 * Exist only while build runs and are set to null at its end, so the create methods that add
	 * to them work only during build.
	 */
	private Array<SignMap> tmpMaps;
	private Array<Enemy> tmpEnemies;
	private Array<Gate> tmpGates;
	private int levelWidth;
	private int levelHeight;
	protected Hero hero;
	protected Finish finish;
	private Sign curSign;
	private boolean isHeroReadingSign;
	/**
	 * Counted only for the build log.
	 */
	private int numLand;
	/**
	 * Map coins plus the random coins given to enemies; it becomes the default threshold when
	 * numCoinsToFinish is 0 and the denominator of the saved coin percentage.
	 */
	private int totalCoins;
	/**
	 * Counts every jewel the map defines, on the ground or carried by enemies, including ones
	 * already collected in earlier runs.
	 */
	private int totalJewels;
	private Array<Tunnel> tunnels = new Array<Tunnel>();
	/**
	 * Tunnel the hero entered; it is set only between heroTunnelling and heroEndTunnelling, which
	 * reads its pair.
	 */
	private Tunnel activeTunnel;
	
	/**
	 * Jewel types picked up in this run; saveGameResult appends the old ones before saving.
	 */
	private Array<Integer> newJewelTypes = new Array<Integer>();
	protected int numCoins=0;
	protected int numFruits=0;
	/**
	 * Replaced by readOldData with the saved jewel list; createJewel and createEnemy consult it
	 * while build runs, so it must be read first.
	 */
	private Array<Integer> oldJewelTypes= new Array<Integer>();
	
	/**
	 * Seconds spent in the PLAY state only; pauses, tunnelling and the pre-level screen add
	 * nothing. It is saved truncated to an int.
	 */
	private float playTime=0;
	
	/**
	 * Values compared only against state; they are kept apart from the message codes above, even
	 * though the numbers overlap.
	 */
	protected static final int PRE_GAME=0, PLAY=1,FINISH=2, HERO_DIE=3,HERO_TUNNELLING=4;
	protected int state = PRE_GAME;
	protected int levelId;
	/**
	 * Recycles the pick-up effect shown when a coin is collected; removeCoinPick returns
	 * instances.
	 */
	protected Pool<CoinPick> poolCoinPick = new Pool<CoinPick>() {

		@Override
		protected CoinPick newObject() {
			return new CoinPick(Level.this);
		}
		
	};
	
	/**
	 * Each newly built piece takes the next variant in the cycle 1, 2, 3, 4, 1, ...; the counter
	 * lives in this pool alone, so the enemy pool below numbers its pieces on its own.
	 */
	private Pool<BulletDebris> poolDebris = new Pool<BulletDebris>() {
		int i=0;
		@Override
		protected BulletDebris newObject() {
			i++;
			if(i>4) i=1;
			// The false flag separates these pieces from the enemy pool's; removeDebris picks the
			// pool to return a piece to by its isAlt().
			return new BulletDebris(Level.this, i, false);
		}
		
	};
	
	private Pool<BulletDebris> poolDebrisEnemy = new Pool<BulletDebris>() {
		int i=0;
		@Override
		protected BulletDebris newObject() {
			i++;
			if(i>4) i=1;
			return new BulletDebris(Level.this, i, true);
		}
		
	};
	
	/**
	 * Fruits handed out by requestFruit and returned in removeFruit.
	 */
	private Pool<Fruit> poolFruit = new Pool<Fruit>() {

		@Override
		protected Fruit newObject() {
			return new Fruit(Level.this);
		}
		
	};
	
	/**
	 * Non-null only while the pause dialog is shown, which stops pauseLevel from stacking a second
	 * one; resumeLevel clears it.
	 */
	private PauseDialog dialog;
	/**
	 * A value of 0 means every coin: build replaces it with totalCoins, so it stays 0 afterwards
	 * only on a level without coins.
	 */
	protected int numCoinsToFinish;

	private Pool<Smoke> poolSmoke  = new Pool<Smoke>() {

		@Override
		protected Smoke newObject() {
			return new Smoke(Level.this);
		}
		
	};
	private FlyBar flyBar;
	private HealthBox healthBox;
	/**
	 * Set by startSubLevel just before START_SUB_LEVEL goes out, so listeners can read it through
	 * getSubLevel.
	 */
	private SubLevel subLevel;
	
	/**
	 * Derives the map path from the id, e.g. levelId 3 gives "tiled/level3.tmx", falls back to
	 * "episode1_bg" when bgRegion is null, and starts asset loading at once.
	 */
	public Level(int levelId, String bgRegion, int numCoinsToFinish){
		this.levelId = levelId;
		tmxFile = "tiled/level"+levelId+".tmx";
		this.bgRegion = bgRegion==null ? "episode1_bg":bgRegion;
		this.numCoinsToFinish=numCoinsToFinish;
		loadAssets();
	}

	/**
	 * Has effect only if called before initialize, where the background image is built from this
	 * name.
	 */
	public void setBgRegion(String region){
		bgRegion = region;
	}
	
	/**
	 * Leaves levelId at 0 and tmxFile and bgRegion null; initialize throws for levelId 0, so a
	 * subclass using this constructor must set levelId and tmxFile first.
	 */
	public Level(){
		loadAssets();
	}
	/**
	 * To make sure all loaded
	 */
	protected void loadAssets(){
		// The shared atlas references stay null from here until render assigns them from this
		// manager.
		MrToc.atlas = null;
		MrToc.atlas2 = null;
		System.gc();
		manager = new AssetManager();
		manager.load("images/play/pack.atlas",TextureAtlas.class);
		manager.load("images/both/pack.atlas",TextureAtlas.class);
		loadAssets= true;
	}
	/**
	 * dispose the assets
	 */
	public void dispose() {
		if(manager!=null) manager.dispose();
		if(tiledMap!=null) tiledMap.dispose();
	};
	
	
	/**
	 * While loadAssets holds, each frame advances the AssetManager; on completion the atlases are
	 * published to MrToc, five standalone button images are added to MrToc.atlas as named regions,
	 * and initialize runs once. super.render runs every frame, loading or not.
	 */
	public void render(float delta) {
		if(loadAssets){
			if(manager.update()){
				MrToc.atlas = manager.get("images/play/pack.atlas", TextureAtlas.class);
				MrToc.atlas2 = manager.get("images/both/pack.atlas", TextureAtlas.class);

				Texture texture = new Texture(Gdx.files.internal("images/continue_btn.png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("continue_btn", new TextureRegion(texture));

				texture = new Texture(Gdx.files.internal("images/continue_btn_down.png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("continue_btn_down", new TextureRegion(texture));

				texture = new Texture(Gdx.files.internal("images/continue_btn_disabled.png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("continue_btn_disabled", new TextureRegion(texture));

				texture = new Texture(Gdx.files.internal("images/restart_btn.png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("restart_btn", new TextureRegion(texture));

				texture = new Texture(Gdx.files.internal("images/restart_btn_down.png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("restart_btn_down", new TextureRegion(texture));
				
				// Loads the background only for levels that have an entry in MrToc.worldBgs and
				// only when atlas2 lacks the region; initialize makes the same atlas2 check, so
				// the image is not loaded twice.
				if(MrToc.worldBgs.containsKey(levelId) && MrToc.atlas2.findRegion(bgRegion)==null){
					texture = new Texture(Gdx.files.internal("images/" + bgRegion + ".png"));
					texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					MrToc.atlas2.addRegion(bgRegion, new TextureRegion(texture));
				}
				loadAssets=false;
				
				initialize();
			}
		}
		super.render(delta);
	}
	
	/**
	 * The order matters: readOldData must come before build, because jewel placement checks the
	 * saved jewels. build must come before the camera and HUD setup, because the hero and the
	 * level size come from the map, and updateHealthBox reads the hero.
	 */
	public void initialize() {
		
		init();
		
		if(bgRegion!=null){
			if(MrToc.atlas2.findRegion(bgRegion)==null){
				Texture texture = new Texture(Gdx.files.internal("images/" + bgRegion + ".png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas2.addRegion(bgRegion, new TextureRegion(texture));
			}
			bg = new Image(MrToc.atlas2.findRegion(bgRegion));
		}
		
		// Checked only after init and the background setup have already run.
		if(levelId==0)  throw new Error("Level ID not defined yet");

		readOldData();
		
		build();
		
		// The camera is held inside the level's pixel bounds and starts 100 px above the hero.
		camController.setBoundary(new Rectangle(0,0,levelWidth,levelHeight));
		camController.followObject(hero);
		camController.lookAt(hero.getX(), hero.getY() + 100);
		
		hero.updateAbility();
		
		hero.addListener(heroListener);
		// In debug mode the hero gets the wall kick, fly and swim abilities for this run.
		if(MrToc.debugMode){
			hero.setCanWallKickTmp();
			hero.setCanFlyTmp();
			hero.setCanSwimTmp();
		}
		//Build panels
		contTop = new Group();
		contTop.setWidth(getWidth());
		addOverlayChild(contTop);
		
		Gdx.app.log("Level", "totalJewels : "+totalJewels);

		coinBox = new CoinBox();
		contTop.addActor(coinBox);
		coinBox.setY(0);
		coinBox.setX(4);
		// Raises the top panel so that a coin box's height of it shows below the screen top; that
		// Y is stored as contTopY for showPanels.
		contTop.setY(getHeight() - coinBox.getHeight());
		contTopY = contTop.getY();
		
		bulletBox = new BulletBox();
		contTop.addActor(bulletBox);
		bulletBox.setY(coinBox.getY());
		// Puts the bullet box right after the coin box, overlapping it by 10 px.
		bulletBox.setX(coinBox.getX() + coinBox.getWidth() - 10);
		bulletBox.update(numFruits);
		
		healthBox = new HealthBox();
		contTop.addActor(healthBox);
		centerActorX(healthBox, true);
		healthBox.setY(14);
		updateHealthBox();

		bMeter = new BreathMeter();
		centerActorXY(bMeter);
		addOverlayChild(bMeter);
		bMeter.setVisible(false);
		
		exitBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("level_exit_btn")));
		contTop.addActor(exitBtn);
		exitBtn.setY(4);
		exitBtn.setX(getWidth() - exitBtn.getWidth()-3);
		// Reacting on touchDown, not on a click, pauses as soon as the button is pressed;
		// returning true claims the touch.
		exitBtn.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
				pauseLevel(true);
				return true;
			}
		});
		
		jewelsBox = new JewelsBox();
		contTop.addActor(jewelsBox);
		jewelsBox.setY(coinBox.getY());
		// The jewel box sits just left of the exit button. Adding exitBtn again moves it to the
		// end of contTop's children, so it is drawn after, and so above, the jewel box.
		jewelsBox.setX(exitBtn.getX() - jewelsBox.getWidth());
		contTop.addActor(exitBtn);
		
		// Shows jewels taken in earlier runs, passing false, unlike the one-argument call
		// heroGetJewel makes.
		for(int type : oldJewelTypes) jewelsBox.addJewel(type,false);

		TextureRegionDrawable reg = new TextureRegionDrawable(MrToc.atlas.findRegion("read"));
		TextureRegionDrawable dreg = new TextureRegionDrawable(MrToc.atlas.findRegion("read_down"));
		// Keyboard devices get the "space_" images, since SPACE opens reading and talking in
		// keyDown.
		if(!MrToc.isTouchDevice){
			reg = new TextureRegionDrawable(MrToc.atlas.findRegion("space_read"));
			dreg = new TextureRegionDrawable(MrToc.atlas.findRegion("space_read_down"));
		}
		readBtn = new ImageButton(reg,dreg);
		readBtn.setVisible(false);
		addOverlayChild(readBtn);
		centerActorX(readBtn, true);
		readBtn.setY(10);
		readBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y) {
				showReadScreen();
			}
		});
		
		reg = new TextureRegionDrawable(MrToc.atlas.findRegion("talk"));
		dreg = new TextureRegionDrawable(MrToc.atlas.findRegion("talk_down"));
		if(!MrToc.isTouchDevice){
			reg = new TextureRegionDrawable(MrToc.atlas.findRegion("space_talk"));
			dreg = new TextureRegionDrawable(MrToc.atlas.findRegion("space_talk_down"));
		}
		talkBtn = new ImageButton(reg,dreg);
		talkBtn.setVisible(false);
		addOverlayChild(talkBtn);
		centerActorX(talkBtn, true);
		talkBtn.setY(readBtn.getY());

		// Only non-touch devices get the help button; touch devices get the on-screen controls
		// instead.
		if(!MrToc.isTouchDevice){
			helpBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("help_btn")));
			addOverlayChild(helpBtn);
			helpBtn.setPosition(5,5);
			helpBtn.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showDesktopHelp();
				}
			});
		}
		
		talkBtn.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				showTalkScreen();
			}
			});

		camController.setDefaultZoom(1.4f);
		
		contBottom = new Group();
		contBottom.setWidth(getWidth());
		addOverlayChild(contBottom);
		
		// Touch controls are sized to 10 mm on screen through mmToPx, so they stay the same
		// physical size across screen densities.
		float size = mmToPx(10);
		joyStick = new JoyStick(size);
		contBottom.addActor(joyStick);
		joyStick.setPosition(15,15);
		
		jumpBtn = new CButton(new Image(MrToc.atlas.findRegion("jump_btn")), new Image(MrToc.atlas.findRegion("jump_btn_down")), size);
		contBottom.addActor(jumpBtn);
		jumpBtn.setX(getWidth() - jumpBtn.getWidth() - 15);
		jumpBtn.setY(15);
		
		fruitBtn = new CButton(new Image(MrToc.atlas.findRegion("fruit_btn")), new Image(MrToc.atlas.findRegion("fruit_btn_down")), size);
		contBottom.addActor(fruitBtn);
		// The fruit button sits left of the jump button with a gap of 20% of its width, and stays
		// hidden until updateNumFruits sees a fruit.
		fruitBtn.setX(jumpBtn.getX() - (fruitBtn.getWidth()*1.2f));
		fruitBtn.setY(jumpBtn.getY());
		fruitBtn.setVisible(false);
		
		if(!MrToc.isTouchDevice) contBottom.setVisible(false);
		
		// Panels start off screen; hidePreLevel later schedules "show_panels" to slide them in.
		hidePanels(false);
		updateNumFruits();
		updateHealthBox();
		
		// Debug mode needs a single coin to finish.
		if(MrToc.debugMode) this.numCoinsToFinish = 1;
		// After build this is 0 only when the level has no coins, so such a level opens its finish
		// at once.
		if(numCoinsToFinish==0 && !finish.isOpen()){
			finish.setOpen();
			Gdx.app.log("Level", "finish gate opened");
		}
		showPreLevel();
		
		// The coin ad is placed 50 px left of the jewel box and scaled to 70%.
		if(MrToc.coinAdsLoaded){
			Actor coinAds = MrToc.addCoinAds(contTop, jewelsBox.getX() - 50, -15);
			coinAds.setScale(.7f);
		}
		
	}
	
	/**
	 * Snaps the camera with a zero-time update, then pauses the world behind the PreLevel screen;
	 * state stays PRE_GAME until PreLevel sends DONE. PreLevel gets the jewel types 1 to 3 not yet
	 * saved for this level, plus the coin threshold.
	 */
	protected void showPreLevel(){
		camController.update(0);
		pauseWorld(); 

		// Removal happens in a second pass so jewelTypes is not changed while it is being
		// indexed. For example, saved [2] leaves [1, 3].
		Array<Integer> jewelTypes = new Array<Integer>();
		jewelTypes.add(1);jewelTypes.add(2);jewelTypes.add(3);
		Array<Integer> usedJewels = MrToc.data.getJewels(getLevelId());
		Array<Integer> temp = new Array<Integer>();
		for(int i=0;i<jewelTypes.size;i++){
			int type = jewelTypes.get(i);
			if(usedJewels.contains(type,false))temp.add(type);
		}
		for(Integer v : temp){
			jewelTypes.removeValue(v,false);
		}
		
		final PreLevel preLevel = new PreLevel(getWidth(),getHeight());
		preLevel.setData(jewelTypes,numCoinsToFinish);
		addOverlayChild(preLevel);
		preLevel.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int code, Actor source) {
				if(code==PreLevel.DONE){
					removeChild(preLevel);
					hidePreLevel();
				}
			}
		});
		
	}
	
	/**
	 * The fly bar is made on the first batflap pickup and reused after that; update keeps it 90 px
	 * above the hero while the hero is flying.
	 */
	private void setHeroFly(float t){
		if(flyBar==null){
			flyBar = new FlyBar();
			addChild(flyBar);
		}
		flyBar.setVisible(true);
		hero.setFlying(true, t);
	}
	
	/**
	 * Assumes setHeroFly already created flyBar. STOP_FLY only follows a flight begun there.
	 */
	private void setHeroStopFly(){
		flyBar.setVisible(false);
	}
	
	/**
	 * Play starts here: the world resumes and state becomes PLAY, and the HUD panels slide in 0.1
	 * s later through the "show_panels" timer.
	 */
	private void hidePreLevel(){
		delayCall("show_panels",0.1f);
		resumeWorld();
		state = PLAY;
	}
	
	/**
	 * Pauses without the pause dialog; the help dialog's CLOSE message resumes the level and
	 * removes the dialog.
	 */
	private void showDesktopHelp(){
		pauseLevel(false);
		final HelpDesktopDialog help = new HelpDesktopDialog(504,316);
		addOverlayChild(help);
		centerActorXY(help);
		help.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int code, Actor source) {
				if(code==HelpDesktopDialog.CLOSE){
					hideDesktopHelp();
					removeChild(help);
				}
			}});
	}
	
	private void hideDesktopHelp(){
		resumeLevel();
	}
	
	
	
	/**
	 * Snapshot of coins, fruits and hero data that setData can restore later.
	 */
	public LevelData getData() {
		LevelData data = new LevelData();
		data.coins = numCoins;
		data.fruits=numFruits;
		data.heroData = hero.getData();
		return data;
	}
	
	/**
	 * Needs initialize to have run, since it writes into the coin box, the HUD and the hero; the
	 * HUD is refreshed to the restored counts.
	 */
	public void setData(LevelData data){
		numCoins = data.coins;
		numFruits = data.fruits;
		hero.setData(data.heroData);
		coinBox.update(numCoins);
		updateNumFruits();
		updateHealthBox();
		hero.updateAbility();
		Coin.recreateReference(this);
	}
	@SuppressWarnings("unused")
	protected void startSubLevel(SubLevel subLevel){
		this.subLevel = subLevel;
		call(START_SUB_LEVEL);
	}
	
	public SubLevel getSubLevel(){
		return subLevel;
	}
	public int getLevelId(){
		return levelId;
	}

	/**
	 * The top panel goes 20 px above the screen top. The bottom panel goes down by the joystick's
	 * height plus its Y, e.g. a 60 px joystick at y 15 moves it to -75, just out of view. Animated
	 * moves take 0.4 s.
	 */
	private void hidePanels(boolean animated){
		if(animated){
			contTop.addAction(Actions.moveTo(contTop.getX(), getHeight() + 20, 0.4f,Interpolation.fade));
			contBottom.addAction(Actions.moveTo(contTop.getX(), -joyStick.getHeight() - joyStick.getY(), 0.4f,Interpolation.fade));
		}else{
			contTop.setY(getHeight() + 20);
			contBottom.setY(-joyStick.getHeight() - joyStick.getY());
		}
	}

	private void showPanels(boolean animated) {
		if(animated){
			contTop.addAction(Actions.moveTo(contTop.getX(), this.contTopY, 0.4f,Interpolation.fade));
			contBottom.addAction(Actions.moveTo(contTop.getX(), 0, 0.4f,Interpolation.fade));
		}else{
			contTop.setY(this.contTopY);
			contBottom.setY(0);
		}
		
	}

	/**
	 * Reads the jewels already collected on this level from the saved data.
	 */
	protected void readOldData() {
		oldJewelTypes = MrToc.data.getJewels(getLevelId());
	}
	
	/**
	 * The flag keeps a repeated button press or SPACE from stacking screens. The SignRead is
	 * stored on curSign so hideReadScreen can remove it, and its onClosed callback leads there.
	 */
	private void showReadScreen(){
		if(!isHeroReadingSign){
			isHeroReadingSign=true;
			pauseWorld();
			SignRead signRead = curSign.signRead = new SignRead(curSign,new SignRead.SignReadListener() {
				
				@Override
				public void onClosed() {
					hideReadScreen();					
				}
			});
			signRead.setSize(getWidth(), getHeight());
			signRead.create();
			addOverlayChild(signRead);
			call(HERO_READ_SIGN);
		}
	}
	
	/**
	 * Removes the read screen that showReadScreen kept in curSign.signRead.
	 */
	private void hideReadScreen(){
		isHeroReadingSign=false;
		resumeWorld();
		removeChild(curSign.signRead);
		readBtn.setVisible(false);
		call(HERO_CLOSE_SIGN);
	}
	
	/**
	 * Pauses the world and hides the talk button, so SPACE presses after this reach
	 * talkScreen.next() in keyDown; the screen's onFinished callback leads to hideTalkScreen.
	 */
	private void showTalkScreen(){
		if(!isHeroTalking){
			isHeroTalking=true;
			pauseWorld();
			talkBtn.setVisible(false);
			
			talkScreen = new TalkScreen(curHelper,getWidth(),getHeight(),new TalkScreen.Listener() {
				@Override
				public void onFinished() {
					hideTalkScreen();
				}
			});
			addOverlayChild(talkScreen);
			call(HERO_TALKING);
		}
	}
	
	/**
	 * isHeroTalking is cleared last, after the world resumes and HERO_STOP_TALKING is sent.
	 */
	private void hideTalkScreen(){
		talkBtn.setVisible(false);
		removeChild(talkScreen);
		resumeWorld();
		call(HERO_STOP_TALKING);
		isHeroTalking=false;
	}

	/**
	 * The D, A, L and K keys set the movement flags and return at once. P toggles pause without a
	 * dialog and falls through. BACK or ESCAPE toggles pause with the dialog, only in PLAY. On
	 * keyboard devices SPACE toggles sign reading, starts talking when the talk button shows, or
	 * moves an ongoing talk forward.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if(keycode==Keys.D) {
			keyRight=true;
			return true;
		}else if(keycode==Keys.A){
			keyLeft=true;
			return true;
		}else if(keycode==Keys.L){
			keyJump=true;
			return true;
		} else if(keycode==Keys.K){
			keyFire=true;
			return true;
		} else if(keycode==Keys.P){
			if(isPaused()){
				resumeLevel();
			}else{
				pauseLevel(false);
			}
		}
		
		if((keycode==Keys.BACK || keycode==Keys.ESCAPE) && state==PLAY){
			if(isPaused()){
				resumeLevel();
			}else{
				pauseLevel(true);
			}
			return true;
		}
		
		// The read and talk checks both run on one press; as showTalkScreen hides the talk button,
		// the next SPACE goes to next().
		if(keycode==Keys.SPACE && !MrToc.isTouchDevice){
			if(readBtn.isVisible()){
				if(isHeroReadingSign) hideReadScreen();
				else showReadScreen();
			}
			if(talkBtn.isVisible()){
				if(!isHeroTalking) showTalkScreen();
			}else if(isHeroTalking){
				talkScreen.next();
			}
			
		}
		return super.keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		if(keycode==Keys.D) {
			keyRight=false;
			return true;
		}else if(keycode==Keys.A){
			keyLeft=false;
			return true;
		}else if(keycode==Keys.L){
			keyJump=false;
			return true;
		} else if(keycode==Keys.K){
			keyFire=false;
			return true;
		}
		return super.keyUp(keycode);
	}
	
	/**
	 * Pauses the world and sends ON_PAUSED on every call, but builds the dialog only when one is
	 * asked for and none is open. When a banner is loaded the dialog sits 40 px lower.
	 */
	private void pauseLevel(boolean showDialog){
		pauseWorld();
		if(showDialog && dialog==null){
			dialog = new PauseDialog(504,316);
			addOverlayChild(dialog);
			centerActorXY(dialog);
			if(MrToc.bannerLoaded) dialog.moveBy(0, -40);
			dialog.addListener(new MessageListener(){
				@Override
				protected void receivedMessage(int code, Actor source) {
					if(code==PauseDialog.RESUME)resumeLevel();
					else if(code==PauseDialog.EXIT) exitLevel();
				}
				
			});
		}
		call(ON_PAUSED);
	}

	/**
	 * Fades a black full-screen image from transparent to opaque over 0.5 s, while the equally
	 * long "exit_level" timer leads to exitLevel2 and COMPLETED. The 2x2 pixmap can be disposed
	 * once the Texture has been made from it, as the texture holds its own data.
	 */
	private void exitLevel(){
		delayCall("exit_level",0.5f);
		Pixmap pixmap = new Pixmap(2,2, Format.RGBA8888);
		pixmap.setColor(0,0,0,1);
		pixmap.fillRectangle(0,0,2,2);
		Image blockIm = new Image(new Texture(pixmap));
		blockIm.setSize(getWidth(),getHeight());
		pixmap.dispose();
		blockIm.setColor(1,1,1,0);
		addOverlayChild(blockIm);
		blockIm.addAction(Actions.alpha(1,.5f));
	}
	
	private void exitLevel2() {
		call(COMPLETED);
	}

	/**
	 * Clears the dialog reference so a later pauseLevel(true) can build a fresh one.
	 */
	private void resumeLevel() {
		resumeWorld();
		if(dialog!=null){
			dialog.remove();
			dialog=null;
		}
		call(ON_RESUMED);
	}


	@Override
	public void pause() {
		if(state==PLAY && !isPaused()) pauseLevel(true);
		super.pause();
	}

	
	/**
	 * Hook run first in initialize; this version builds the background image, which initialize
	 * then rebuilds after making sure the region exists.
	 */
	protected void init() {

		if(bgRegion!=null) bg = new Image(MrToc.atlas2.findRegion(bgRegion));
	}

	/**
	 * The map loads with mipmaps and linear filtering. Layers without objects are added as
	 * drawable tile layers; object layers named "lava" or "water" make hazards, and other object
	 * layers go through createObjects. After each such layer, every enemy collected so far and the
	 * hero are added to the stage again, which moves them to the end of the draw order, above that
	 * layer.
	 */
	private void build(){
		
		addBackground(bg, true, true);
		// Called before any coin is created from the map.
		Coin.removeReference(this);
		Parameters params = new Parameters();
		params.generateMipMaps=true;
		params.textureMinFilter=Texture.TextureFilter.MipMapLinearNearest;
		params.textureMagFilter=Texture.TextureFilter.Linear;
		TiledMap map = tiledMap = new TmxMapLoader().load(tmxFile,params);
		MapProperties parameters = map.getProperties();
		mapWidth = parameters.get("width", Integer.class);
		mapHeight = parameters.get("height", Integer.class);
		tilePixelWidth = parameters.get("tilewidth", Integer.class);
		tilePixelHeight = parameters.get("tileheight", Integer.class);
		levelWidth = mapWidth * tilePixelWidth;
		levelHeight = mapHeight * tilePixelHeight;

		int layerN = 0;
		totalCoins=0;
		tmpEnemies = new Array<Enemy>();
		tmpMaps = new Array<SignMap>();
		tmpGates = new Array<Gate>();
		
		for(MapLayer layer: map.getLayers()){
			TileLayer tl = new TileLayer(camera, map, layerN, stage.getBatch());
			if(tl.getObjects() == null) {
				addChild(tl);
			} else{
				if(layer.getName().equals("lava")){
					createLava(tl.getObjects());
				}else if(layer.getName().equals("water")){
					createWaters(tl.getObjects());
				}else{
					createObjects(tl.getObjects());
					for(Enemy e : tmpEnemies) stage.addActor(e);
					if(hero!=null) stage.addActor(hero);
				}
			}
			layerN++;
		}
		// Sign maps are created only after every layer has been read.
		for(SignMap m :tmpMaps) m.create();
		tmpMaps = null;
		tmpEnemies = null;
		// Links each switch to every gate of the same type, so one switch may drive several gates
		// and one gate may answer several switches; each linked gate also gets the hero.
		for(Entity e: getEntityList()){
			if(e instanceof Switch){
				Switch s = (Switch) e;
				for(Gate g : tmpGates){
					if(s.getType()==g.getType()){
						s.addGate(g);
						g.setHero(hero);
					}
				}
			}
		}
		tmpGates = null;
		if(hero==null)throw new Error("Hero not defined yet");
		if(finish==null)throw new Error("Finish not defined yet");
		
		// A threshold of 0 means all coins, including the random coins enemies carry.
		if(this.numCoinsToFinish==0) this.numCoinsToFinish=totalCoins;
		finish.setMinCoins(numCoinsToFinish);
		
		Gdx.app.log("Level", "num lands = "+numLand);
		Gdx.app.log("Level", "total coins="+totalCoins);
		Gdx.app.log("Level", "coins required="+numCoinsToFinish);
		
		for(Entity e : getEntityList()){
			if(e instanceof Enemy){
				((Enemy)e).setHero(hero);
			}
		}

		// Walls are added last, once levelWidth and levelHeight are known.
		createBoundaryWall();
	}
	
	/**
	 * Map rectangles give their bottom-left corner while entities are placed by centre, e.g. x 64,
	 * y 32, 128 by 64 becomes the centre (128, 64). Each object in this layer is cast to
	 * RectangleMapObject.
	 */
	private void createLava(MapObjects objects) {
		for(MapObject object: objects){
			Rectangle rect = (((RectangleMapObject)object).getRectangle());
			Lava lava = new Lava(rect.width,rect.height);
			lava.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
			lava.create();
			addEntity(lava);
		}
	}

	private void createWaters(MapObjects objects) {
		for(MapObject object: objects){
			Rectangle rect = (((RectangleMapObject)object).getRectangle());
			createWater(rect);
		}
	}

	/**
	 * Three 40 px walls centred 20 px outside the left, right and top edges, so their inner faces
	 * lie on x 0, x levelWidth and y levelHeight. There is no bottom wall; update calls
	 * fallOutOfScreen once the hero's top drops below 0.
	 */
	private void createBoundaryWall() {
		Entity wall = new Entity();
		wall.setSize(40, levelHeight);
		wall.setPosition(-20,levelHeight/2);
		addLand(wall, true);
		
		wall = new Entity();
		wall.setSize(40, levelHeight);
		wall.setPosition(levelWidth + 20,levelHeight/2);
		addLand(wall, true);
		this.rightWall = wall;
		wall = new Entity();
		wall.setSize(levelWidth, 40);
		wall.setPosition(levelWidth/2,levelHeight+20);
		addLand(wall, true);
	}

	@SuppressWarnings("unchecked")
	private void createObjects(MapObjects objects) {

		for(MapObject object: objects){
			int id = 0;
			if(object.getProperties().get("id")!=null){
				id = Integer.valueOf(object.getProperties().get("id").toString());
			}
			if(object.getClass() == RectangleMapObject.class){
				Rectangle rect = (((RectangleMapObject)object).getRectangle());
				if(object.getName()==null){
					createLand(rect);
				}else if(object.getName().equals("hero")){
					createHero(rect);
				}else if(object.getName().equals("coin")){
					createCoin(rect);
					totalCoins++;
				}else if(object.getName().equals("enemy")){
					createEnemy(rect,object);
				}else if(object.getName().equals("food_source")){
					createFoodSource(rect);
				}else if(object.getName().equals("sign")){
					String txt = null;
					if(object.getProperties().containsKey("text")) txt = object.getProperties().get("text").toString();
					createSign(rect, id, txt);
				}else if(object.getName().equals("map")){
					createSignMap(rect);
				}else if(object.getName().equals("water")){
					createWater(rect);
				}else if(object.getName().equals("jewel")){
					boolean floating = false;
					// A jewel floats only when "floating" is the string "1"; floating jewels
					// ignore gravity and land.
					if(object.getProperties().get("floating")!=null && Integer.valueOf((String)object.getProperties().get("floating")) == 1) floating = true;
					createJewel(rect,Integer.valueOf((String)object.getProperties().get("type")),floating);
				}else if(object.getName().equals("finish")){
					createFinish(rect);
				}else if(object.getName().equals("helper")){
					createHelper(rect,(String)object.getProperties().get("type"),id);
				}else if(object.getName().equals("fire")){
					createFire(rect,object);
				}else if(object.getName().equals("elevator")){
					createElevator(rect, object , 1);
				}else if(object.getName().equals("elevator2")){
					createElevator(rect, object , 2);
				}else if(object.getName().equals("elevator3")){
					createElevator(rect, object , 3);
				}else if(object.getName().equals("tunnel")){
					createTunnel(rect, object);
				}else if(object.getName().equals("batflap")){
					// "time" defaults to 0 when missing; the holder is centred on the rectangle in
					// x, and its bottom sits on the rectangle's bottom.
					float t = 0;
					if(object.getProperties().get("time")!=null) t = Float.parseFloat(object.getProperties().get("time").toString());
					BatflapHolder b = new BatflapHolder(t);
					addEntity(b);
					b.setX(rect.x + rect.width/2);
					b.setY(rect.y + b.getHeight()/2);
					batsuites.add(b);
				}else if(object.getName().equals("switch")){
					// The "type" is required and must parse as an int; the optional "time" is
					// passed on as the switch's second value.
					int type = Integer.parseInt(object.getProperties().get("type").toString());
					int min = 0;
					if(object.getProperties().get("time")!= null)min =Integer.parseInt(object.getProperties().get("time").toString());
					Switch s = new Switch(type,min);
					s.setX(rect.x + rect.width/2);
					s.setY(rect.y + s.getHeight()/2);
					addEntity(s);
				}else if(object.getName().equals("gate")){
					// The gate takes the rectangle's height and lines up with its left and bottom
					// edges; it is added as land and kept for linking to switches at the end of
					// build.
					Gate g = new Gate(Integer.parseInt(object.getProperties().get("type").toString()),rect.height);
					g.setX(rect.x + g.getWidth()/2);
					g.setY(rect.y + g.getHeight()/2);
					g.deploy();
					addLand(g, false);
					tmpGates.add(g);
				}else{
					createOtherObject(rect,object);
				}
			}else if(object.getClass() == EllipseMapObject.class){
				Ellipse ellip = (((EllipseMapObject)object).getEllipse());
				if(object.getName()==null);
				else if(object.getName().equals("fruit_source")){
					createFruitSource(ellip);
				}
			}
			//if no above happen, do nothing :)
		}
	}

	/**
	 * Each new tunnel is linked both ways to the first earlier tunnel whose id equals its own.
	 */
	private void createTunnel(Rectangle rect, MapObject object) {
		Tunnel tunnel = new Tunnel(Integer.valueOf((String)object.getProperties().get("type")));
		tunnel.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addEntity(tunnel);
		for(Tunnel t : tunnels){
			if(t.id==tunnel.id){
				t.setPair(tunnel);
				tunnel.setPair(t);
				break;
			}
		}
		tunnels.add(tunnel);
	}

	/**
	 * Type 1 is centred in the rectangle, while types 2 and 3 hang from its top edge, and type 3
	 * also takes the rectangle's width. The first post is the start position; "pos" adds posts as
	 * space-separated "dx,dy" tile offsets from that start, e.g. "0,-3 4,-3" with 32 px tiles
	 * gives (x, y-96) and (x+128, y-96).
	 */
	private void createElevator(Rectangle rect, MapObject object, int type) {
		Elevator elevator;
		if(type==1){
			elevator = new Elevator();
			elevator.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		}else if(type==2){
			elevator = new Elevator2();
			elevator.setPosition(rect.x + rect.width/2, rect.y + rect.height - elevator.getHeight()/2);
		}else{
			elevator = new Elevator3(rect.width);
			elevator.setPosition(rect.x + rect.width/2, rect.y + rect.height - elevator.getHeight()/2);
		}
		addLand(elevator, false);
		elevator.addPost(elevator.getX(), elevator.getY());
		Vector2 p = new Vector2();
		if(object.getProperties().get("pos") !=null){
			String[] stops = object.getProperties().get("pos").toString().split(" ");
			for(String stop : stops){
				String[] xy = stop.split(",");
				p.x = Integer.parseInt(xy[0]);
				p.y = Integer.parseInt(xy[1]);
				p.x = elevator.getX() + (p.x * tilePixelWidth);
				p.y = elevator.getY() + (p.y * tilePixelHeight);
				elevator.addPost(p);
			}
		}
		elevator.ready();
	}

	/**
	 * A "type" of exactly "2" picks Fire2; a missing or any other type gives Fire.
	 */
	private void createFire(Rectangle rect, MapObject object) {
		Fire fire;
		if(object.getProperties().get("type")==null) fire = new Fire(rect.width, rect.height);
		else if(object.getProperties().get("type").equals("2")) fire = new Fire2(rect.width, rect.height);
		else fire = new Fire(rect.width, rect.height);
		fire.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addEntity(fire);
	}

	/**
	 * Only "kungfu" and "child" are known; any other type throws an Error, and a helper whose
	 * setupConversation returns null is never added.
	 */
	private void createHelper(Rectangle rect, String type,int id) {
		Helper h = null;
		if(type.equals("kungfu")) h = new HelperKungfu();
		else if(type.equals("child")) h = new HelperChild();
		if(h==null) throw new Error("HELPER NULL");
		Array<Helper.Conversation> convos = setupConversation(h, id);
		if(convos != null){
			h.setConversation(convos);
			h.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
			addEntity(h);
		}
	}
	/**
	 * Overridden by levels to supply the conversation of a helper; a helper without one is not placed.
	 */
	protected Array<Helper.Conversation> setupConversation(Helper h, int id){

		return null;
	}


	/**
	 * The finish takes the rectangle's width, truncated to int.
	 */
	private void createFinish(Rectangle rect) {
		finish = new Finish((int)rect.width);
		finish.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addEntity(finish);
	}

	/**
	 * totalJewels counts the jewel even when it was already taken, but a taken jewel is not
	 * placed. The log gives tile coordinates counted from the top, e.g. centre y 160 with 32 px
	 * tiles in a 20-tile map gives row 15.
	 */
	private void createJewel(Rectangle rect,int type,boolean floating) {
		totalJewels++;
		if(oldJewelTypes.contains(type,false)) {
			Gdx.app.log("Level", "[taken] put jewel at "+(rect.x  + rect.width/2)/tilePixelWidth+" "+(mapHeight - (rect.y + rect.height/2)/tilePixelHeight));
			return;
		}
		Jewel jewel = new Jewel(type);
		if(floating) {
			jewel.noGravity = true;
			jewel.noLandCollision = true;
		}
		addEntity(jewel);
		jewel.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		Gdx.app.log("Level", "put jewel at "+jewel.getX()/tilePixelWidth+" "+(mapHeight - (jewel.getY())/tilePixelHeight));
	}

	private void createWater(Rectangle rect) {
		Water water = new Water(rect.width, rect.height);
		water.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		water.create();
		addEntity(water);
	}

	/**
	 * Overridden by levels to set up a sign by its id.
	 */
	protected void setupSign(Sign sign, int id){
	}
	
	/**
	 * Content is set before setupSign, so an override can replace it.
	 */
	protected void createSign(Rectangle rect, int id, String content) {
		Sign sign = new Sign();
		sign.setContent(content);
		setupSign(sign, id);
		sign.setSize(rect.width, rect.height);
		addEntity(sign);
		sign.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
	}

	private void createSignMap(Rectangle rect) {
		// Queued in tmpMaps so build can call create() on it after all layers are read.
		SignMap map = new SignMap(this,rect.x,rect.y);
		map.setSize(rect.width, rect.height);
		map.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addEntity(map);
		tmpMaps.add(map);
	}

	private void createFoodSource(Rectangle rect) {
		FoodSource food = new FoodSource();
		addEntity(food);
		food.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		foodSources.add(food);
	}

	/**
	 * The ellipse's centre becomes the source position, and half its width becomes the radius.
	 */
	private void createFruitSource(Ellipse e) {	
		float x = e.x + e.width/2;
		float y = e.y + e.height/2;
		FruitSource source = new FruitSource(e.width/2);
		source.setPosition(x,y);
		addEntity(source);
		fruitSources.add(source);
	}

	/**
	 * The ifs for type 1 cover levels 1 to 4 only; any other level or type leaves enemy null, and
	 * the null check after the branches logs and skips it. Each enemy carries 0 to 3 random coins,
	 * which are added to totalCoins. A jewel type already saved is counted in totalJewels but not
	 * given to the enemy.
	 */
	private void createEnemy(Rectangle rect, MapObject object) {
		if(MrToc.disableEnemy) return;
		int type = Integer.valueOf((String) object.getProperties().get("type"));
		int level = 0;
		if(object.getProperties().get("level")!=null) level = Integer.valueOf((String) object.getProperties().get("level"));
		int jewelType = -1;
		if(object.getProperties().get("jewel_type")!=null) jewelType = Integer.valueOf((String) object.getProperties().get("jewel_type"));
		Enemy enemy = null;
		if(type==1){
			if(level==1) enemy = new Enemy1(this);
			else if(level==2) enemy = new Enemy2(this);
			else if(level==3) enemy = new Enemy3(this);
			else if(level==4) enemy = new Enemy4(this);
		}else if(type==2){
			enemy = new EnemyKungfu(this);
			if(object.getProperties().get("air_attack")!=null) ((EnemyKungfu) enemy).setAirAttackAbility(Float.parseFloat((String)object.getProperties().get("air_attack")));
		}else if(type==3){
			enemy = new EnemyFly(this);
		} if(enemy==null){
			System.err.println("ENEMY NULL");
			return;
		}
		addEntity(enemy);
		tmpEnemies.add(enemy);
		int numCoins = (int) (Math.random()*4);
		enemy.setNumCoins(numCoins);
		totalCoins+=numCoins;
		enemy.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		if(jewelType!=-1){
			if(oldJewelTypes.contains(jewelType,false)){
				Gdx.app.log("Level", "[taken] enemy at "+(enemy.getX() / tilePixelWidth)+" "+(mapHeight - (enemy.getY()/ tilePixelHeight))+" bring Jewel");
			}else{
				enemy.setJewel(jewelType);
				Gdx.app.log("Level", "enemy at "+(enemy.getX() / tilePixelWidth)+" "+(mapHeight - (enemy.getY()/ tilePixelHeight))+" bring Jewel");
			}
			totalJewels++;
		}
		
	}
	
	/**
	 * Leaves seven mode-1 smoke puffs scattered by up to 10 px, and puts the enemy's coins at its
	 * spot as dynamic coins launched by setVDeg(300, angle from 0 to 180). They go through
	 * addCoin, so update's pickup scan sees them. A carried jewel is spawned with an upward
	 * velocity of 100.
	 */
	public void removeEnemy(Enemy enemy){
		removeEntity(enemy);
		int i = 7;
		while(i>0){
			Smoke smoke = poolSmoke.obtain();
			smoke.setMode(1);
			addEntity(smoke);
			smoke.setPosition(enemy.getX(), enemy.getY());
			smoke.moveBy((float)Math.random()*20 -10, (float)Math.random()*20 -10);
			i--;
		}
		Array<Coin> coins = enemy.getCoins();
		for(i=0;i<coins.size;i++){
			Coin coin = coins.get(i);
			coin.setPosition(enemy.getX(), enemy.getY());
			coin.setDynamic();
			coin.moveBy((float)Math.random()*20 -10, (float)Math.random()*20 -10);
			coin.setVDeg(300, (float) (Math.random() * 180));
			addCoin(coin);
		}
		int jewelType = enemy.getJewelType();
		if(jewelType!=-1){
			Jewel jewel = new Jewel(jewelType);
			jewel.setPosition(enemy.getX(),enemy.getY());
			jewel.setVY(100f);
			addEntity(jewel);
		}
		MrToc.media.playSound("explosion");
	}
	
	
	/**
	 * Hook for object names createObjects does not know; this version ignores them.
	 */
	protected void createOtherObject(Rectangle rect, MapObject object) {
	}

	private void createCoin(Rectangle rect) {
		Coin coin = new Coin(this);
		coin.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addCoin(coin);
	}
	
	/**
	 * Coins must go through here rather than addEntity alone, or update's pickup scan never sees
	 * them.
	 */
	private void addCoin(Coin coin) {
		addEntity(coin);
		coins.add(coin);
	}

	protected void removeCoin(Coin coin) {
		removeEntity(coin);
		coins.removeValue(coin, true);
	}

	/**
	 * A later "hero" object, or revive, replaces the reference; nothing is removed here.
	 */
	private void createHero(Rectangle rect) {
		hero = new Hero(this);
		hero.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addEntity(hero);
	}

	/**
	 * Plain solid land; numLand is only logged.
	 */
	private void createLand(Rectangle rect) {
		Entity land = new Entity();
		land.setSize(rect.width, rect.height);
		land.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
		addLand(land, true);
		numLand++;
	}

	@Override
	protected void onCollide(Entity e1, Entity e2, float col) {
		
		if(e1 == hero) heroHitObject(e2);
		else if(e2 == hero) heroHitObject(e1);
		else {
			if(e1 instanceof Enemy){
				if(e2 instanceof Fruit){
					bulletHitEnemy((Fruit) e2,(Enemy) e1);
				}else if(e2 instanceof Lava){
					onCollide(e2, e1, col);
				}else if(e2 instanceof Water){
					enemyInWater((Enemy) e1,(Water) e2);
				}else if(e2 instanceof Enemy){
					enemyMeetEnemy((Enemy) e1,(Enemy) e2);
				}else if(e2 instanceof Fire){
					enemyTouchFire((Enemy) e1,(Fire) e2);
				}else if(e2 instanceof Tunnel){
					enemyTunnelling((Enemy) e1,(Tunnel) e2);
				}
			}else if(e2 instanceof Enemy){
				if(e1 instanceof Fruit){
					bulletHitEnemy((Fruit) e1,(Enemy) e2);
				}else if(e1 instanceof Water){
					// Lava is a subtype of Water, so it has to be tested first. An e1 enemy in lava
					// is passed here with the pair swapped.
					if(e1 instanceof Lava){
						Enemy en = (Enemy) e2;
						// Skipped for an enemy already marked hasDie; otherwise it burns, stops
						// moving sideways, and four mode-2 smoke puffs are scattered by up to 20
						// px.
						if(!en.hasDie){
							en.burn();
							en.setVX(0);

							int n = 4;
							while(n>0){
								Smoke smoke = poolSmoke.obtain();
								smoke.setMode(2);
								addEntity(smoke);
								smoke.setPosition(en.getX(), en.getY());
								smoke.moveBy((float)Math.random()*40 -20, (float)Math.random()*40 -20);
								n--;
							}
						}
					}else{
						enemyInWater((Enemy) e2,(Water) e1);
					}
				}else if(e1 instanceof Enemy){
					enemyMeetEnemy((Enemy) e2, (Enemy)e1);
				}else if(e1 instanceof Fire){
					enemyTouchFire((Enemy) e2,(Fire) e1);
				}else if(e1 instanceof Tunnel){
					enemyTunnelling((Enemy) e2,(Tunnel) e1);
				}
			}
		}
		
		
	}

	/**
	 * The enemy burns when its centre x lies inside the fire's horizontal span. Otherwise, if it
	 * is on the ground, it turns around when heading toward the fire's centre, e.g. fire at x 200
	 * and enemy at 150 moving right gives a flip.
	 */
	private void enemyTouchFire(Enemy enemy, Fire fire) {
		
		if(enemy.getX()<fire.getRight() && enemy.getX()>fire.getLeft()){
			enemy.burn();
		}else if(!enemy.isInAir()){
			if(enemy.isMoveRight && enemy.getX()<fire.getX())
				enemy.flip();
			else if(!enemy.isMoveRight && enemy.getX()>fire.getX())
				enemy.flip();
		}
		
	}

	/**
	 * Each enemy turns around only if it is heading toward the other, so two enemies walking apart
	 * keep going.
	 */
	private void enemyMeetEnemy(Enemy enemy1, Enemy enemy2) {
		if(enemy1.isMoveRight && enemy1.getX()<enemy2.getX()) enemy1.flip();
		if(!enemy1.isMoveRight && enemy1.getX()>enemy2.getX()) enemy1.flip();
		
		if(enemy2.isMoveRight && enemy2.getX()<enemy1.getX()) enemy2.flip();
		if(!enemy2.isMoveRight && enemy2.getX()>enemy1.getX()) enemy2.flip();
	}

	private void bulletHitEnemy(Fruit fruit, Enemy enemy) {
		enemy.attackedByBullet(fruit);
		removeFruit(fruit);
		
	}

	/**
	 * The finish opens when the count reaches the threshold and at least one jewel is held, old or
	 * new; without one, requireJewel runs and heroGetJewel opens it later. E.g. with a threshold
	 * of 10 and no jewel, the 10th coin only calls requireJewel.
	 */
	protected void heroGetCoin(Coin coin) {
		removeCoin(coin);
		CoinPick pick = poolCoinPick.obtain();
		pick.setPosition(coin.getX(), coin.getY());
		addEntity(pick);
		
		numCoins++;
		coinBox.update(numCoins);
		if(numCoins>=numCoinsToFinish && !finish.isOpen()){
			if(oldJewelTypes.size>0){
				finish.setOpen();
				Gdx.app.log("Level", "finish gate opened");
			}else if(newJewelTypes.size>0){
				finish.setOpen();
				Gdx.app.log("Level", "finish gate opened");
			}else{
				finish.requireJewel();
			}
		}
		MrToc.media.playSound("coin");
		
	}

	/**
	 * Sends the hero's contact to a handler by the other entity's type; types not listed are
	 * ignored.
	 */
	private void heroHitObject(Entity e2) {

		if(e2 instanceof Coin) heroGetCoin((Coin) e2);
		else if(e2 instanceof Enemy){
			Enemy enemy = (Enemy) e2;
			if(enemy.hasDie || hero.hasDie) return;
			// The hero stomps when its bottom is above the enemy's centre, but only while falling
			// and while the enemy is not attacking; the hero is then placed standing on the
			// enemy's top. Lower contact hurts the hero unless it is immune or MrToc.heroImmune is
			// set.
			if(hero.getBottom() > enemy.getY()){
				if(!enemy.isAttacking() && hero.v.y<0){
					hero.stepEnemy();
					enemy.attackedByHero();
					hero.setY(enemy.getTop() + hero.getHeight()/2);
				}
			}else if(!hero.immune && !MrToc.heroImmune){
				enemy.attackHero();
				hero.hitByEnemy(enemy);
				updateHealthBox();
			}
		}
		else if(e2 instanceof FruitSource){
			// Only a positive harvest adds fruits, shows the pick-up count and plays the sound.
			int n = ((FruitSource)e2).harvestFruits();
			if(n>0){
				numFruits+=n;
				updateNumFruits();
				FruitPick s = new FruitPick(this,n);
				s.setPosition(e2.getX(), e2.getTop());
				addEntity(s);
				MrToc.media.playSound("harvest");
			}
		}
		else if(e2 instanceof FoodSource) heroGetFood((FoodSource)e2);
		else if(e2 instanceof Sign) heroFoundSign((Sign)e2);
		else if(e2 instanceof Water){
			if(e2 instanceof Lava){
				heroHitLava();
			}else{
				heroInWater((Water) e2);
			}
		}
		else if(e2 instanceof Jewel) heroGetJewel((Jewel) e2);
		else if(e2 == finish){
			// Touching a closed finish only shows its message.
			if(finish.isOpen())
				finishLevel();
			else
				finish.showMessage();
		}
		else if(e2 instanceof Helper) heroMeetHelper((Helper) e2);
		else if(e2 instanceof Fire){
			hero.touchFire((Fire)e2);
			updateHealthBox();
		}
		else if(e2 instanceof Tunnel){
			if(!hero.hasDie) heroTunnelling((Tunnel) e2);
		}
		else if(e2 instanceof BatflapHolder){
			// A batflap is taken only by a hero able to fly, and only while the holder is
			// available.
			if(hero.isCanFly()){
				BatflapHolder b = (BatflapHolder) e2;
				if(b.isAvailable){
					b.taken();
					setHeroFly(b.getFlytime());
				}
			}
		}
		else if(e2 instanceof Switch){
			((Switch)e2).touched();
		}else if(e2 instanceof FruitEnemy){
			// A dead or immune hero ignores the enemy fruit, which then stays in play.
			if(hero.hasDie || hero.immune) return;
			FruitEnemy enemyFruit = (FruitEnemy) e2;
			removeEnemyFruit(enemyFruit);
			hero.hitByFruit(enemyFruit);
			updateHealthBox();
		} // else ignored!
		
	}

	/**
	 * Health and smoke change only when touchLava returns true, so contact on which it returns
	 * false does nothing here.
	 */
	private void heroHitLava() {
		if(!hero.hasDie && hero.touchLava()){
			updateHealthBox();
			int n = 4;
			while(n>0){
				Smoke smoke = poolSmoke.obtain();
				smoke.setMode(2);
				addEntity(smoke);
				smoke.setPosition(hero.getX(), hero.getY());
				smoke.moveBy((float)Math.random()*40 -20, (float)Math.random()*40 -20);
				n--;
			}
		}
	}

	/**
	 * A busy tunnel is skipped. Entering sets HERO_TUNNELLING, which stops update's PLAY work such
	 * as input and coin pickup. The velocity is saved and zeroed with gravity off while the hero
	 * shrinks to 0.1 scale over 0.5 s and slides to the tunnel centre in 0.3 s; the 0.5 s
	 * "end_tunnelling" timer then calls heroEndTunnelling.
	 */
	private void heroTunnelling(Tunnel tunnel) {
		if(!tunnel.isBusy()){
			tunnel.setBusy();
			activeTunnel = tunnel;
			state = HERO_TUNNELLING;
			hero.noGravity = true;
			heroVBack = hero.v.cpy();
			hero.setV(0, 0);
			hero.a.x = 0;
			hero.a.y = 0;
			delayCall("end_tunnelling", 0.5f);
			hero.addAction(Actions.scaleTo(0.1f, 0.1f,0.5f,Interpolation.fade));
			hero.addAction(Actions.moveTo(tunnel.getX(),tunnel.getY(),0.3f,Interpolation.fade));
		}
		
	}
	
	/**
	 * Marks the exit tunnel busy before placing the hero on it, so arriving there does not start
	 * another trip at once. Then scale, gravity and the saved velocity are restored and play
	 * resumes.
	 */
	private void heroEndTunnelling(){
		Tunnel tunnel = activeTunnel.getPair();
		tunnel.setBusy();

		hero.setScale(1);
		hero.setPosition(tunnel.getX(),tunnel.getY());
		hero.noGravity = false;
		hero.v.set(heroVBack);
		
		activeTunnel = null;
		state = PLAY;
		MrToc.media.playSound("tunneling");
	}

	/**
	 * The tunnel is marked busy before the enemy starts, so the same tunnel takes no one else
	 * while busy.
	 */
	private void enemyTunnelling(Enemy enemy, Tunnel tunnel) {
		if(!tunnel.isBusy()){
			tunnel.setBusy();
			enemy.startTunnelling(tunnel);
		}
	}

	/**
	 * Remembers the helper for showTalkScreen and shows the talk button while the helper is
	 * available.
	 */
	private void heroMeetHelper(Helper helper) {
		if(helper.isAvailable()){
			this.curHelper = helper;
			helper.meetHero(hero, talkBtn);
			talkBtn.setVisible(true);
		}
		
	}

	/**
	 * Returns false if already finished. Otherwise the right wall is removed so the hero can
	 * leave, panels slide away, SHOW_RESULT goes out at once, and the "finish_level" timer saves
	 * and shows the result 3 s later.
	 */
	protected boolean finishLevel() {
		if(state == FINISH) return false;
		state = FINISH;
		hero.onLevelFinished();
		removeLand(rightWall);
		hidePanels(true);
		
		delayCall("finish_level",3f);
		
		call(SHOW_RESULT);
		return true;
	}


	
	/**
	 * Appends the old jewels to the new ones before saving; showCompletedResult runs after this
	 * and gets the merged list. The coin percentage is capped at 100 and never drops below the
	 * saved one, e.g. 15 of 20 coins gives 75. With no coins at all, 0/0f is NaN and casts to 0.
	 */
	protected void saveGameResult() {
		newJewelTypes.addAll(oldJewelTypes);
		int perc  = (int) ((numCoins/(float)this.totalCoins)*100); 
		if(perc>100) perc=100;
		int percOld = MrToc.data.getCoinPerc(getLevelId());
		if(perc<percOld) perc = percOld;
		MrToc.data.saveLevelData(getLevelId(), newJewelTypes,perc,(int) playTime);
	}
	

	/**
	 * The finish opens whenever the coin threshold is already met, with no check that it is still
	 * closed.
	 */
	private void heroGetJewel(Jewel jewel) {

		removeEntity(jewel);
		newJewelTypes.add(jewel.getType());
		jewelsBox.addJewel(jewel.getType());
		MrToc.media.playSound("jewel");
		if(numCoins>=numCoinsToFinish){
			finish.setOpen();
			Gdx.app.log("Level", "finish gate opened");
		}
	}

	/**
	 * The hero counts as in the water only when its centre is at least 20 px below the surface,
	 * and only while alive; each such contact also makes a bubble.
	 */
	private void heroInWater(Water water) {
		if(hero.getY() + 20 <= water.getTop() && !hero.hasDie){
			hero.setInWater(water);
			water.createBubble(hero.pos);
		}
		
	}
	
	/**
	 * Same 20 px depth rule as for the hero, with no alive check.
	 */
	private void enemyInWater(Enemy enemy, Water water) {
		if(enemy.getY() + 20 <= water.getTop()){
			enemy.setInWater();
			water.createBubble(enemy.pos);
		}
		
	}

	/**
	 * Only one sign is offered at a time: while the read button shows, contact with other signs is
	 * ignored.
	 */
	private void heroFoundSign(Sign sign) {
		
		if(!readBtn.isVisible() && sign.isAvailable()){
			curSign = sign;
			readBtn.setVisible(true);
			sign.meetHero(hero,readBtn);
		}
		
	}

	/**
	 * An unavailable source gives nothing; harvesting adds its health value and refreshes the HUD.
	 */
	private void heroGetFood(FoodSource food){
		if(food.isAvailable){
			food.harverst();
			hero.addHealth(food.health);
			updateHealthBox();
			MrToc.media.playSound("eat");
		}
	}
	
	public void addBullet(Fruit bullet){
		addEntity(bullet);
	}
	
	public void removeFruit(Fruit fruit){
		removeFruit(fruit,true);
	}
	public void addEnemyFruit(FruitEnemy enemy) {
		addEntity(enemy);
		
	}
	
	public void removeEnemyFruit(FruitEnemy enemy){
		removeEnemyFruit(enemy,true);
	}

	/**
	 * With smoke, it leaves four debris pieces from the enemy pool and four mode-0 smoke puffs
	 * scattered by up to 10 px, and plays "hit1".
	 */
	public void removeEnemyFruit(FruitEnemy enemyFruit, boolean smoke) {
		removeEntity(enemyFruit);
		if(smoke){
			int n = 4;
			while(n>0){
				BulletDebris d = poolDebrisEnemy.obtain();
				addEntity(d);
				d.setPosition(enemyFruit.getX(),enemyFruit.getY());
				n--;
			}
			n = 4;
			while(n>0){
				Smoke smoke2 = poolSmoke.obtain();
				smoke2.setMode(0);
				addEntity(smoke2);
				smoke2.setPosition(enemyFruit.getX(), enemyFruit.getY());
				smoke2.moveBy((float)Math.random()*20 -10, (float)Math.random()*20 -10);
				n--;
			}
			
			MrToc.media.playSound("hit1");
		}
	}
	
	/**
	 * Returns the fruit to its pool and removes it from the world, then leaves four debris pieces
	 * from the hero pool and four mode-0 puffs at the fruit's last position.
	 */
	public void removeFruit(Fruit fruit,boolean smoke){
		poolFruit.free(fruit);
		removeEntity(fruit);
		if(smoke){
			int n = 4;
			while(n>0){
				BulletDebris d = poolDebris.obtain();
				addEntity(d);
				d.setPosition(fruit.getX(),fruit.getY());
				n--;
			}
			n = 4;
			while(n>0){
				Smoke smoke2 = poolSmoke.obtain();
				smoke2.setMode(0);
				addEntity(smoke2);
				smoke2.setPosition(fruit.getX(), fruit.getY());
				smoke2.moveBy((float)Math.random()*20 -10, (float)Math.random()*20 -10);
				n--;
			}
			
			MrToc.media.playSound("hit1");
		}
	}
	
	/**
	 * Each piece goes back to the pool that matches its isAlt() flag.
	 */
	public void removeDebris(BulletDebris d){
		if(d.isAlt()) poolDebrisEnemy.free(d);
		else poolDebris.free(d);
		removeEntity(d);
	}
	
	/**
	 * Handles the named timers set with delayCall. "hero_die" shows the failure screen, which maps
	 * DONE to backToList, RESTART to the RESTART code and CONTINUE to REVIVE, and then sends
	 * ON_FAILED.
	 */
	protected void onDelayCall(String delayName) {
		if(delayName.equals("show_panels")){
			showPanels(true);
		}else if(delayName.equals("finish_level")){
			saveGameResult();
			showCompletedResult();
		}else if(delayName.equals("completed")){
			call(COMPLETED);
		}else if(delayName.equals("hero_die")){
			
			final LevelFailed failed = new LevelFailed(getWidth(),getHeight());
			addOverlayChild(failed);
			failed.addListener(new MessageListener(){
				@Override
				protected void receivedMessage(int code, Actor source) {
					if(code==LevelFailed.DONE) backToList();
					else if(code==LevelFailed.RESTART){
						call(RESTART);
					}
					else if(code==LevelFailed.CONTINUE){
						call(REVIVE);
					}
				}});
			call(ON_FAILED);
		}else if(delayName.equals("exit_level")){
			exitLevel2();
		}else if(delayName.equals("end_tunnelling")){
			heroEndTunnelling();
		}
		
	}

	/**
	 * Shows the result screen with the coin counts and both jewel lists, then pauses the world
	 * behind it; DONE leads to backToList.
	 */
	protected void showCompletedResult(){
		LevelCompleted comp = new LevelCompleted(numCoins,totalCoins,oldJewelTypes,newJewelTypes);
		comp.setSize(getWidth(), getHeight());
		comp.create();
		addOverlayChild(comp);
		comp.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int code, Actor source) {
				if(code==LevelCompleted.DONE){
					backToList();
				}
			}});
		pauseWorld();
	}

	
	/**
	 * Builds a new hero at the old one's safe position, turning the centre into a corner because
	 * createHero centres it again. The new hero keeps the z-index, abilities and listener and
	 * starts immune. Enemies and switch gates are pointed at it, any failure screen is removed,
	 * and play resumes.
	 */
	public void revive() {
		Rectangle rect = new Rectangle();
		rect.width = hero.getWidth();
		rect.height = hero.getHeight();
		rect.x = hero.getSafePositionX() - rect.width/2;
		rect.y = hero.getSafePositionY() - rect.height/2;
		int zIndex = hero.getZIndex();
		removeEntity(hero);
		createHero(rect);
		hero.setZIndex(zIndex);
		hero.updateAbility();
		hero.addListener(heroListener);
		hero.setImmune();
		updateHealthBox();
		camController.followObject(hero);
		if(flyBar!=null)flyBar.setVisible(false);
		
		for(Entity e : getEntityList()){
			if(e instanceof Enemy) ((Enemy)e).setHero(hero);
			else if(e instanceof Switch){
				for(Gate g : ((Switch)e).gates){
					g.setHero(hero);
				}
			}
		}
		for(Actor a : overlay.getRoot().getChildren()) if(a instanceof LevelFailed) removeChild(a);
		state = PLAY;
	}
	
	/**
	 * Must run only while a failure screen is in the overlay, since the first one found has its
	 * continue button disabled.
	 */
	public void canNotRevive(){
		LevelFailed failed = null;
		for(Actor a : overlay.getRoot().getChildren()){
			if(a instanceof LevelFailed){
				failed = (LevelFailed) a;
				break;
			}
		}
		
		failed.disableContinueBtn();
	}
	
	/**
	 * Sends BACK_TO_LIST at once, fades to black over 0.5 s, and sends COMPLETED when the 0.5 s
	 * "completed" timer fires.
	 */
	private void backToList(){
		call(BACK_TO_LIST);
		delayCall("completed",0.5f);
		Pixmap pixmap = new Pixmap(2, 2, Format.RGBA8888);
		pixmap.setColor(0,0,0,1);
		pixmap.fillRectangle(0, 0, 2, 2);
		final Image blockIm = new Image(new Texture(pixmap));
		blockIm.setSize(getWidth(),getHeight());
		pixmap.dispose();
		blockIm.setColor(1,1,1,0);
		addOverlayChild(blockIm);
		blockIm.addAction(Actions.alpha(1,.5f));
	}
	
	@Override
	protected void doAfterPause(String pauseName) {
		if(pauseName.equals("get_jewel")){

		}
		
	}

	@Override
	protected void update(float dt) {
		super.update(dt);
		
		camController.camera.position.x=(int) camController.camera.position.x;
		camController.camera.position.y=(int) camController.camera.position.y;
		
		if(state==PRE_GAME) return;
		if(state == PLAY){
			
			playTime+=dt;
			
			moveHero(); //hero can't move after die
			
			//Hero vs coins
			for(int i=0;i<coins.size;i++){
				// Coins flagged skipUpdate are left out of the pickup check.
				if(!coins.get(i).skipUpdate && hero.hitTestEntity(coins.get(i))){
					heroGetCoin(coins.get(i));
				}
			}
			// isFlying is set only through setHeroFly, which creates flyBar first.
			if(hero.isFlying){
				flyBar.setX(hero.getX() - flyBar.getWidth()/2);
				flyBar.setY(hero.getY() + 90);
				flyBar.setValue(hero.getFlytime());
			}
			if(hero.isInWater()){
				bMeter.setVisible(true);
				bMeter.update(hero.getInWaterBreath());
				// The breath meter sits 70 px below the hero's bottom, converted to overlay
				// coordinates.
				bMeter.setY(getStageToOverlayY(hero.getBottom()) - 70);
			}else{
				bMeter.setVisible(false);
			}
			// A top below 0 means the hero has dropped wholly below the level.
			if(hero.getTop()<0){
				hero.fallOutOfScreen();
			}
		}else if(state == FINISH){
		}else if(state == HERO_DIE || state == HERO_TUNNELLING){
			
		}else{
			
		}
	}

	/**
	 * Either the keyboard or the touch controls can drive each action.
	 */
	private void moveHero() {
		
		boolean right = keyRight || joyStick.isRight();
		boolean left = keyLeft || joyStick.isLeft();
		boolean jump = keyJump || jumpBtn.isPressed();
		boolean fire = keyFire || fruitBtn.isPressed();
		hero.dir(right, left, jump,fire);
		
	}

	/**
	 * Returns null with no fruits; otherwise the count drops and the HUD updates before a fruit is
	 * taken from the pool.
	 */
	public Fruit requestFruit() {
		if(numFruits==0) return null;
		numFruits--;
		updateNumFruits();
		return poolFruit.obtain();
	}
	
	/**
	 * The fruit button shows only while at least one fruit is held.
	 */
	private void updateNumFruits(){
		bulletBox.update(numFruits);
		if(numFruits>0)fruitBtn.setVisible(true);
		else fruitBtn.setVisible(false);
	}
	
	private void updateHealthBox(){
		healthBox.update(hero.getHealthRatio());
	}

	public void removeCoinPick(CoinPick cp) {
		poolCoinPick.free(cp);
		removeEntity(cp);
	}
	
	public void removeSmoke(Smoke s){
		poolSmoke.free(s);
		removeEntity(s);
	}

	public float getLevelWidth() {
		return levelWidth;
	}

	public Vector2 getFinishLoc() {
		return new Vector2(finish.getX(), finish.getY());
	}

	/**
	 * Adds each source's pos reference, not a copy; getFoodsLoc and getBatsuitsLoc do the same.
	 */
	public Array<Vector2> getFruitsLoc() {
		Array<Vector2> f = new Array<Vector2>();
		for(FruitSource source : fruitSources) {
			f.add(source.pos);
		}
		return f;
	}

	public Array<Vector2> getFoodsLoc() {
		Array<Vector2> f = new Array<Vector2>();
		for(FoodSource source : foodSources) {
			f.add(source.pos);
		}
		return f;
	}
	
	public Array<Vector2> getBatsuitsLoc() {
		Array<Vector2> f = new Array<Vector2>();
		for(BatflapHolder b : batsuites) {
			f.add(b.pos);
		}
		return f;
	}
	
	/**
	 * Returns the level's own list, not a copy.
	 */
	public Array<Tunnel> getTunnels(){
		return tunnels;
	}


	/**
	 * Plain carrier filled by getData and read back by setData.
	 */
	public static class LevelData {
		public Hero.HeroData heroData;
		public int coins;
		public int fruits;
	}

}
