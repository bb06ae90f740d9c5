/*
 * Backs a multi-column picker grid over a list of media entries, binding each data index to one
 * slot of a PickerGridRow. Selection, select mode and column count are held here, and each change
 * to them calls notifyDataSetChanged so visible rows rebind. Rows are made in getViewEx, recorded
 * in mRowSet for release, and share one click listener that passes the cell's tag to the delegate.
 */
package com.lge.lgcloud.adapter.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.adapter.MultiplexColumnAdapter;
import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.row.PickerGridRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picker grid of items. getItem, setSelected and isSelected take data indexes, which is what the
 * delegate reports for a clicked cell. Column counts follow the cloud gallery: 3 or 4 in portrait,
 * 5 or 6 in landscape, the larger at DENSITY_XHIGH and above.
 */
public class PickerGridAdapter extends MultiplexColumnAdapter<PickerGridRow> implements IPickerAdapter {

	private Context mContext;
	private List<? extends BaseMediaData> mDatas;
	/**
	 * Data indexes of the checked entries, kept apart from the rows so a selection survives
	 * scrolling and rotation.
	 */
	private HashSet<Integer> mSelectedSet = new HashSet<Integer>();
	/**
	 * Every row created here, on screen or not, so release can stop the loads of all of them.
	 */
	private HashSet<PickerGridRow> mRowSet = new HashSet<PickerGridRow>();
	private boolean mSelectMode;
	/**
	 * Replaced by the constructor's call below; an orientation other than portrait or landscape
	 * keeps the last value.
	 */
	private int mColumnCount = 3;
	private PickerGridAdapterDelegate mDelegate;

	public PickerGridAdapter(Context context, List<? extends BaseMediaData> datas) {
		mContext = context;
		mDatas = datas;
		onConfigurationChanged(context.getResources().getConfiguration());
	}

	public void setDelegate(PickerGridAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}

	@Override
	public void setColumnView(int column, int columnId, int position, PickerGridRow convertView) {
		convertView.setData(columnId, position, mDatas.get(position), mSelectMode, isSelected(position));
	}

	@Override
	public void clearColumnView(int position, int columnId, PickerGridRow convertView) {
		convertView.clearColumn(columnId);
	}

	@Override
	public PickerGridRow getViewEx(int position, PickerGridRow convertView, ViewGroup parent) {
		PickerGridRow row = convertView;
		if (row == null) {
			row = new PickerGridRow(mContext);
			row.setOnColumnClickListener(mColumnClickListener);
			mRowSet.add(row);
		}
		// Runs on reused rows too, so a row built before a rotation gets the current slot count
		// before setColumnView fills it.
		row.reloadColumn(mColumnCount);
		return row;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// True at DENSITY_XHIGH (320 dpi) or above, so a 320 dpi screen gets 4 portrait columns
		// and 6 landscape.
		boolean xhigh = DisplayMetrics.DENSITY_XHIGH <= mContext.getResources().getDisplayMetrics().densityDpi;
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mColumnCount = xhigh ? 4 : 3;
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mColumnCount = xhigh ? 6 : 5;
		}
		notifyDataSetChanged();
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
		// Outside select mode a select-all only clears; inside it, the loop fills every index from
		// 0 to size minus 1.
		if (selected && mSelectMode) {
			for (int i = 0; i < mDatas.size(); i++) {
				mSelectedSet.add(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isAllSelected() {
		// An empty list is never all selected, and the size comparison counts on the set holding
		// only indexes below the size.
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
	 * The selected entries in grid order.
	 */
	@Override
	public ArrayList<BaseMediaData> getSelectList() {
		ArrayList<BaseMediaData> selectList = new ArrayList<BaseMediaData>();
		for (int i = 0; i < mDatas.size(); i++) {
			// Walking the data rather than the set gives grid order whatever the click order, and
			// skips stray indexes at or past the size.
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
		for (PickerGridRow row : mRowSet) {
			row.onMovedToScrapHeap();
		}
	}

	private View.OnClickListener mColumnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDelegate != null) {
				// The clicked cell's tag is cast to Integer and reported as the data index; with
				// no delegate the click is dropped.
				mDelegate.onClick(PickerGridAdapter.this, (Integer) v.getTag());
			}
		}
	};

	public interface PickerGridAdapterDelegate {
		public void onClick(PickerGridAdapter adapter, int index);
	}
}
