/*
 * Supplies the page title, the server-relative path and a country/language query string to
 * BaseWebViewActivity for the account terms page, and passes false to its
 * setFinishWhenInvalidSession setting.
 */
package com.lge.lgcloud.activity.term;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class AccountTermActivity extends BaseWebViewActivity {
	
	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.term_of_account_conditions);
	}

	@Override
	protected String getLoadUrl() {
		return "/mcloud/m_account_terms";
	}

	@Override
	protected String getParams(String countryCode, String languageCode) {
		// Both codes are inserted as given, without URL encoding; for example "US" and "en" give
		// "country=US&lang=en", and a null code becomes the text "null".
		return String.format("country=%s&lang=%s", countryCode, languageCode);
	}

	
}
