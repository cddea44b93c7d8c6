package com.fendeto.games.mrtoc;

import com.badlogic.gdx.utils.Array;
import com.melvevio.DataManager;
import com.melvevio.Encryptor;

/**
 * To manage game data (like saving, getting)
 */
public class Data {
	private DataManager dataManager;
	private String prefName = "prefMrToc2";

	// to check if the first time user has played the game
	private final String firstPlayKey;
	// key to save and get the jewels data
	private final String jewelKey;
	// key to save and get the coins data
	private final String coinKey;
	// key to save and get the total jewels
	private final String totalJewelsKey;
	// key to save and get the time data
	private final String timeKey;
	// coin percentage shown in the achievement panel
	public int coinPct;

	// to save and get the hero abilities
	private final String heroSwimKey;
	private final String heroWallkickKey;
	private final String heroFlyKey;

	private final String numSessionsKey;

	private final String userHasRateKey;

	private final String musicOnKey;
	private final String soundOnKey;

	public Data() {

		firstPlayKey = "w2";
		jewelKey = "ewqe";
		coinKey = "ewqre";

		totalJewelsKey = "agegew";
		timeKey = "ag22ew";
		heroSwimKey = "ew4qre";
		heroWallkickKey = "ew4kre";
		heroFlyKey = "ew66re";
		numSessionsKey = "sson";
		userHasRateKey = "uhr";
		musicOnKey = "music";
		soundOnKey = "sound";

		dataManager = new DataManager( prefName );
		// The encryptor hashes each value with a time using a fixed offset. DataManager is assumed
		// to store or check this hash with the value.
		dataManager.setEncryptor( new Encryptor() {

			@Override
			public String encrypt( int value, long time ) {
				long tmp = time + value * 23 - 3455;
				return DataManager.md5( String.valueOf( tmp ) );
			}
		} );
	}

	public boolean isFirstPlay() {
		return dataManager.getBoolean( firstPlayKey, true );
	}

	public void setNotFirstPlay() {
		dataManager.setBoolean( firstPlayKey, false );
	}

	/**
	 * To save jewels
	 * 
	 * @param jewels
	 */
	public void saveLevelData( int levelId, Array<Integer> jewels,
			int coinPct, int time ) {
		String key = jewelKey + levelId;
		String coinKey = this.coinKey + levelId;
		String timeKey = this.timeKey + levelId;

		String dataStr = "";
		int oldLength = getJewels( levelId ).size;
		// Only a gain is added to the total, so replaying a level with fewer jewels never lowers
		// it.
		int diff = jewels.size - oldLength;
		if ( diff > 0 )
			incNumJewels( diff );
		// Jewels 1 to 3 become three digits; for example jewels {1,3} give "101".
		for ( int i = 1; i < 4; i++ ) {
			if ( jewels.contains( i, false ) )
				dataStr += "1";
			else
				dataStr += "0";
		}

		// by multiplying with levelId to make the value different from each
		// level to avoid repeated values
		dataManager.saveInt( key, Integer.valueOf( dataStr ) * levelId );
		dataManager.saveInt( coinKey, coinPct * levelId );
		dataManager.saveInt( timeKey, time * levelId );
	}

	public int getTime( int levelId ) {
		String timeKey = this.timeKey + levelId;
		// The stored value is scaled by levelId on save, so levelId must not be 0 or this division
		// throws.
		return dataManager.getInt( timeKey, 0 ) / levelId;
	}

	public int getCoinPerc( int levelId ) {
		String coinKey = this.coinKey + levelId;
		return dataManager.getInt( coinKey, 0 ) / levelId;

	}

	/**
	 * Get jewels taken from given level
	 * 
	 * @param levelId
	 */
	public Array<Integer> getJewels( int levelId ) {
		String key = jewelKey + levelId;
		// divide with levelId to get the real value
		int value = dataManager.getInt( key, 0 ) / levelId;

		Array<Integer> jewels = new Array<Integer>();
		if ( value >= 100 ) {
			jewels.add( 1 );
			value -= 100;
		}

		if ( value >= 10 ) {
			jewels.add( 2 );
			value -= 10;
		}

		if ( value >= 1 )
			jewels.add( 3 );
		return jewels;
	}

	/**
	 * To add total jewels collected.
	 * 
	 * @param num
	 *            number of jewels taken
	 */
	public void incNumJewels( int num ) {
		dataManager.saveInt( totalJewelsKey, getNumJewels() + num );
	}

	/**
	 * Get total jewels taken in the game
	 */
	public int getNumJewels() {
		return dataManager.getInt( totalJewelsKey, 0 );
	}

	/**
	 * To let the hero can swim.
	 */
	public void setHeroCanSwim() {
		dataManager.saveInt( heroSwimKey, 2122 );
	}

	/**
	 * Return true if the hero can swim, false otherwise
	 */
	public boolean isHeroCanSwim() {
		// An ability counts as owned only when the exact marker value is stored; any other value,
		// including the default 0, means it is not.
		return dataManager.getInt( heroSwimKey, 0 ) == 2122;
	}

	/**
	 * To let the hero can wall kick
	 */
	public void setHeroCanWallKick() {
		dataManager.saveInt( heroWallkickKey, 3121 );
	}

	/**
	 * Return true if the hero can kick
	 */
	public boolean isHeroCanWallKick() {
		return dataManager.getInt( heroWallkickKey, 0 ) == 3121;
	}

	/**
	 * To let the hero can fly
	 */
	public void setHeroCanFly() {
		dataManager.saveInt( heroFlyKey, 4433 );
	}

	/**
	 * Return true if the hero can fly
	 */
	public boolean isHeroCanFly() {
		return dataManager.getInt( heroFlyKey, 0 ) == 4433;
	}

	/**
	 * Clear the hero abilities to new
	 */
	public void clearAbilities() {
		dataManager.saveInt( heroFlyKey, 0 );
		dataManager.saveInt( heroWallkickKey, 0 );
		dataManager.saveInt( heroSwimKey, 0 );
	}

	/**
	 * Return the number of sessions of the player
	 */
	public int getNumSession() {
		return dataManager.getInt( numSessionsKey, 0 );
	}

	/**
	 * Increase the session
	 */
	public void incSession() {
		dataManager.saveInt( numSessionsKey, getNumSession() + 1 );
	}

	/**
	 * Return true if user has rated
	 */
	public boolean isUserHasRated() {
		return dataManager.getBoolean( userHasRateKey, false );
	}

	/**
	 * To set user has rated
	 */
	public void setUserHasRated() {
		dataManager.setBoolean( userHasRateKey, true );
	}

	public int getLastLevelId() {
		return dataManager.getInt( "zzzid", 0 );
	}

	/**
	 * To save the last level player played
	 * 
	 * @param levelId
	 */
	public void setLastLevelId( int levelId ) {
		// Only a higher level id is stored, so the value never goes back down except through
		// clear().
		if ( levelId > getLastLevelId() )
			dataManager.saveInt( "zzzid", levelId );
	}

	public void setSoundOn() {
		dataManager.setBoolean( soundOnKey, true );
	}

	public void setSoundOff() {
		dataManager.setBoolean( soundOnKey, false );
	}

	public void setMusicOn() {
		dataManager.setBoolean( musicOnKey, true );
	}

	public void setMusicOff() {
		dataManager.setBoolean( musicOnKey, false );
	}

	public boolean isSoundOn() {
		return dataManager.getBoolean( soundOnKey, true );
	}

	public boolean isMusicOn() {
		return dataManager.getBoolean( musicOnKey, true );
	}

	public void clear() {
		dataManager.clear();
	}

	public void saveBoolean( String key, boolean val ) {
		dataManager.setBoolean( key, val );
	}

	public boolean getBoolean( String key ) {
		return dataManager.getBoolean( key, false );
	}
	public void heroClearAbility() {
		dataManager.saveInt(heroSwimKey, 0);
		dataManager.saveInt(heroWallkickKey, 0);
		dataManager.saveInt(heroFlyKey, 0);

	}
}
