/*
 * Shows the notices web page, setting the title, relative path and a query of only country and
 * language through the base web view activity's hooks.
 */
package com.lge.lgcloud.activity.setting;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class NoticesActivity extends BaseWebViewActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		//SortBar
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
	}

	@Override
	protected String getTitleText() { return getString(R.string.notice); }

	@Override
	protected String getLoadUrl() { return "/mcloud/m_notice"; }

	@Override
	protected String getParams(String countryCode, String languageCode) {
		// For example, country "US" and lang "en" give "country=US&lang=en", with no further
		// parameters.
		return String.format("country=%s&lang=%s", countryCode, languageCode);
	}
}
