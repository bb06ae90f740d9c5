/*
 * Supplies BaseWebViewActivity with the terms of service title, its relative path and a
 * country/language query string, and passes false to setFinishWhenInvalidSession.
 */
package com.lge.lgcloud.activity.term;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class ServiceTermActivity extends BaseWebViewActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.term_of_service);
	}

	@Override
	protected String getLoadUrl() {
		return "/mcloud/m_terms";
	}

	@Override
	protected String getParams(String countryCode, String languageCode) {
		// Values are inserted as they are, so "US" and "en" produce "country=US&lang=en", and a
		// null code becomes "null".
		return String.format("country=%s&lang=%s", countryCode, languageCode);
	}

}
