/*
 * Stores the login account and password plus the auto-login, subtitle and primeum flags in the
 * BasePreferences store named "LGCloudPreference" through one eagerly created instance. The
 * account read here also decides which older per-account file AutoUploadPreferences_v1 opens, so
 * changing the account changes where older auto-upload settings are looked up.
 */
package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LGCloudPreferences extends BasePreferences {

	private LGCloudPreferences() {
		// PREFERENCE_NAME is a constant expression and is inlined, so its later declaration does
		// not matter.
		super(LGCloudPreferences.PREFERENCE_NAME);
	}

	private static final String PREFERENCE_NAME = "LGCloudPreference";

	private static final LGCloudPreferences INSTANCE = new LGCloudPreferences();

	public static LGCloudPreferences getInstance() {
		return LGCloudPreferences.INSTANCE;
	}

	/*
	 * A string value for login id
	 */
	public void setLoginAccount(Context context, String currentAccount){
		setValue(context, "LOGIN_ACCOUNT", currentAccount);
	}
	
	public String getLoginAccount(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Returns an empty string when no account has been saved; AutoUploadPreferences_v1
		// lower-cases and hashes whatever comes back.
		return preferences.getString("LOGIN_ACCOUNT", "");
	}
	
	/*
	 * A string value for login password
	 */
	public void setLoginPassword(Context context, String currentPassword){
		setValue(context, "LOGIN_PASSWORD", currentPassword);
	}
	
	public String getLoginPassword(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Returns an empty string when no password has been saved.
		return preferences.getString("LOGIN_PASSWORD", "");
	}
	
	/*
	 * Flag for auto login enabled
	 */
	public void setAutoLoginEnabled(Context context, boolean enabled){
		setValue(context, "AUTO_LOGIN_ENABLED", enabled);
	}
	
	public boolean isAutoLoginEnabled(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Auto-login reads as off until enabled.
		return preferences.getBoolean("AUTO_LOGIN_ENABLED", false);
	}
	
	/*
	 * Flag for subtitle enabled
	 */
	public void setSubtitleEnabled(Context context, boolean enabled){
		setValue(context, "SUBTITLE_ENABLED", enabled);
	}
	
	public boolean isSubtitleEnabled(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Subtitles read as on by default, unlike the other flags in this class.
		return preferences.getBoolean("SUBTITLE_ENABLED", true);
	}
	
	/*
	 * A boolean value for process for primeum
	 */
	public void setPrimeumProccess(Context context, boolean proccess){
		setValue(context, "PRIMEUM_PROCCESS", proccess);
	}
	
	public boolean isPrimeumProccess(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Reads false until set; the key string is what stored values are found by, so renaming it
		// would lose them.
		return preferences.getBoolean("PRIMEUM_PROCCESS", false);
	}
}
