/*
 * Backs a two-group expandable list. Group 0 is the wait list and shows progress; group 1 holds
 * completed items. Child rows register under their data key in mRowMap, so setProgress,
 * displayLayout and setSelectedData can update a visible row directly. mCurrentLengthMap keeps the
 * latest progress, so rows show it when they are bound again. A single HistoryQuickAction popup
 * records the item it was opened for and sends share, execute and delete to the outside delegate.
 * Modify mode adds check boxes and tracks selections in mSelectedDataSet.
 */
package com.lge.lgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.quickaction.HistoryQuickAction;
import com.lge.lgcloud.row.HistoryChildRow;
import com.lge.lgcloud.row.HistoryGroupRow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HistoryAdapter extends BaseExpandableListAdapter {
	private List<HistoryData> mWaitList;
	private List<HistoryData> mCompleteList;
	private boolean mModifyMode;
	/**
	 * Latest reported progress per data key; it keeps its value after a row is recycled, and
	 * getChildView reads it back.
	 */
	private HashMap<String, Long> mCurrentLengthMap;
	/**
	 * Maps a data key to the row currently bound to it; getChildView keeps each row under at most
	 * one key.
	 */
	private HashMap<String, HistoryChildRow> mRowMap;
	/**
	 * Every child row ever created, so mode and selection changes and release() can reach rows
	 * that are off screen.
	 */
	private HashSet<HistoryChildRow> mRowSet;
	private HistoryAdapterDelegate mDelegate;
	private ExpandableListView mListView;
	private HistoryQuickAction mQuickAction;
	/**
	 * Items checked in modify mode; setModifyMode clears it and remove() drops items from it.
	 */
	private HashSet<HistoryData> mSelectedDataSet;
	private Context mContext;
	
	private HistoryChildRow.HistoryChildRowDelegate mRowDelegate = new HistoryChildRow.HistoryChildRowDelegate() {
		@Override
		public void onStart(HistoryData data) {
			if (mDelegate != null) {
				mDelegate.onStart(data);
			}
		}
		
		@Override
		public void onPopup(View anchor, HistoryData data) {
			// The one shared popup is dismissed before it is reused; the item is stored on it so
			// the later action callbacks know their target.
			mQuickAction.dismiss();
			mQuickAction.setObject(data);
			mQuickAction.show(anchor);
			// The anchor stays highlighted until mDismissListener clears it.
			anchor.setSelected(true);
		}
		
		@Override
		public void onPause(HistoryData data) {
			if (mDelegate != null) {
				mDelegate.onPause(data);
			}
		}
		
		@Override
		public void onCancel(HistoryData data) {
			if (mDelegate != null) {
				mDelegate.onCancel(data);
			}
		}
	};
	
	private HistoryQuickAction.HistoryQuickActionDelegate mActionDelegate = new HistoryQuickAction.HistoryQuickActionDelegate() {
		@Override
		public void onShare() {
			if (mDelegate != null) {
				// The target is the item stored by onPopup, not a list position, so it stays
				// correct if rows scroll.
				mDelegate.onShare((HistoryData) mQuickAction.getObject());
			}
		}
		
		@Override
		public void onExecute() {
			if (mDelegate != null) {
				mDelegate.onExecute((HistoryData) mQuickAction.getObject());
			}
		}
		
		@Override
		public void onDelete() {
			if (mDelegate != null) {
				mDelegate.onDelete((HistoryData) mQuickAction.getObject());
			}
		}
	};
	
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Clears the highlight set by onPopup on the anchor it recorded.
			mQuickAction.getAnchor().setSelected(false);
		}
	};
	
	public HistoryAdapter(Context context, ExpandableListView listView, List<HistoryData> waitList, List<HistoryData> completeList) {
		mContext = context;
		mListView = listView;
		mWaitList = waitList;
		mCompleteList = completeList;
		mCurrentLengthMap = new HashMap<String, Long>();
		mRowMap = new HashMap<String, HistoryChildRow>();
		mRowSet = new HashSet<HistoryChildRow>();
		mSelectedDataSet = new HashSet<HistoryData>();
		mQuickAction = new HistoryQuickAction(mContext);
		mQuickAction.setArrowImageResource(R.drawable.list_menu_s_arrow_up, R.drawable.list_menu_s_arrow_down);
		mQuickAction.setOnDismissListener(mDismissListener);
		mQuickAction.setDelegate(mActionDelegate);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HistoryChildRow row = (HistoryChildRow) convertView;
		if (row == null) {
			row = new HistoryChildRow(mContext);
			row.setDelegate(mRowDelegate);
			// New rows are registered once here; recycled rows are already in the set.
			mRowSet.add(row);
		}
		
		HistoryData data = getChild(groupPosition, childPosition);
		String key = data.getKey();
		Long currentLength = mCurrentLengthMap.get(key);
		// A key with no progress report yet starts at 0.
		if (currentLength == null) {
			currentLength = 0L;
		}
		
		row.setData(data);
		row.setLastRow(isLastChild);
		row.setCheckVisibility(mModifyMode ? View.VISIBLE : View.GONE);
		row.setChecked(mSelectedDataSet.contains(data));
		row.displayLayout();
		
		// Only wait-list rows (group 0) take progress; completed rows skip it.
		if (groupPosition == 0) {
			row.setProgress(currentLength);
		}
		
		// A recycled row may still be mapped under its previous key; removing that entry first
		// keeps setProgress for the old key from painting this new item. If two rows bind the same
		// key, the later put wins.
		mRowMap.values().remove(row);
		mRowMap.put(key, row);
		
		return row;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HistoryGroupRow row = (HistoryGroupRow) convertView;
		if (row == null) {
			row = new HistoryGroupRow(mContext);
		}
		
		// The "completed" header is shown only when both groups have items
		if (groupPosition == 0 || mWaitList.size() == 0 || mCompleteList.size() == 0) {
			row.setVisibility(View.GONE);
		} else {
			row.setName(mContext.getString(R.string.completed));
			row.setVisibility(View.VISIBLE);
		}
		
		// Expanding each group as its header is drawn keeps both groups always open.
		mListView.expandGroup(groupPosition);
		
		return row;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The popup's stored item may no longer match the data, so it is closed whenever the data
		// changes.
		super.notifyDataSetChanged();
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
	}
	
	public void release() {
		for (HistoryChildRow row : mRowSet) {
			row.release();
		}
	}
	
	private List<HistoryData> getGroupList(int groupPosition) {
		List<HistoryData> list = null;
		
		switch (groupPosition) {
			// Position 0 maps to the wait list and every other position maps to the completed
			// list; getGroupCount returns 2.
			case 0: list = mWaitList; break;
			default: list = mCompleteList; break;
		}
		
		return list;
	}
	
	@Override
	public HistoryData getChild(int groupPosition, int childPosition) {
		return getGroupList(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Built from the position text, for example "1-3".hashCode(), so ids follow positions and
		// not items; hasStableIds returns false to match.
		return (groupPosition + "-" + childPosition).hashCode();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroupList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() { 
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return mWaitList.isEmpty() && mCompleteList.isEmpty();
	}
	
	public void setDelegate(HistoryAdapterDelegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * The length is stored before the row lookup, so an item that is not on screen still shows the
	 * value once it is bound.
	 */
	public void setProgress(String key, long currentLength, long totalLength) {
		mCurrentLengthMap.put(key, currentLength);
		
		HistoryChildRow row = mRowMap.get(key);
		if (row != null) {
			row.setProgress(currentLength);
		}
	}
	
	public void displayLayout(String key) {
		HistoryChildRow row = mRowMap.get(key);
		if (row != null) {
			row.displayLayout();
		}
	}
	
	/**
	 * Clears every selection and restyles every row created so far; rows not yet created pick up
	 * the mode in getChildView.
	 */
	public void setModifyMode(boolean modifyMode) {
		mModifyMode = modifyMode;
		mSelectedDataSet.clear();
		for (HistoryChildRow row : mRowSet) {
			row.setCheckVisibility(modifyMode ? View.VISIBLE : View.GONE);
			row.setChecked(false);
			row.displayLayout();
		}
	}
	
	public boolean isModifyMode() {
		return mModifyMode;
	}
	
	public void setSelectedAll(boolean isSelected) {
		// Only completed items are added to the selection, while every created row, wait-list rows
		// included, is drawn as checked. A copy of the list is iterated.
		HistoryData[] datas = mCompleteList.toArray(new HistoryData[0]);
		
		if (isSelected) {
			for (HistoryData data : datas) {
				mSelectedDataSet.add(data);
			}
		} else {
			mSelectedDataSet.clear();
		}
		
		for (HistoryChildRow row : mRowSet) {
			row.setChecked(isSelected);
			row.displayLayout();
		}
	}
	
	/**
	 * Removes the item from whichever list holds it and from the selection; notifyDataSetChanged
	 * is not called here.
	 */
	public void remove(HistoryData data) {
		mSelectedDataSet.remove(data);
		mCompleteList.remove(data);
		mWaitList.remove(data);
	}
	
	public void setSelectedData(HistoryData data, boolean isSelected) {
		if (isSelected) {
			mSelectedDataSet.add(data);
		} else {
			mSelectedDataSet.remove(data);
		}
		// The row is updated only if it is currently bound to this key; otherwise getChildView
		// reads the set later.
		HistoryChildRow row = mRowMap.get(data.getKey());
		if (row != null) {
			row.setChecked(isSelected);
			row.displayLayout();
		}
	}
	
	public boolean isSelectedData(HistoryData data) {
		return mSelectedDataSet.contains(data);
	}
	
	public int getSelectedListDataCount() {
		return mSelectedDataSet.size();
	}
	
	public HistoryData[] getSelectedDatas() {
		return mSelectedDataSet.toArray(new HistoryData[0]);
	}

	public interface HistoryAdapterDelegate {
		public void onStart(HistoryData data);
		public void onPause(HistoryData data);
		public void onCancel(HistoryData data);
		public void onShare(HistoryData data);
		public void onExecute(HistoryData data);
		public void onDelete(HistoryData data);
	}
	
}
