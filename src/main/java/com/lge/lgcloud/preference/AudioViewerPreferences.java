/*
 * Persists two audio player settings, the random flag and an integer repeat value, through one
 * eagerly created instance whose reads and writes go to the BasePreferences store named
 * "AudioViewerPreference". Each setter and its getter share one key string, so the two must change
 * together.
 */
package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AudioViewerPreferences extends BasePreferences {

	private static final String PREFERENCE_NAME = "AudioViewerPreference";

	/**
	 * Created during class initialisation, so getInstance never returns null and needs no locking.
	 */
	private static final AudioViewerPreferences INSTANCE = new AudioViewerPreferences();

	private AudioViewerPreferences() {
		super(PREFERENCE_NAME);
	}

	public static AudioViewerPreferences getInstance() {
		return AudioViewerPreferences.INSTANCE;
	}

	/*
	 * Flag for player random
	 */
	public void setIsPlayerRandom(Context context, boolean isPlayerRandom){
		setValue(context, "IS_PLAYER_RANDOM", isPlayerRandom);
	}
	
	public boolean getIsPlayerRandom(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Reads false until a value has been stored.
		return preferences.getBoolean("IS_PLAYER_RANDOM", false);
	}

	/*
	 * A integer flag for player repeat
	 */
	public void setItemPlayerRepeat(Context context, int itemPlayerRepeat){
		setValue(context, "ITEM_PLAYER_REPEAT", itemPlayerRepeat);
	}
	
	public int getItemPlayerRepeat(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Reads 0 until a repeat value has been stored; what each integer means is left to
		// callers.
		return preferences.getInt("ITEM_PLAYER_REPEAT", 0);
	}
}
