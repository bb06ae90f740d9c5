/*
 * Keeps the signed-in user's session and account details in one process-wide singleton backed by a
 * single SharedPreferences file. Each getter and setter pair maps to a fixed key, and absent
 * values read back as an empty string or as -1. Country code, login time and renew time are also
 * cached in fields. Those caches fill on first read and are overwritten by their setters, so the
 * values must be changed through those setters or clearSession to stay in step with storage.
 * setSessionKey can broadcast when the key changes, and clearSession resets the caches and wipes
 * the whole file.
 */
package com.lge.lgcloud.sdk.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.lge.lgcloud.sdk.config.LGCConfig;
import com.lge.lgcloud.sdk.utils.StringUtils;

import java.util.Date;
import java.util.Locale;

public class LGCSession {

	/**
	 * Created eagerly in the static initializer, so getInstance needs no locking and every caller
	 * shares the same field caches.
	 */
	private static final LGCSession INSTANCE;

	static {
		INSTANCE = new LGCSession();
	}

	private LGCSession() {

	}

	public static LGCSession getInstance() {

		return INSTANCE;
	}

	public String getMemberNum(Context context) {

		return getStringValue(context, "MEMBER_NUM");
	}

	public void setMemberNum(Context context, String mNum) {

		setValue(context, "MEMBER_NUM", mNum);
	}

	public String getServiceName(Context context) {

		return getStringValue(context, "SERVICE_NAME");
	}

	public void setServiceName(Context context, String serviceName) {

		setValue(context, "SERVICE_NAME", serviceName);
	}

	public String getServiceUrl(Context context) {

		return getStringValue(context, "SERVICE_URL");
	}

	public void setServiceUrl(Context context, String serviceUrl) {

		setValue(context, "SERVICE_URL", serviceUrl);
	}
	
	private String mCountryCode;

	/**
	 * Checks the cache, then the stored value, then the default locale's country, and caches the
	 * first non-empty one. A locale fallback therefore sticks until setCountryCode or clearSession
	 * replaces it.
	 */
	public String getCountryCode(Context context) {

		if (StringUtils.isEmpty(mCountryCode)) {
			mCountryCode = getStringValue(context, "COUNTRY_CODE");
		}

		if (StringUtils.isEmpty(mCountryCode)) {
			Locale locale = Locale.getDefault();
			mCountryCode = locale.getCountry();
		}

		return mCountryCode;
	}

	public void setCountryCode(Context context, String code) {
		setValue(context, "COUNTRY_CODE", code);
		this.mCountryCode = code;
	}

	public String getSessionKey(Context context) {

		String session = getStringValue(context, "SESSION_KEY");
		return session;
	}

	/**
	 * A non-null key that differs from the stored one yields SESSION_SET, and null yields
	 * SESSION_CLEAR. Setting the same key again sends nothing, and because an absent key reads as
	 * empty, setting an empty string after a clear also sends nothing. The broadcast is sent only
	 * after the value is committed, so receivers that read the key see the new one.
	 */
	public void setSessionKey(Context context, String key, boolean sendBroadcast) {

		String action = null;
		String keyPrev = getSessionKey(context);

		if (key != null) {
			if (!key.equals(keyPrev)) {
				action = "com.lge.lgcloud.sdk.action.SESSION_SET";
			}

		} else {
			action = "com.lge.lgcloud.sdk.action.SESSION_CLEAR";
		}

		setValue(context, "SESSION_KEY", key);

		if (null != action && sendBroadcast) {
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * For country BR the code "BP" is looked up instead of the locale language. If LGCConfig
	 * returns an empty code, the three-letter ISO language is used instead. The result is
	 * upper-cased, e.g. a lookup result of "en" is returned as "EN".
	 */
	public String getLanguageCode() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String cloudLangCode = null;
		if ("BR".equalsIgnoreCase(country)) {
			cloudLangCode = "BP";
		} else {
			cloudLangCode = locale.getLanguage();
		}

		cloudLangCode = LGCConfig.getLanguageCode(cloudLangCode);
		if (StringUtils.isEmpty(cloudLangCode)) {
			cloudLangCode = locale.getISO3Language();
		}
		cloudLangCode = cloudLangCode.toUpperCase();
		return cloudLangCode;
	}

	private long mLoginTime = -1;

	public long getLoginTime(Context context) {

		// -1 marks an unloaded cache. A missing stored value also reads as -1, so preferences are
		// read again on every call until a time is saved.
		if (mLoginTime == -1) {
			mLoginTime = getLongValue(context, "LOGIN_TIME");
		}

		return mLoginTime;
	}

	public void setLoginTime(Context context, long time) {

		setValue(context, "LOGIN_TIME", time);

		mLoginTime = time;
	}

	// Session renew time
	private long mRenewTime = -1;

	public long getRenewTime(Context context) {

		if (mRenewTime == -1) {
			mRenewTime = getLongValue(context, "RENEW_TIME");
		}

		return mRenewTime;
	}

	public void setRenewTime(Context context, long time) {

		setValue(context, "RENEW_TIME", time);

		mRenewTime = time;
	}

	/**
	 * With nothing stored, the default -1 becomes a Date one millisecond before the epoch. A null
	 * date is saved as 0, the epoch itself.
	 */
	public Date getJoinDate(Context context) {

		return new Date(getLongValue(context, "JOIN_DATE"));
	}

	public void setJoinDate(Context context, Date joindate) {

		if (joindate != null) {
			setValue(context, "JOIN_DATE", joindate.getTime());

		} else {
			setValue(context, "JOIN_DATE", 0L);
		}
	}

	public String getEmail(Context context) {

		return getStringValue(context, "EMAIL");
	}

	public void setEmail(Context context, String data) {

		setValue(context, "EMAIL", data);
	}

	public boolean isValidSession(Context context) {

		String session = getSessionKey(context);
		if (!StringUtils.isEmpty(session)) {
			return true;
		}

		return false;
	}

	public void clearSession(Context context) {
		this.clearSession(context, true);
	}

	/**
	 * Country code and session key go through their setters first, so the field cache is reset and
	 * the clear broadcast can fire. The time caches then go back to -1, and every stored entry is
	 * removed, agreement flags included.
	 */
	public void clearSession(Context context, boolean sendBroadcast) {
		setCountryCode(context, null);
		setSessionKey(context, null, sendBroadcast);
		mRenewTime = -1;
		mLoginTime = -1;

		getPreferences(context).edit().clear().commit();
	}

	/** Cloud service agreement */
	public boolean isAgreeCloudTerms(Context context) {

		return getPreferences(context).getBoolean("AGREE_CLOUD_TERMS", false);
	}

	/** Account service agreement */
	public boolean isAgreeAccountTerms(Context context) {

		return getPreferences(context).getBoolean("AGREE_ACCOUNT_TERMS", false);
	}

	public void setAgreeCloudTerms(Context context, boolean flag) {

		setValue(context, "AGREE_CLOUD_TERMS", flag);
	}

	public void setAgreeAccountTerms(Context context, boolean flag) {

		setValue(context, "AGREE_ACCOUNT_TERMS", flag);
	}

	// ===========================================================
	// PREFERENCE
	// ===========================================================

	private void setValue(Context context, String key, boolean value) {

		// commit writes synchronously, so a read right after any setter sees the new value.
		SharedPreferences pref = getPreferences(context);
		pref.edit().putBoolean(key, value).commit();
	}

	/**
	 * Putting a null string removes the key, which then reads back as empty.
	 */
	private void setValue(Context context, String key, String value) {

		SharedPreferences pref = getPreferences(context);
		pref.edit().putString(key, value).commit();
	}

	private void setValue(Context context, String key, long value) {

		SharedPreferences pref = getPreferences(context);
		pref.edit().putLong(key, value).commit();
	}

	private String getStringValue(Context context, String key) {

		return getPreferences(context).getString(key, "");
	}

	private long getLongValue(Context context, String key) {

		return getPreferences(context).getLong(key, -1);
	}

	/**
	 * The file is named after this class and opened through the application context. Above API
	 * level 10 it is opened with MODE_MULTI_PROCESS, so other processes of the app reread it;
	 * otherwise it uses private mode 0.
	 */
	private SharedPreferences getPreferences(Context context) {

		Context appContext = context.getApplicationContext();
		SharedPreferences pref = null;
		if (10 < Build.VERSION.SDK_INT) {
			pref = appContext.getSharedPreferences(LGCSession.class.getName(), Context.MODE_MULTI_PROCESS);
		} else {
			pref = appContext.getSharedPreferences(LGCSession.class.getName(), 0);
		}

		return pref;
	}
}
