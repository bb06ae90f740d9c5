/*
 * Shows the FAQ web page for one category. The title, relative path and query come from the base
 * web view activity's hooks, with the category id taken from the launching intent.
 */
package com.lge.lgcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class FAQActivity extends BaseWebViewActivity {
	/**
	 * FAQCategoryActivity uses this key to pass the chosen category's id.
	 */
	public static final String KEY_CATEGORY_ID 	= "KEY_CATEGORY_ID";

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		//SortBar
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
	}

	@Override
	protected String getTitleText() { return getString(R.string.faq); }

	@Override
	protected String getLoadUrl() { return "/mcloud/m_faq"; }

	@Override
	protected String getParams(String countryCode, String languageCode) {
		Intent intent = getIntent();
		// Defaults to category 1 when the extra is missing. For example, id 7 with country "US"
		// and lang "en" gives "country=US&lang=en&category_id=7".
		int categoryId = intent.getIntExtra(KEY_CATEGORY_ID, 1);
		return String.format("country=%s&lang=%s&category_id=%d", countryCode, languageCode, categoryId);
	}
}
