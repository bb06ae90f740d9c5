/*
 * Gives BaseWebViewActivity the title, relative path and country/language query for the
 * cross-border transfer of personal information page, and passes false to
 * setFinishWhenInvalidSession once the base onCreateEx has run.
 */
package com.lge.lgcloud.activity.term;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseWebViewActivity;
import com.lge.lgcloud.nscreen.R;

public class PrivacyBorderCrossTransferTermActivity extends BaseWebViewActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.privacy_cross_border_transfer_policy_kr);
	}

	@Override
	protected String getLoadUrl() {
		return "/mcloud/m_agree_foreign_info_collect";
	}

	@Override
	protected String getParams(String countryCode, String languageCode) {
		// The query is built by plain substitution, so "KR" and "ko" produce "country=KR&lang=ko",
		// and a null code is written as "null".
		return String.format("country=%s&lang=%s", countryCode, languageCode);
	}

}
