/*
 * Shows a titled list of three start-date choices and passes the chosen item id (1, 2 or 3, in
 * display order) to a delegate. ListDialog converts the tapped row into its id before calling
 * here; without a delegate the tap is ignored.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.lgcloud.nscreen.R;

public class AutoUploadStartOptionListDialog extends ListDialog {
	
	private StartOptionDelegate mDelegate;

	public AutoUploadStartOptionListDialog(Context context) {
		super(context);
		
		super.setTitle(context.getString(R.string.autoupload_start_date));
		
		super.addItem(1, context.getString(R.string.autoupload_start_date_now));
		super.addItem(2, context.getString(R.string.autoupload_start_date_all));
		super.addItem(3, context.getString(R.string.autoupload_start_date_custom));
		super.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Initialized before the constructor body runs, so the constructor's setOnItemClickListener
	 * call receives this object rather than null.
	 */
	private OnItemClickListener mOnItemClickListener = new ListDialog.OnItemClickListener() {
		
		@Override
		public void onClickItem(DialogInterface dialog, int itemId, String item) {
			if (mDelegate != null) {
				mDelegate.onSelectedOption(itemId);
			}
		}
	};
	
	public void setDelegate(StartOptionDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public interface StartOptionDelegate {
		public void onSelectedOption(int option);
	}

}
