/*
 * Lists FAQ categories and opens FAQActivity for the one tapped. The layout is built in code as a
 * FrameLayout holding a list with a progress view centred above it. onCreateEx starts an
 * asynchronous app-category request whose response fills the list adapter. A failed response or an
 * error shows a toast and closes the screen, and onDestroy cancels the request under the same tag.
 */
package com.lge.lgcloud.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.adapter.FAQCategoryAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.data.LGCAppCategoryData;
import com.lge.lgcloud.sdk.response.common.LGCAppCategoryResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.view.LGCloudProgressView;

public class FAQCategoryActivity extends BaseTopActionActivity {
	private static final int REQUEST_GET_APP_CATEGORY = 1;
	private ListView mListView;
	private FAQCategoryAdapter mListAdapter;
	private LGCCommonApi mCommonApi;
	private LGCloudProgressView mProgressView;

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setTitleText(getString(R.string.faq));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);

		FrameLayout fl = new FrameLayout(this);

		mListView = new ListView(this);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setBackgroundColor(Color.rgb(245, 245, 245));
		mListView.setOnItemClickListener(mItemClickListener);
		// -1 is MATCH_PARENT for both width and height; the -2 values below are WRAP_CONTENT.
		fl.addView(mListView, (-1), (-1));

		mProgressView = new LGCloudProgressView(this);
		fl.addView(mProgressView, new FrameLayout.LayoutParams((-2), (-2), Gravity.CENTER));

		setContentView(fl);

		mCommonApi = new LGCCommonApi(this);

		String languageCode = LGCSession.getInstance().getLanguageCode();
		// The request carries the session's language code and reports back to mApiDelegate under
		// REQUEST_GET_APP_CATEGORY.
		mCommonApi.getAppCategoryAsync(REQUEST_GET_APP_CATEGORY, null, languageCode, mApiDelegate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels under the same tag used when the request was started.
		mCommonApi.cancelRequest(REQUEST_GET_APP_CATEGORY);
	}

	private LGCBaseApi.LGCApiDelegate<LGCAppCategoryResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCAppCategoryResponse>() {

		@Override
		public void onResponse(int tag, LGCAppCategoryResponse response) {
			// The spinner is hidden on every response, before the success check.
			mProgressView.setVisibility(View.GONE);

			if (response.isSuccess()) {
				mListAdapter = new FAQCategoryAdapter(FAQCategoryActivity.this, response);
				mListView.setAdapter(mListAdapter);
			} else {
				showToast(R.string.error_common);
				finish();
			}
		}

		@Override
		public void onError(int tag, Exception e) {
			showToast(R.string.error_common);
			finish();
		}

		@Override
		public void onCanceled(int tag) {
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mListAdapter is set only on success. Before that the list has no adapter and no
			// items, so no tap can reach this code.
			LGCAppCategoryData category = mListAdapter.getItem(position);
			final Intent intent = new Intent(FAQCategoryActivity.this, FAQActivity.class);
			intent.putExtra(FAQActivity.KEY_CATEGORY_ID, category.getId());
			startActivity(intent);
		}
	};
}
