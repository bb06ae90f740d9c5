package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference singletons: each names its own private SharedPreferences file, reads it
 * through getPreferences and writes one value at a time through setValue.
 */
public abstract class BasePreferences {

	private final String mPreferenceName;

	protected BasePreferences(String preferenceName) {
		mPreferenceName = preferenceName;
	}

	protected SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
	}

	protected void setValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	protected void setValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	protected void setValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	protected void setValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
