/*
 * Level-select screen that loads its atlases in steps and then builds one page per episode. The
 * constructor queues two atlases in an AssetManager, and render polls it each frame. When loading
 * finishes, render adds standalone title textures to the shared atlas and runs init once. Each
 * episode's background and title stay fixed on the stage and crossfade by alpha, while its six
 * level icons sit in a container that slides one screen width per page. Picking a level or going
 * back fades in a black cover over 0.5 s, then onDelayCall reports LEVEL_SELECTED or BACK through
 * call().
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;
import com.fendeto.games.mrtoc.levels.Helper;
import com.fendeto.games.mrtoc.levels.HelperKungfu;
import com.fendeto.games.mrtoc.levels.TalkScreen;

import java.util.HashMap;
import java.util.Map;

public class LevelList extends StageGame {

	/**
	 * Message ids passed to call(). After LEVEL_SELECTED, the chosen level is read through
	 * getSelectedLevel().
	 */
	public final static int LEVEL_SELECTED = 1;
	public final static int BACK = 2;
	public final static int SHARE_BTN = 3;
	public final static int GO_TO_MARKET = 4;

	private Group container;

	private boolean loadAssets;
	private AssetManager manager;
	private int numEpisodes;
	/**
	 * Static, so a new LevelList opens on the page last shown by any earlier instance. It starts
	 * at 1.
	 */
	private static int curShowedEps = 1;
	private ImageButton nextEps;
	private ImageButton prevEps;
	/**
	 * Keyed by episode number from 1 up. The page added by createUC has a background entry but no
	 * title entry, so lookups in epsTitles can return null and gotoEpisode checks for that.
	 */
	private Map<Integer,Image> epsBgs = new HashMap<>();
	private Map<Integer,Image> epsTitles = new HashMap<>();

	private Array<LevelIcon> icons;

	/**
	 * Set by selectLevel to the icon's getLevelId() before LEVEL_SELECTED is sent half a second
	 * later.
	 */
	private int selectedLevel;
	/**
	 * While true, icon clicks and the back key close the achievement panel instead of acting.
	 */
	private boolean achievementShowed;
	private Achievement achievement;
	private ImageButton shareBtn;
	private ImageButton exitBtn;
	private TalkScreen talkScreen;
	private AnimatedButton aButton;

	/**
	 * Nulls the shared atlas references and requests a collection, then queues both atlases.
	 * Nothing is loaded until render calls manager.update().
	 */
	public LevelList() {
		MrToc.atlas = null;
		MrToc.atlas2 = null;
		System.gc();
		manager = new AssetManager();
		manager.load("images/other/pack.atlas", TextureAtlas.class);
		manager.load("images/both/pack.atlas", TextureAtlas.class);

		// Stays true until the frame on which update() first reports that loading is complete.
		loadAssets = true;
	}

	@Override
	public void dispose() {

		manager.dispose();
	}

	@Override
	public void render(float delta) {
		// update() loads a step on each call and returns true once every queued asset is ready, so
		// this block completes on exactly one frame.
		if (loadAssets) {

			if (manager.update()) {

				// These get() calls only succeed after update() has returned true for the queued
				// files.
				MrToc.atlas = manager.get("images/other/pack.atlas",TextureAtlas.class);
				MrToc.atlas2 = manager.get("images/both/pack.atlas", TextureAtlas.class);

				// These textures are made directly rather than through the AssetManager; addRegion
				// hands each one to the atlas, so manager.dispose() in dispose() releases them too.
				Texture selectBg = new Texture(Gdx.files.internal("images/level_select_bg.png"));
				selectBg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("level_select_bg", new TextureRegion(selectBg));

				// Titles 4 to 35 come from separate files. Titles 1 to 3 are not added here, so
				// init relies on the loaded atlas for those names.
				Texture eps4 = new Texture(Gdx.files.internal("images/episode4_title.png"));
				eps4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode4_title", new TextureRegion(eps4));

				Texture eps5 = new Texture(Gdx.files.internal("images/episode5_title.png"));
				eps5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode5_title", new TextureRegion(eps5));

				Texture eps6 = new Texture(Gdx.files.internal("images/episode6_title.png"));
				eps6.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode6_title", new TextureRegion(eps6));

				Texture eps7 = new Texture(Gdx.files.internal("images/episode7_title.png"));
				eps7.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode7_title", new TextureRegion(eps7));

				Texture eps8 = new Texture(Gdx.files.internal("images/episode8_title.png"));
				eps8.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode8_title", new TextureRegion(eps8));

				Texture eps9 = new Texture(Gdx.files.internal("images/episode9_title.png"));
				eps9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode9_title", new TextureRegion(eps9));

				Texture eps10 = new Texture(Gdx.files.internal("images/episode10_title.png"));
				eps10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode10_title", new TextureRegion(eps10));

				Texture eps11 = new Texture(Gdx.files.internal("images/episode11_title.png"));
				eps11.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode11_title", new TextureRegion(eps11));

				Texture eps12 = new Texture(Gdx.files.internal("images/episode12_title.png"));
				eps12.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode12_title", new TextureRegion(eps12));

				Texture eps13 = new Texture(Gdx.files.internal("images/episode13_title.png"));
				eps13.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode13_title", new TextureRegion(eps13));

				Texture eps14 = new Texture(Gdx.files.internal("images/episode14_title.png"));
				eps14.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode14_title", new TextureRegion(eps14));

				Texture eps15 = new Texture(Gdx.files.internal("images/episode15_title.png"));
				eps15.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode15_title", new TextureRegion(eps15));

				// This file and region name are the same as the block above, so one atlas name is
				// added twice.
				Texture eps15Again = new Texture(Gdx.files.internal("images/episode15_title.png"));
				eps15Again.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode15_title", new TextureRegion(eps15Again));


				Texture eps16 = new Texture(Gdx.files.internal("images/episode16_title.png"));
				eps16.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode16_title", new TextureRegion(eps16));

				Texture eps17 = new Texture(Gdx.files.internal("images/episode17_title.png"));
				eps17.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode17_title", new TextureRegion(eps17));

				Texture eps18 = new Texture(Gdx.files.internal("images/episode18_title.png"));
				eps18.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode18_title", new TextureRegion(eps18));

				Texture eps19 = new Texture(Gdx.files.internal("images/episode19_title.png"));
				eps19.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode19_title", new TextureRegion(eps19));
				
				Texture eps20 = new Texture(Gdx.files.internal("images/episode20_title.png"));
				eps20.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode20_title", new TextureRegion(eps20));
				
				Texture eps21 = new Texture(Gdx.files.internal("images/episode21_title.png"));
				eps21.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode21_title", new TextureRegion(eps21));
				
				Texture eps22 = new Texture(Gdx.files.internal("images/episode22_title.png"));
				eps22.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode22_title", new TextureRegion(eps22));
				
				Texture eps23 = new Texture(Gdx.files.internal("images/episode23_title.png"));
				eps23.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode23_title", new TextureRegion(eps23));
				
				Texture eps24 = new Texture(Gdx.files.internal("images/episode24_title.png"));
				eps24.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode24_title", new TextureRegion(eps24));
				
				Texture eps25 = new Texture(Gdx.files.internal("images/episode25_title.png"));
				eps25.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode25_title", new TextureRegion(eps25));
				
				Texture eps26 = new Texture(Gdx.files.internal("images/episode26_title.png"));
				eps26.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode26_title", new TextureRegion(eps26));
				
				Texture eps27 = new Texture(Gdx.files.internal("images/episode27_title.png"));
				eps27.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode27_title", new TextureRegion(eps27));
				
				Texture eps28 = new Texture(Gdx.files.internal("images/episode28_title.png"));
				eps28.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode28_title", new TextureRegion(eps28));
				
				Texture eps29 = new Texture(Gdx.files.internal("images/episode29_title.png"));
				eps29.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode29_title", new TextureRegion(eps29));
				
				Texture eps30 = new Texture(Gdx.files.internal("images/episode30_title.png"));
				eps30.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode30_title", new TextureRegion(eps30));
				
				Texture eps31 = new Texture(Gdx.files.internal("images/episode31_title.png"));
				eps31.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode31_title", new TextureRegion(eps31));
				
				Texture eps32 = new Texture(Gdx.files.internal("images/episode32_title.png"));
				eps32.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode32_title", new TextureRegion(eps32));
				
				Texture eps33 = new Texture(Gdx.files.internal("images/episode33_title.png"));
				eps33.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode33_title", new TextureRegion(eps33));
				
				Texture eps34 = new Texture(Gdx.files.internal("images/episode34_title.png"));
				eps34.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode34_title", new TextureRegion(eps34));
				
				Texture eps35 = new Texture(Gdx.files.internal("images/episode35_title.png"));
				eps35.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("episode35_title", new TextureRegion(eps35));
				
				
				Texture selectBg2 = new Texture(Gdx.files.internal("images/level_select_bg.png"));
				selectBg2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				MrToc.atlas.addRegion("level_select_bg", new TextureRegion(selectBg2));

				// Cleared before init so the loading branch never runs again, and init runs on the
				// same frame that loading completes.
				loadAssets = false;
				init();
			}
		}
		// Runs on every frame, including while loading, when the stage holds no actors yet.
		super.render(delta);
	}
	

	/**
	 * Order matters because addChild order sets draw order. Backgrounds and titles are added
	 * inside createEpisode before the container, so the icons draw above them. numEpisodes must
	 * also be final before gotoEpisode decides which arrows to hide.
	 */
	public void init() {
		container = new Group();
		icons = new Array<LevelIcon>();
		// The width returned for episode 1 is three icon widths; it sizes the arrow margin further
		// down.
		float ep1Width = createEpisode(1, new Image(MrToc.atlas.findRegion("level_select_bg")),new Image(MrToc.atlas.findRegion("episode1_title")));
		createEpisode(2, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode2_title")));
		createEpisode(3, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode3_title")));
		createEpisode(4, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode4_title")));
		createEpisode(5, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode5_title")));
		createEpisode(6, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode6_title")));
		createEpisode(7, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode7_title")));
		createEpisode(8, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode8_title")));
		createEpisode(9, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode9_title")));
		createEpisode(10, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode10_title")));
		createEpisode(11, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode11_title")));
		createEpisode(12, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode12_title")));		
		createEpisode(13, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode13_title")));
		createEpisode(14, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode14_title")));
		createEpisode(15, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode15_title")));
		createEpisode(16, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode16_title")));
		createEpisode(17, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode17_title")));
		createEpisode(18, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode18_title")));
		createEpisode(19, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode19_title")));
		createEpisode(20, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode20_title")));
		createEpisode(21, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode21_title")));
		createEpisode(22, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode22_title")));
		createEpisode(23, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode23_title")));
		createEpisode(24, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode24_title")));
		createEpisode(25, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode25_title")));
		createEpisode(26, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode26_title")));
		createEpisode(27, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode27_title")));
		createEpisode(28, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode28_title")));		
		createEpisode(29, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode29_title")));
		createEpisode(30, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode30_title")));
		createEpisode(31, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode31_title")));
		createEpisode(32, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode32_title")));
		createEpisode(33, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode33_title")));
		createEpisode(34, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode34_title")));
		createEpisode(35, new Image(MrToc.atlas.findRegion("level_select_bg")), new Image(MrToc.atlas.findRegion("episode35_title")));
	
		// The extra page is appended only from the second session on. With 35 episodes it becomes
		// page 36.
		if (MrToc.data.getNumSession() >= 2) {
			
			createUC(numEpisodes+1);
		}

		addChild(container);

		float percCoin = 0;
		int countUnlock = 0;

		// Walks icons in creation order, from episode 1 level 1 onward. Every icon visited is
		// unlocked, including the first one with a zero percentage, and then the loop stops. For
		// percentages 100, 50, 0 the first three icons unlock, countUnlock is 2 and percCoin is
		// 150.
		for (LevelIcon lv : icons) {
			int perc = MrToc.data.getCoinPerc(lv.getLevelId());
			lv.setUnlock();
			
			if (perc == 0) break;
			
			countUnlock++;
			percCoin += perc;
		}

		// Continuing that example, coinPct = 150 / 2 = 75. If the very first icon has 0, the float
		// division is 0/0, which is NaN, and Java's int cast of NaN gives 0.
		MrToc.data.coinPct = (int) (percCoin / countUnlock);

		// The panel spans the screen width and shows the stored jewel count.
		achievement = new Achievement(getWidth(),MrToc.data.getNumJewels());
		addChild(achievement);
		// The panel starts hidden below the screen at y = -225 without animation. Its OPEN and CLOSE
		// messages open and close it.
		hideAchievement(false);

		// The panel sends its own OPEN and CLOSE messages, for example from its tab. This listener
		// turns them into the animated slide.
		achievement.addListener(new MessageListener() {
			@Override
			protected void receivedMessage(int messageId, Actor target) {
				if (messageId == Achievement.OPEN) showAchievement(true);
				else if (messageId == Achievement.CLOSE) hideAchievement(true);
			}
		});

		shareBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("share_btn")),new TextureRegionDrawable(MrToc.atlas.findRegion("share_btn_down")));
		addOverlayChild(shareBtn);
		// Share sits at the top-right and back at the top-left, each 6 units from the edges. Both
		// are overlay children.
		shareBtn.setPosition(getWidth() - shareBtn.getWidth() - 6, getHeight() - shareBtn.getHeight()-6);
		shareBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(SHARE_BTN);
			}
		});

		exitBtn = new ImageButton(
				new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn")),
				new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn_down")));
		addOverlayChild(exitBtn);
		exitBtn.setPosition(6, getHeight() - exitBtn.getHeight()-6);
		exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The back button always leaves, unlike keyDown, which first closes an open
				// achievement panel.
				backToIntro();
			}
		});
		
		
		nextEps = new ImageButton(
				new TextureRegionDrawable(MrToc.atlas.findRegion("next_eps_btn")),
				new TextureRegionDrawable(MrToc.atlas.findRegion("next_eps_btn_down")));
		this.addChild(nextEps);
		this.centerActorY(nextEps);
		// A quarter of the space left beside the episode-1 grid. For example, with width 800 and
		// ep1Width 600, margin is 50, so the next arrow is centred at x 750 and the previous arrow
		// at x 50.
		float margin = (getWidth() - ep1Width)/4;
		nextEps.setX(this.getWidth() - margin - nextEps.getWidth()/2);
		nextEps.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// No bounds check is made here. gotoEpisode hides this arrow on the last page, and
				// a hidden actor receives no clicks.
				gotoEpisode(curShowedEps+1,true);
			}
		});
		// The previous arrow reuses the next-arrow art mirrored. Copying into new TextureRegions
		// keeps the flip from changing the atlas regions that nextEps still draws.
		TextureRegion t1 = new TextureRegion(MrToc.atlas.findRegion("next_eps_btn"));
		t1.flip(true, false);
		TextureRegion t2 = new TextureRegion(MrToc.atlas.findRegion("next_eps_btn_down"));
		t2.flip(true, false);
		
		prevEps = new ImageButton(
				new TextureRegionDrawable(t1),
				new TextureRegionDrawable(t2));
		
		this.centerActorY(prevEps);
		prevEps.setX(margin - prevEps.getWidth()/2);
		this.addChild(prevEps);
		prevEps.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gotoEpisode(curShowedEps-1,true);
			}
		});
		
		// Shows the remembered page without animation. This also sets the first alpha values and
		// arrow visibility.
		gotoEpisode(curShowedEps);
		
		// In debug mode every icon is unlocked after the normal unlock pass.
		if (MrToc.debugMode) unlockAll();

		// Added to the stage root, at 40, 30, rather than to the scrolling container.
		if (MrToc.coinAdsLoaded) MrToc.addCoinAds(this.stage.getRoot(),40, 30);
	}
	
	/**
	 * Builds the under-construction page at index targetEpisode. Its background is a fixed stage
	 * child like the episode backgrounds. Its title and animated character go in the container,
	 * offset by one screen width per page, so they slide with the icons. Clicking the character
	 * opens a conversation whose final question can send GO_TO_MARKET.
	 */
	private void createUC(int targetEpisode) {
		
		Image bg = new Image(MrToc.atlas.findRegion("uc_bg"));
		addChild(bg);
		fillScreen(bg,true,false);
		bg.setColor(11, 1, 1, 0);
		epsBgs.put(targetEpisode, bg);
		
		Image title = new Image(MrToc.atlas.findRegion("uc"));
		container.addActor(title);
		// Centred within its own page. For example, page 36 at width 800 places it at (800 -
		// titleWidth) / 2 + 28000.
		title.setX((getWidth() - title.getWidth()) / 2 + getWidth() * (targetEpisode - 1));
		title.setY(0);
		
		
		Clip clip = new Clip(MrToc.atlas.findRegion("other"), 100, 100);
		// The clip cuts the "other" region into 100 by 100 frames and loops the given frame
		// sequence at 12 frames per second.
		clip.setFPS(12);
		ActorClip act = new ActorClip(clip);
		clip.playFrames(new int[]{1,2,0,1,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, true);
		clip.align = 2;
		container.addActor(act);
		
		act.setX(title.getX() + 356/2 - 64/2);
		act.setY(373);
		act.setSize(100, 100);
		
		final Helper targetDummy = new HelperKungfu();
		targetDummy.setConversation(setupConversation());
		// Answering yes asks the owner to open the market through call(GO_TO_MARKET). Answering no
		// only ends the question.
		targetDummy.setListener(new Helper.Question("Do you want to do it now??","Sure","later"){

			@Override
			public void onYes() {
				call(GO_TO_MARKET);
			}

			@Override
			public void onNo() {
				
			}
			
		});
		
		act.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A fresh TalkScreen is built on every click. The field keeps only the latest one,
				// and that is the one hideConv removes.
				talkScreen = new TalkScreen(targetDummy,getWidth(), getHeight(),new TalkScreen.Listener() {
					@Override
					public void onFinished() {
						hideConv();
					}
				});
				addOverlayChild(talkScreen);
			}
		});
		
		// Counted as a page so that gotoEpisode hides the next arrow on it.
		numEpisodes++;
	}
	
	private void hideConv() {
		removeOverlayChild(talkScreen);
	}

	/**
	 * The boolean marks which side speaks each line; the lines play in list order.
	 */
	private Array<Helper.Conversation> setupConversation() {
		Array<Helper.Conversation> list = new Array<>();
		list.add(new Helper.Conversation(true, "What's happening here?"));
		list.add(new Helper.Conversation(false, "This episode is still under constructing"));
		list.add(new Helper.Conversation(false, "Do you know, that they need your help to speed up the construction"));
		list.add(new Helper.Conversation(true, "Really?? so how I can help them?"));
		list.add(new Helper.Conversation(false, "Rate the game or write a review"));
		return list;
	}

	private void gotoEpisode(int episode) {
		gotoEpisode(episode,false);
	}
	
	/**
	 * Backgrounds and titles never move; they crossfade by alpha over 0.4 s or switch at once.
	 * Only the container slides. moveTo = getWidth() * (1 - episode): with width 800 and episode 3
	 * this gives -1600, so icons placed at page offset 1600 land at x 0.
	 */
	private void gotoEpisode(int episode,boolean animate) {
	
		Image newBg = epsBgs.get(episode);
		Image newTitle = epsTitles.get(episode);
		
		Image oldBg = null;
		Image oldTitle = null;
		
		if (curShowedEps != 0) {
			oldBg = epsBgs.get(curShowedEps);
			oldTitle = epsTitles.get(curShowedEps);
		}
		float moveTo = getWidth() * (1-episode);
		
		if (animate) {
			
			oldBg.addAction(Actions.alpha(0,0.4f));
			newBg.addAction(Actions.alpha(1,0.4f));
			
			if (oldTitle != null) oldTitle.addAction(Actions.alpha(0,0.4f));
			if (newTitle != null) newTitle.addAction(Actions.alpha(1,0.4f));
			
			container.addAction(Actions.moveTo(moveTo, container.getY(),0.4f,Interpolation.fade));
		} else {
			
			// When old and new are the same page, as on the first call from init, the new alpha is
			// set after the old one, so the image ends up visible.
			if (oldBg != null) oldBg.setColor(1,1,1,0);
			newBg.setColor(1,1,1,1);
			
			if (oldTitle != null) oldTitle.setColor(1,1,1,0);
			if (newTitle != null) newTitle.setColor(1,1,1,1);
			
			container.setX(moveTo);
		}
		// Both arrows are shown first, then hidden at the ends. With a single page, both end up
		// hidden.
		prevEps.setVisible(true);
		nextEps.setVisible(true);
		if (episode == 1) {
			prevEps.setVisible(false);
		}
		if (episode == numEpisodes) {
			nextEps.setVisible(false);
		}

		// Updated last because the old-page lookups above need the previous value.
		curShowedEps = episode;
	}
	
	private void unlockAll() {
		for (LevelIcon lv : icons) {
			lv.setUnlock();
		}
	}

	/**
	 * Slides the panel up to y 0 over 0.5 s, or places it there at once. setOpen tells the panel
	 * its new state.
	 */
	private void showAchievement(boolean animate) {
		achievementShowed = true;
		if (animate)
			achievement.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.fade));
		else
			achievement.setY(0);
		achievement.setOpen();
	}

	/**
	 * Slides the panel back down, or moves it at once. It also clears the flag that makes icon
	 * clicks and the back key close the panel.
	 */
	private void hideAchievement(boolean animate) {
		achievementShowed = false;
		if (animate)
			achievement.addAction(Actions.moveTo(0, -225, 0.5f,Interpolation.fade));
		else
			achievement.setY(-225);
		achievement.setClose();
	}

	public int getSelectedLevel() {
		return selectedLevel;
	}

	/**
	 * Passing null skips registering world backgrounds for the episode's levels.
	 */
	private float createEpisode(int episode, Image bg, Image title) {
		return createEpisode(episode,bg,title,null);
	}
	/**
	 * The background fills the screen, is aligned to the top and starts transparent; the title is
	 * centred at the top and also starts transparent. Six icons are laid out in 3 columns and 2
	 * rows, numbered 1 to 6 row by row, and shifted by one screen width per earlier episode. The
	 * method returns three icon widths.
	 */
	private float createEpisode(int episode, Image bg, Image title,String worldBg) {

		addChild(bg);
		fillScreen(bg,true,false);
		bg.setColor(11, 1, 1, 0);
		bg.setY(getHeight() - bg.getHeight());

		addChild(title);
		centerActorX(title);
		title.setY(getHeight() - title.getHeight());
		title.setColor(1, 1, 1, 0);
		
		epsBgs.put(episode, bg);
		epsTitles.put(episode, title);

		numEpisodes++;
		
		float moveX = getWidth() * (episode - 1);

		Array<LevelIcon> curEpisodeIcons = new Array<LevelIcon>();
		int id = 1;
		float width = 0 , height = 0 , baseWidth = 0;
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 3; x++) {

				if (worldBg != null) {
					// The level id is the episode and icon number joined as text. For example,
					// episode 12 and id 3 give "123", which is 123.
					String name = ""+episode+id;
					int levelId = Integer.parseInt(name);
					MrToc.worldBgs.put(levelId, worldBg);
				}

				LevelIcon lvlIcon = new LevelIcon(episode,id,getWidth());
				container.addActor(lvlIcon);
				
				// With a banner, rows overlap by 20 and the grid starts 60 lower.
				if (MrToc.bannerLoaded)
					lvlIcon.setPosition(x * lvlIcon.getWidth(), getHeight() - y * (lvlIcon.getHeight()-20) - lvlIcon.getHeight() - 60);
				else 
					lvlIcon.setPosition(x * lvlIcon.getWidth(), getHeight() - y * lvlIcon.getHeight() - lvlIcon.getHeight());
				
				
				lvlIcon.moveBy(moveX, 0);

				icons.add(lvlIcon);
				curEpisodeIcons.add(lvlIcon);
				
				lvlIcon.addListener(onIconClick);
				

				id++;
				
				// Size is taken from the first icon and used to centre all six.
				if (baseWidth == 0) {
					baseWidth = lvlIcon.getWidth();
					height = lvlIcon.getHeight();
				}
				
				// total width of the first row
				if (y == 0)width+=baseWidth; 

			}
		}
		
		// For example, with a screen of 800 by 480 and icons of 200 by 150: centerOffsetX = (800 -
		// 600) / 2 = 100, and centerOffsetY = (480 - 300) / 2 + 30 = 120. Without a banner the
		// rows at y 330 and 180 then move to 210 and 60.
		float centerOffsetX =  (getWidth() - (baseWidth * 3)) / 2;
		float centerOffsetY =  (getHeight() - (height * 2)) / 2 + 30;
		
		for (LevelIcon icon : curEpisodeIcons) {
			
			icon.moveBy(centerOffsetX,-centerOffsetY);
		}
		
		return width;
	}

	/**
	 * One listener is shared by all icons. The clicked icon is found from the event target, and
	 * the click sound plays on either branch.
	 */
	private ClickListener onIconClick = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (achievementShowed) {
				hideAchievement(true);
			} else {
				selectLevel(((LevelIcon) event.getTarget()).getLevelId());
			}
			MrToc.media.playSound("click");
		}
	};

	/**
	 * A 2 by 2 black texture is stretched over the screen and faded in over 0.5 s. This matches
	 * the 0.5 s delay, so LEVEL_SELECTED fires once the screen is black.
	 */
	private void selectLevel(int level) {
		selectedLevel = level;
		this.delayCall("level_selected", 0.5f);

		Pixmap pm = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		pm.setColor(0, 0, 0, 1);
		pm.fillRectangle(0, 0, 2, 2);

		Image bg = new Image(new Texture(pm));
		bg.setSize(getWidth(), getHeight());
		addChild(bg);
		bg.setColor(1, 1, 1, 0);
		bg.addAction(Actions.alpha(1, 0.5f));
		// The pixmap can be disposed once the Texture has been created from it.
		pm.dispose();
	}

	@Override
	protected void onDelayCall(String callbackName) {
		if (callbackName.equals("level_selected")) {
			call(LEVEL_SELECTED);
		} else if (callbackName.equals("exit")) {
			backToIntro2();
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Handles the Android back key and Escape and consumes them. Any other key goes to the
		// parent class.
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			if (achievementShowed) {
				hideAchievement(true);
			} else {
				backToIntro();
			}
			return true;
		} else {
			return super.keyDown(keyCode);
		}
	}

	/**
	 * Same black fade as selectLevel. After 0.5 s the "exit" callback reaches backToIntro2, which
	 * sends BACK.
	 */
	private void backToIntro() {
		this.delayCall("exit", 0.5f);

		Pixmap pm = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		pm.setColor(0, 0, 0, 1);
		pm.fillRectangle(0, 0, 2, 2);

		Image bg = new Image(new Texture(pm));
		bg.setSize(getWidth(), getHeight());
		pm.dispose();

		bg.setColor(1, 1, 1, 0);
		addChild(bg);
		bg.addAction(Actions.alpha(1, 0.5f));
	}

	private void backToIntro2() {
		call(BACK);
	}
}
