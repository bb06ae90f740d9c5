/*
 * Shows a list of countries fetched from the server and returns the one the user taps to the
 * calling activity. onCreateEx builds a plain ListView in code, shows a progress dialog and
 * requests the country codes, and the response fills a LocaleListAdapter. A tap puts that row's
 * LGCCountryCodeData into the result intent under LGCCountryCodeData.INTENT_FILTER with RESULT_OK.
 */
package com.lge.lgcloud.activity.member;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.adapter.LocaleListAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.data.LGCCountryCodeData;
import com.lge.lgcloud.sdk.response.common.LGCCounryCodesResponse;

import java.util.ArrayList;
import java.util.List;

public class LocaleSelectActivity extends BaseTopActionActivity {

	private static final int REQUEST_GET_COUNTRY = 1;
	private LGCCommonApi mCommonApi;
	private LocaleListAdapter mListAdapter;
	private ListView mListView;
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View row, int position, long id) {
			// Rows exist only once the response has set mListAdapter, so the position indexes the
			// loaded country list.
			LGCCountryCodeData selectedCountry = mListAdapter.getItem(position);
			Intent data = new Intent();
			data.putExtra(LGCCountryCodeData.INTENT_FILTER, selectedCountry);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
		setTitleText(getString(R.string.select_country));
		setHiddenLeftBack(true);
		setHiddenTogglList(true);
		setHiddenRightBack(false);

		mListView = new ListView(this);
		// The transparent selector, missing dividers and white background give a flat list.
		// 0xFFFFFFFF is opaque white in ARGB.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setBackgroundColor(0xFFFFFFFF);
		mListView.setOnItemClickListener(mItemClickListener);

		mCommonApi = new LGCCommonApi(this);

		setContentView(mListView);
		showProgressDialog();
		mCommonApi.getCountryCodesAsync(REQUEST_GET_COUNTRY, null,
				new LGCBaseApi.LGCApiDelegate<LGCCounryCodesResponse>() {

					@Override
					public void onResponse(int requestTag, LGCCounryCodesResponse response) {
						if (response.isSuccess()) {
							dismissProgressDialog();
							// Items are copied one by one into a list sized to the response
							// length; a length of zero yields an empty list.
							int length = response.length();
							List<LGCCountryCodeData> countryList = new ArrayList<LGCCountryCodeData>(length);
							for (int i = 0; i < length; i++) {
								LGCCountryCodeData data = response.getItem(i);
								countryList.add(data);
							}
							mListAdapter = new LocaleListAdapter(LocaleSelectActivity.this, countryList);
							mListView.setAdapter(mListAdapter);
						} else {
							// A failed response is handled like a transport error: a toast, then
							// finish without setResult, so the caller gets the default canceled
							// result.
							onError(requestTag, new Exception(response.getMessage()));
						}
					}

					@Override
					public void onError(int requestTag, Exception e) {
						dismissProgressDialog();
						showToast(R.string.error_common);
						finish();
					}

					@Override
					public void onCanceled(int requestTag) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the country request if it is still pending when the screen closes.
		mCommonApi.cancelRequest(REQUEST_GET_COUNTRY);
	}
}
