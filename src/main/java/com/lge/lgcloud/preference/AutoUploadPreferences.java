/*
 * Holds auto-upload settings in the BasePreferences store named "AutoUploadPreferneces" and
 * migrates older values lazily. Most getters first ask AutoUploadPreferences_v1 for the value kept
 * in the older per-account store and pass it only as the default, so a value written here always
 * wins. The enabled flag and the now-date have no such fallback. Each fallback getter builds a new
 * AutoUploadPreferences_v1 on every call, which looks up the login account through
 * LGCloudPreferences and opens that account's older store.
 */
package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoUploadPreferences extends BasePreferences {

	private AutoUploadPreferences() {
		// PREFERENCE_NAME is a compile-time constant, so it is inlined here and declaring it below
		// the constructor still passes the right name.
		super(AutoUploadPreferences.PREFERENCE_NAME);
	}

	private static final String PREFERENCE_NAME = "AutoUploadPreferneces";

	private static final AutoUploadPreferences INSTANCE = new AutoUploadPreferences();

	public static AutoUploadPreferences getInstance() {
		return AutoUploadPreferences.INSTANCE;
	}

	/*
	 * Flag for auto upload enabled
	 */
	public void setAutoUploadEnabled(Context context, boolean enabled){
		setValue(context, "AUTO_UPLOAD_ENABLED", enabled);
	}
	
	public boolean isAutoUploadEnabled(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Unlike the getters below, this one consults only the current store and reads false until
		// set.
		return preferences.getBoolean("AUTO_UPLOAD_ENABLED", false);
	}
	
	/*
	 * A flag for only wifi network
	 */
	public void setOnlyWifi(Context context, boolean onlyWifi){
		setValue(context, "AUTO_UPLOAD_ONLY_WIFI", onlyWifi);
	}
	
	public boolean isOnlyWifi(Context context){
		// The older store is read first even when the key below is set; when neither store has a
		// value the result is true, the older store's own default.
		boolean isOnlyWifi = new AutoUploadPreferences_v1(context).isOnlyWifiEnabled();
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean("AUTO_UPLOAD_ONLY_WIFI", isOnlyWifi);
	}
	
	/* 
	 * A integer flag for power state
	 */
	public void setPowerOption(Context context, int powerOption){
		setValue(context, "AUTO_UPLOAD_POWER_OPTION", powerOption);
	}
	
	public int getPowerOption(Context context){
		// Older string values become 1, 2 or 3 as mapped in
		// AutoUploadPreferences_v1.getPowerOption; with nothing stored anywhere the result is 2.
		int isPowerOption = new AutoUploadPreferences_v1(context).getPowerOption();
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt("AUTO_UPLOAD_POWER_OPTION", isPowerOption);
	}
	
	/*
	 * A integer flag for target contents
	 */
	public void setTargetOption(Context context, int targetOption){
		setValue(context, "AUTO_UPLOAD_TARGET", targetOption);
	}
	
	public int getTargetOption(Context context){
		// Falls back to the mapped older media choice, which is 1 when that is absent.
		int isTargetOption = new AutoUploadPreferences_v1(context).getTargetOption();
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt("AUTO_UPLOAD_TARGET", isTargetOption);
	}
	
	/*
	 * A integer flag for selected start date option
	 */
	public void setStartOption(Context context, int startOption){
		setValue(context, "AUTO_UPLOAD_START_DATE", startOption);
	}
	
	public int getStartOption(Context context){
		// Falls back to the mapped older start-date choice, 1 when absent; for example an older
		// "2" yields 3 until a new value is written here.
		int isStartOption = new AutoUploadPreferences_v1(context).getStartOption();
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt("AUTO_UPLOAD_START_DATE", isStartOption);
	}
	
	/*
	 * A long value for selected start date milliseconds
	 */
	public void setStartCustomDate(Context context, long startCustomDate){
		setValue(context, "AUTO_UPLOAD_DATE_SETTING", startCustomDate);
	}
	
	public long getStartCustomDate(Context context){
		// Returns -1 when neither store holds a date.
		long isStartCustomDate = new AutoUploadPreferences_v1(context).getStartCustomDate();
		SharedPreferences preferences = getPreferences(context);
		return preferences.getLong("AUTO_UPLOAD_DATE_SETTING", isStartCustomDate);
	}
	
	public void setNowDate(Context context, long nowDate){
		setValue(context, "AUTO_UPLOAD_NOW_DATE", nowDate);
	}
	
	public long getNowDate(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Reads -1 until first written; there is no older-store counterpart to fall back on.
		return preferences.getLong("AUTO_UPLOAD_NOW_DATE", -1l);
	}
}
