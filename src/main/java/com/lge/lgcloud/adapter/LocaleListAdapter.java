/*
 * Adapts a list of LGCCountryCodeData to LocaleListRow views, reusing recycled rows and marking
 * the last entry with an end line.
 */
package com.lge.lgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lge.lgcloud.row.LocaleListRow;
import com.lge.lgcloud.sdk.data.LGCCountryCodeData;

import java.util.List;

public class LocaleListAdapter extends BaseAdapter {

	private Context mContext;
	private List<LGCCountryCodeData> mLocaleList;
	
	public LocaleListAdapter(Context context, List<LGCCountryCodeData> localeList) {
		mContext = context;
		mLocaleList = localeList;
	}
	
	@Override
	public int getCount() {
		return mLocaleList.size();
	}
	
	@Override
	public LGCCountryCodeData getItem(int position) {
		return mLocaleList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast directly, so the list must only hand back LocaleListRow views.
		LocaleListRow row = (LocaleListRow) convertView ;
		if (row == null) {
			row = new LocaleListRow(mContext);
		}
		
		row.setData(getItem(position));
		// True only for the final position, for example position 9 of 10 entries.
		row.setEndLine(getCount() - 1 == position );
		return row;
	}
	
	

}
