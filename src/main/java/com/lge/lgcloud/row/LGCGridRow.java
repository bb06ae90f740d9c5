package com.lge.lgcloud.row;

import android.content.Context;
import android.widget.LinearLayout;

import com.lge.lgcloud.sdk.data.LGCListData;

/**
 * One row of the cloud gallery: LGCGridColumn cells of equal width. Slot indexes past the current
 * column count are ignored.
 */
public class LGCGridRow extends LinearLayout {

	private GridRowDelegate mDelegate;

	public LGCGridRow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setDelegate(GridRowDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Adds or removes cells so the row holds columnCount of them, e.g. after a rotation.
	 */
	public void reloadColumn(int columnCount) {
		while (getChildCount() > columnCount) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < columnCount) {
			LGCGridColumn column = new LGCGridColumn(getContext());
			column.setDelegate(mColumnDelegate);
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setData(int columnId, LGCListData data) {
		LGCGridColumn column = getColumn(columnId);
		if (column != null) {
			column.setData(data);
		}
	}

	public void setCheckVisibility(int columnId, int visibility) {
		LGCGridColumn column = getColumn(columnId);
		if (column != null) {
			column.setCheckVisibility(visibility);
		}
	}

	public void setChecked(int columnId, boolean checked) {
		LGCGridColumn column = getColumn(columnId);
		if (column != null) {
			column.setChecked(checked);
		}
	}

	public void onMovedToScrapHeap(int columnId) {
		LGCGridColumn column = getColumn(columnId);
		if (column != null) {
			column.onMovedToScrapHeap();
		}
	}

	/**
	 * The slot that shows data now, or -1 when the row has moved on to other data.
	 */
	public int getColumnPosition(LGCListData data) {
		for (int columnId = 0; columnId < getChildCount(); columnId++) {
			if (data.equals(getColumn(columnId).getData())) {
				return columnId;
			}
		}
		return -1;
	}

	private LGCGridColumn getColumn(int columnId) {
		return columnId < getChildCount() ? (LGCGridColumn) getChildAt(columnId) : null;
	}

	private LGCGridColumn.GridColumnDelegate mColumnDelegate = new LGCGridColumn.GridColumnDelegate() {
		@Override
		public void onClick(LGCGridColumn column, LGCListData data) {
			if (mDelegate != null) {
				mDelegate.onClick(LGCGridRow.this, column, data);
			}
		}
	};

	public interface GridRowDelegate {
		public void onClick(LGCGridRow parent, LGCGridColumn child, LGCListData data);
	}
}
