/*
 * Adapts an LGCAppCategoryResponse to a list of FAQCategoryRow views that show each category name
 * and mark the final row.
 */
package com.lge.lgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lge.lgcloud.row.FAQCategoryRow;
import com.lge.lgcloud.sdk.data.LGCAppCategoryData;
import com.lge.lgcloud.sdk.response.common.LGCAppCategoryResponse;

public class FAQCategoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private LGCAppCategoryResponse mResponse;
	
	public FAQCategoryAdapter(Context context, LGCAppCategoryResponse response) {
		mContext = context;
		mResponse = response;
	}

	@Override
	public int getCount() {
		return mResponse.length();
	}

	@Override
	public LGCAppCategoryData getItem(int position) {
		return mResponse.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused after a cast, so the list must only pass back FAQCategoryRow
		// instances.
		FAQCategoryRow row = (FAQCategoryRow) convertView ;
		if (row == null) {
			row = new FAQCategoryRow(mContext);
		}
		
		LGCAppCategoryData data = getItem(position);
		
		row.setName(data.getCategory());
		// Only the final position, for example 4 of 5 items, gets the last-row flag.
		row.setLastRow(position == getCount() - 1);
		
		return row;
	}

}
