/*
 * Backs a single-column picker list where each list position is the data index shown by one
 * PickerListRow. Select mode and selected indexes are held here, and each change calls
 * notifyDataSetChanged so rows rebind through getView; release stops the loads of every row the
 * adapter built.
 */
package com.lge.lgcloud.adapter.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.row.PickerListRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picker list of groups or of items. Positions are data indexes; selection is kept by position
 * and only means something in select mode (item lists).
 */
public class PickerListAdapter extends BaseAdapter implements IPickerAdapter {

	private Context mContext;
	private List<? extends BaseMediaData> mDatas;
	private HashSet<Integer> mSelectedSet = new HashSet<Integer>();
	/**
	 * Rows created by getView, kept so release reaches rows that are off screen as well.
	 */
	private HashSet<PickerListRow> mRowSet = new HashSet<PickerListRow>();
	private boolean mSelectMode;

	public PickerListAdapter(Context context, List<? extends BaseMediaData> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView only ever creates PickerListRow views for this list.
		PickerListRow row = (PickerListRow) convertView;
		if (row == null) {
			row = new PickerListRow(mContext);
			mRowSet.add(row);
		}
		// Rebinds on every call, so a reused row shows the current select mode and check state.
		row.setData(mDatas.get(position), mSelectMode, isSelected(position));
		return row;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// A list keeps its layout in every orientation.
	}

	@Override
	public void setSelected(int pos, boolean newSelected) {
		if (newSelected) {
			mSelectedSet.add(pos);
		} else {
			mSelectedSet.remove(pos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getSelectedSize() {
		return mSelectedSet.size();
	}

	@Override
	public boolean isSelected(int pos) {
		return mSelectedSet.contains(pos);
	}

	@Override
	public void setAllSelected(boolean selected) {
		mSelectedSet.clear();
		// Select-all fills indexes 0 to size minus 1 only in select mode; otherwise the set just
		// ends empty.
		if (selected && mSelectMode) {
			for (int i = 0; i < mDatas.size(); i++) {
				mSelectedSet.add(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isAllSelected() {
		// False for an empty list even in select mode.
		return mSelectMode && !mDatas.isEmpty() && mSelectedSet.size() == mDatas.size();
	}

	@Override
	public void clearSelected() {
		setAllSelected(false);
	}

	@Override
	public void setSelectMode(boolean isSelectMode) {
		mSelectMode = isSelectMode;
		notifyDataSetChanged();
	}

	/**
	 * The selected entries in list order.
	 */
	@Override
	public ArrayList<BaseMediaData> getSelectList() {
		ArrayList<BaseMediaData> selectList = new ArrayList<BaseMediaData>();
		for (int i = 0; i < mDatas.size(); i++) {
			// Walking the data rather than the set gives list order whatever the click order.
			if (mSelectedSet.contains(i)) {
				selectList.add(mDatas.get(i));
			}
		}
		return selectList;
	}

	/**
	 * Stops the thumbnail loads of every row this adapter made.
	 */
	@Override
	public void release() {
		for (PickerListRow row : mRowSet) {
			row.onMovedToScrapHeap();
		}
	}
}
