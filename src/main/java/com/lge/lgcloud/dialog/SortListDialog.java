/*
 * Offers two sort choices and calls the matching delegate method with the tapped label. Items are
 * added modify-first, so sorting by modification appears above sorting by name. Because the switch
 * uses ids 3 and 1 rather than positions, reordering the addItem calls does not change which
 * delegate method runs.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.lgcloud.nscreen.R;

public class SortListDialog extends ListDialog {
	
	private static final int ITEM_NAME = 1;
	/**
	 * These ids only need to be distinct; they are not list positions.
	 */
	private static final int ITEM_MODIFY = 3;
	
	private SortListDialogDelegate mDelegate;

	public SortListDialog(Context context) {
		super(context);
		
		super.setTitle(context.getString(R.string.sort));
		
		super.addItem(ITEM_MODIFY, context.getString(R.string.sort_by_modify));
		super.addItem(ITEM_NAME, context.getString(R.string.sort_by_name));
		
		super.setOnItemClickListener(mOnItemClickListener);
	}
	
	private OnItemClickListener mOnItemClickListener = new ListDialog.OnItemClickListener() {
		
		@Override
		public void onClickItem(DialogInterface dialog, int itemId, String item) {
			
			if (mDelegate != null) {
				
				// An id matching neither case is ignored.
				switch (itemId) {
				case ITEM_NAME:
					mDelegate.onSortByName(item);
					break;
				case ITEM_MODIFY:
					mDelegate.onSortByModify(item);
					break;
				}
			}
		}
	};
	
	public void setDelegate(SortListDialogDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public interface SortListDialogDelegate {
		public void onSortByName(String item);
		public void onSortByModify(String item);
	}
}
