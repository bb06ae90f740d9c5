/*
 * Holds one service entry for a user, read from a JSON object. Eight fields are kept as strings,
 * and two are converted to booleans through LGCConvertUtils with false as the fallback.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;

import org.json.JSONObject;

public class LGCUserServiceData {

	private String mRegDtime;
	private String mHdqtrEmailAddr;
	private String mSrvcDefUrl;
	private String mAuthCode;
	private String mModDtime;
	private String mJoinSts;
	private String mSrvcCode;
	private String mSrvcName;
	private boolean mMbrBadYn;
	private boolean mPayYn;

	public LGCUserServiceData(JSONObject xml) {
		// optString returns an empty string for an absent key, so missing fields read as empty
		// text rather than null.
		mRegDtime = xml.optString("regDtime");
		mHdqtrEmailAddr = xml.optString("hdqtrEmailAddr");
		mSrvcDefUrl = xml.optString("srvcDefUrl");
		mAuthCode = xml.optString("authCode");
		mModDtime = xml.optString("modDtime");
		mJoinSts = xml.optString("joinSts");
		mSrvcCode = xml.optString("srvcCode");
		mSrvcName = xml.optString("srvcName");
		// The two flags are read as text first, so an absent key passes an empty string to the
		// conversion along with the false fallback.
		mMbrBadYn = LGCConvertUtils.convertToBoolean(xml.optString("mbrBadYn"), false);
		mPayYn = LGCConvertUtils.convertToBoolean(xml.optString("payYn"), false);
	}

	public String getRegDtime() {
		return mRegDtime;
	}

	public String getHdqtrEmailAddr() {
		return mHdqtrEmailAddr;
	}

	public String getSrvcDefUrl() {
		return mSrvcDefUrl;
	}

	public String getAuthCode() {
		return mAuthCode;
	}

	public String getModDtime() {
		return mModDtime;
	}

	public String getJoinSts() {
		return mJoinSts;
	}

	public String getSrvcCode() {
		return mSrvcCode;
	}

	public String getSrvcName() {
		return mSrvcName;
	}

	public boolean isMbrBadYn() {
		return mMbrBadYn;
	}

	public boolean isPayYn() {
		return mPayYn;
	}

}
