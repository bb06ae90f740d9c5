/*
 * Reads auto-upload settings from an older per-account SharedPreferences file and converts its
 * string options into the integer codes that AutoUploadPreferences uses as defaults. The
 * constructor picks the file once from the current login account, so an instance reflects the
 * account stored when it was built, and all getters read that file.
 */
package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoUploadPreferences_v1 {

	public static final String LGCLOUD_PREFS = "preference_";
	public static final String PREF_AUTO_UPLOAD_ON_OFF = "auto_upload_on_off";

	private SharedPreferences mPreferences;
	private Context mContext;
	
	public AutoUploadPreferences_v1(Context context){
		mContext = context;
		
		initializemPreferences(mContext);
	}
	
	
	public void initializemPreferences(Context context) {
		LGCloudPreferences LGCPreferences = LGCloudPreferences.getInstance();
		// The account comes from LGCloudPreferences, so it must be stored there before the right
		// file can be found; lower-casing makes accounts that differ only in case share one file.
		String account = LGCPreferences.getLoginAccount(context);
		String acctHash = account.toLowerCase();

		// The name is "preference_" followed by the decimal String.hashCode of the account;
		// hashCode can be negative, so the suffix may start with a minus sign.
		String PREFERENCES_NAME = LGCLOUD_PREFS + String.valueOf(acctHash.hashCode());
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean isAutoUploadEnabled() {
		return mPreferences.getBoolean("auto_upload_on", false);
	}
	
	public boolean isOnlyWifiEnabled() {
		return mPreferences.getBoolean("auto_upload_wifi_option", true);
	}

	
	/*
	 * Maps the legacy string option to the current integer value
	 */
	public int getPowerOption() {
		// 2 is the result for a missing value and for any string other than "0" or "2"; for
		// example "0" becomes 1, "1" stays 2 and "2" becomes 3.
		int PowerOption = 2;
		String powerOption = mPreferences.getString("auto_upload_power_option", null);
		
		if(powerOption != null){
			if(powerOption.equalsIgnoreCase("0")){
				PowerOption = 1;
			} else if (powerOption.equalsIgnoreCase("2")){
				PowerOption = 3;
			}
		} 
		return PowerOption;
	}
	
	
	public int getTargetOption() {
		// A missing or unrecognised value yields 1; otherwise the stored digit is shifted up by
		// one, so "0" becomes 1 and "2" becomes 3.
		int targetOption = 1;
		String targetoption = mPreferences.getString("auto_upload_select_media", null);
		
		if(targetoption == null){		
			
		} else if(targetoption.equalsIgnoreCase("0")){
			targetOption = 1;
		} else if(targetoption.equalsIgnoreCase("1")){
			targetOption = 2;
		} else if(targetoption.equalsIgnoreCase("2")){
			targetOption = 3;
		}
		
		return targetOption;
	}
	
	
	public int getStartOption() {
		// Same mapping as getTargetOption: missing or unrecognised gives 1, and "0" to "2" give 1
		// to 3.
		int StartOption = 1;
		String startoption = mPreferences.getString("auto_upload_target_date_option", null);
		
		if(startoption == null){		
			
		} else if(startoption.equalsIgnoreCase("0")){
			StartOption = 1;
		} else if(startoption.equalsIgnoreCase("1")){
			StartOption = 2;
		} else if(startoption.equalsIgnoreCase("2")){
			StartOption = 3;
		}
		
		return StartOption;
	}
	
	public long getStartCustomDate() {
		// -1 marks that no target date was saved.
		long date_setting = mPreferences.getLong("auto_upload_target_date", -1L);
		return date_setting;
	}
}
