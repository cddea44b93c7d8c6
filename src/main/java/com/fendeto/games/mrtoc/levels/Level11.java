/*
 * Settings and tutorial signs for level 11. init sets the id, map file, background and a 30-coin
 * goal, and reads whether this is the first play. That flag decides whether the signs are shown,
 * and it is cleared in saved data when the level is finished.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level11 extends Level{

	
	/**
	 * Read once in init, so clearing the saved flag in finishLevel does not change it during this
	 * run.
	 */
	private boolean firstPlay;
	
	@Override
	protected void init() {
		this.levelId = 11;
		this.tmxFile = "tiled/level11.tmx";
		bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
		this.numCoinsToFinish = 30;
		this.firstPlay = MrToc.data.isFirstPlay();
	}
	
	@Override
	protected boolean finishLevel() {
		// Clears the first-play flag before the usual finish logic runs.
		if (firstPlay){
			MrToc.data.setNotFirstPlay();
		}
		return super.finishLevel();
	}

	@Override
	protected void setupSign(Sign sign,int signNo){
		// After the first play the signs are still set up but hidden.
		if (!firstPlay){
			sign.setVisible(false);
		}
		String msg = null;
		if (signNo == 1){
			// The first sign names the close control: touch on touch devices, space otherwise.
			if (MrToc.isTouchDevice){
				msg = "Welcome to your first mission!\n\nYour task is to collect jewels in each levels\n\nTouch anywhere to close this screen";
			}else{
				msg = "Welcome to your first mission!\n\nYour task is to collect jewels in each levels\n\npress space close this screen";
			}
		}else if (signNo == 2){
			msg = "Good.. collect coins as many as you can\n\nOther than jewels, you have to collect the coins";
		}else if (signNo == 3){
			msg = "Ready to beat an enemy?\n\n" +
					"Right now you don't have any weapon yet\n\n" +
					"Attack the enemy by stepping on his head!\n" +
					"Sounds familiar? ";
		}else if (signNo == 4){
			msg = "how about the fight?\n\ndid you lose some health?\n\nDon't worry, below you'll find a burger to recover";
		}else if (signNo == 5){
			msg = "Some bushes will produce a burger in a certain period. " +
					"In case you lack of health, find that bush";
		}else if (signNo == 6){
			msg = "Look! a tree with fruits...\n\nJump and get the fruits now...";
		}else if (signNo == 7){
			msg = "Good job! \n\nyou've harvested the poison fruits, ..\n\nthrow it to an enemy ahead";
		}else if (signNo == 8){
			msg = "yeah ... very cool! \n\nThe fruits grow from the tree in a certain period also, if you run out of fruits, go back to harvest them";
		}else if (signNo == 9){
			msg = "Did you also found the Green jewel?\n\nYes, some of jewels maybe brought by enemy, so you have to beat them to take it";
		}else if (signNo == 10){
			msg = "Dont do that.. You don't have ability to swim yet, better skip that jewel and back here after you can swim";
		}else if (signNo == 11){
			msg = "Every level has 3 jewels, you can pick them at once. \n\nBut you may not have ability yet, so come back to the level once you ready";
		}
		sign.setTitle(null);
		sign.setContent(msg);
	}
}
