/*
 * Overrides BaseWebViewActivity's title, path and query hooks for the privacy policy page, and
 * passes false to setFinishWhenInvalidSession after the base onCreateEx has run.
 */
package com.lge.lgcloud.activity.term;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class PrivateInfoTermActivity extends BaseWebViewActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.privacy_policy);
	}

	@Override
	protected String getLoadUrl() {
		return "/mcloud/m_private";
	}

	@Override
	protected String getParams(String countryCode, String languageCode) {
		// Plain substitution without encoding: "KR" and "ko" give "country=KR&lang=ko", and a null
		// code shows up as "null".
		return String.format("country=%s&lang=%s", countryCode, languageCode);
	}

}
