/*
 * Lays out the list data as a grid: the base adapter asks getViewEx for each row view and
 * setColumnView for each cell, and this class fills the cell from the data at that position. The
 * column count comes from orientation and screen density, so it is set in the constructor and
 * again on each configuration change. Three shared structures drive later updates: the selection
 * set, the set of every row view ever created, and a map from each data item to the row it was
 * last bound to. Mode and select-all changes walk the row set, while single-item changes and
 * display refreshes go through the map.
 */
package com.lge.lgcloud.adapter.list;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.adapter.MultiplexColumnAdapter;
import com.lge.lgcloud.row.LGCGridColumn;
import com.lge.lgcloud.row.LGCGridRow;
import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * grid형식의 adapter<br/>
 * 
 */
public class LGCGridAdapter extends MultiplexColumnAdapter<LGCGridRow> implements
		ILGCListAdapter {

    /**
     * Created on the constructing thread, so select-all redraws run later on that thread's looper.
     */
    private Handler mHandler = new Handler();
    
	private Context mContext;
	private ArrayList<LGCListData> mLGCListDatas;
	private DisplayMetrics mDisplayMetrics;

	/**
	 * Holds the selected items in no order; it can briefly keep items already dropped from the
	 * list until notifyDataSetChanged prunes it.
	 */
	private HashSet<LGCListData> mSelectedDataSet;

	private boolean mModifyMode;

	/**
	 * Every row view this adapter has built, recycled or not, so mode and selection changes can
	 * redraw rows that are on screen now.
	 */
	private HashSet<LGCGridRow> mGridRowSet;

	private int mColumnCount;

	private GridAdapterDelegate mDelegate;
	/**
	 * Grows as cells are bound and is never cleared, so a row found here may since show other
	 * data.
	 */
	private HashMap<LGCListData, LGCGridRow> mDataRowMatchMap;

	/**
	 * LGCGridAdapter를 생성합니다.<br />
	 * 
	 * @param context
	 */
	public LGCGridAdapter(Context context) {
		super();
		mContext = context;
		mLGCListDatas = new ArrayList<LGCListData>();
		mSelectedDataSet = new HashSet<LGCListData>();
		mGridRowSet = new HashSet<LGCGridRow>();
		mDataRowMatchMap = new HashMap<LGCListData, LGCGridRow>();
		// Must be read before onConfigurationChanged below, which compares its densityDpi to pick
		// the column count.
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();

		onConfigurationChanged(context.getResources().getConfiguration());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getListDataCount()
	 */
	@Override
	public int getItemCount() {
		return mLGCListDatas.size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see MultiplexColumnAdapter#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return mColumnCount;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see MultiplexColumnAdapter#setColumnView(int, int, int, View)
	 */
	@Override
	public void setColumnView(final int column, final int columnId,
			final int position, final LGCGridRow convertView) {

		// The position indexes the flat data list, not a row; columnId picks the cell within the
		// row that shows it.
		final LGCListData data = mLGCListDatas.get(position);

		convertView.setData(columnId, data);
		int visibility = mModifyMode ? View.VISIBLE : View.GONE;
		convertView.setCheckVisibility(columnId, visibility);
		// Checked state is rebuilt from the selection set on every bind, so a recycled cell never
		// keeps a stale check.
		convertView.setChecked(columnId, mSelectedDataSet.contains(data));

		mDataRowMatchMap.put(data, convertView);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see MultiplexColumnAdapter#clearColumnView(int, int, View)
	 */
	public void clearColumnView(final int position, final int columnId,
			final LGCGridRow convertView) {

		// Called for cells that are about to be recycled, letting the row drop whatever that cell
		// held.
		convertView.onMovedToScrapHeap(columnId);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see MultiplexColumnAdapter#getViewEx(int, LGCGridRow, ViewGroup)
	 */
	@Override
	public LGCGridRow getViewEx(final int position,
			final LGCGridRow convertView, final ViewGroup parent) {
		LGCGridRow gridRow = convertView;
		if (gridRow == null) {
			// New rows get the click delegate and join mGridRowSet; recycled rows already have
			// both.
			gridRow = new LGCGridRow(mContext);
			gridRow.setDelegate(mGridRowDelegate);
			mGridRowSet.add(gridRow);
		}

		// Runs on every call, recycled rows included, so a row built for 3 columns relays out to 5
		// after a rotation.
		gridRow.reloadColumn(mColumnCount);

		return gridRow;
	}

	/**
	 * position의 데이터를 얻습니다.<br />
	 * 
	 * @param position
	 * @return
	 */
	public LGCListData getItem(final int position) {
		return mLGCListDatas.get(position);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#add(LGCListData)
	 */
	@Override
	public void add(final LGCListData listData) {
		// None of the add, clear or remove methods refresh the view; the caller must call
		// notifyDataSetChanged afterwards.
		mLGCListDatas.add(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#add(int, LGCListData)
	 */
	@Override
	public void add(final int index, final LGCListData listData) {
		mLGCListDatas.add(index, listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#addAll(List<LGCListData>)
	 */
	@Override
	public void addAll(final List<LGCListData> listDatas) {
		mLGCListDatas.addAll(listDatas);
	}

	/**
	 * After clear the selection set is only emptied here, so getSelectedListDataCount can still
	 * count removed items until this runs.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Selected entries that the list no longer holds leave the selection.
		mSelectedDataSet.retainAll(new HashSet<LGCListData>(mLGCListDatas));
		super.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#clear()
	 */
	@Override
	public void clear() {
		mLGCListDatas.clear();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#remove(LGCListData)
	 */
	@Override
	public void remove(final LGCListData listData) {
		mLGCListDatas.remove(listData);
		mSelectedDataSet.remove(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setModifyMode(boolean)
	 */
	@Override
	public void setModifyMode(final boolean modify) {
		mModifyMode = modify;

		// Entering or leaving modify mode always starts from an empty selection.
		mSelectedDataSet.clear();

		int visibility = mModifyMode ? View.VISIBLE : View.GONE;
		int columnCount = getColumnCount();

		// Only rows built so far are touched; rows built later take visibility and checks from
		// setColumnView.
		for (LGCGridRow row : mGridRowSet) {
			for (int column = 0; column < columnCount; column++) {
				row.setCheckVisibility(column, visibility);
				row.setChecked(column, false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#isModifyMode()
	 */
	@Override
	public boolean isModifyMode() {
		return mModifyMode;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setSelectedAll(boolean)
	 */
	@Override
	public void setSelectedAll(final boolean selected) {
		// Adding to a set means items selected before are not counted twice: with 4 items, 2
		// already selected, the set ends with 4.
		LGCListData[] datas = mLGCListDatas.toArray(new LGCListData[0]);

		if (selected) {
			for (LGCListData data : datas) {
				mSelectedDataSet.add(data);
			}
		} else {
			mSelectedDataSet.clear();
		}

        // The check boxes are updated in a posted task, after this call returns, so a caller
        // reading them right away still sees the old state.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                int columnCount = getColumnCount();

                for (LGCGridRow row : mGridRowSet) {
                    for (int column = 0; column < columnCount; column++) {
                        row.setChecked(column, selected);
                    }
                }
            }
        });
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setSelectedData(LGCListData, boolean)
	 */
	@Override
	public void setSelectedData(final LGCListData listData,
			final boolean selected) {
		if (selected) {
			mSelectedDataSet.add(listData);
		} else {
			mSelectedDataSet.remove(listData);
		}

		// Only a row still in the map is redrawn; otherwise the new state shows when the cell is
		// next bound.
		LGCGridRow row = mDataRowMatchMap.get(listData);
		if (row != null) {
			int columnId = row.getColumnPosition(listData);
			// When getColumnPosition gives -1 the row is left untouched and only the selection set
			// changes.
			if (columnId != -1) {
				row.setChecked(columnId, selected);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#isSelectedData(LGCListData)
	 */
	@Override
	public boolean isSelectedData(final LGCListData listData) {
		return mSelectedDataSet.contains(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getSelectedListDataCount()
	 */
	@Override
	public int getSelectedListDataCount() {
		return mSelectedDataSet.size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getSelectedDatas()
	 */
	@Override
	public LGCListData[] getSelectedDatas() {
		return mSelectedDataSet.toArray(new LGCListData[0]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getListData(int)
	 */
	@Override
	public LGCListData getListData(final int position) {
		return mLGCListDatas.get(position);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getListDataCount()
	 */
	@Override
	public int getListDataCount() {
		return getItemCount();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#onConfigurationChanged(Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// At 320 dpi or above one more column fits: portrait 4 instead of 3, landscape 6
			// instead of 5.
			if (DisplayMetrics.DENSITY_XHIGH <= mDisplayMetrics.densityDpi) {
				mColumnCount = 4;
			} else {
				mColumnCount = 3;
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (DisplayMetrics.DENSITY_XHIGH <= mDisplayMetrics.densityDpi) {
				mColumnCount = 6;
			} else {
				mColumnCount = 5;
			}
			break;
		// Other orientations keep the previous count, which is 0 if no count was ever set.
		default:
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#release()
	 */
	@Override
	public void release() {
		// don't care.
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setDisplayChange(LGCListData)
	 */
	@Override
	public void setDisplayChange(LGCListData listData) {
		// Rebinds only the visible cell's data; check state and visibility are left as they are.
		LGCGridRow row = mDataRowMatchMap.get(listData);
		if (row != null) {
			int columnId = row.getColumnPosition(listData);
			if (columnId != -1) {
				row.setData(columnId, listData);
			}
		}
	}

	/**
	 * View가 눌렸을때 동작을 정의합니다.<br />
	 * 
	 */
	public interface GridAdapterDelegate {

		/**
		 * 인자로 넘어온 View가 눌리는 경우 호출됩니다.<br />
		 * 
		 * @param adapter	adapter
		 * @param parent	row
		 * @param child		column
		 * @param data	data
		 */
		public void onClick(LGCGridAdapter adapter, LGCGridRow parent,
				LGCGridColumn child, LGCListData data);
	}

	/**
	 * GridAdapterDelegate를 설정합니다.<br >
	 * 
	 * @param delegate
	 */
	public void setDelegate(final GridAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * View가 눌리는 경우 호출되는 delegate.
	 */
	private LGCGridRow.GridRowDelegate mGridRowDelegate = new LGCGridRow.GridRowDelegate() {

		@Override
		public void onClick(final LGCGridRow parent, final LGCGridColumn child,
				final LGCListData data) {
			// With no delegate set, clicks are dropped.
			if (mDelegate != null) {
				mDelegate.onClick(LGCGridAdapter.this, parent, child, data);
			}

		}
	};

}
