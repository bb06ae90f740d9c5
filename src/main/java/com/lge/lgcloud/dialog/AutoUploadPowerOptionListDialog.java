/*
 * Shows a titled list of three power options and passes the chosen item id (1, 2 or 3, in display
 * order) to a delegate. ListDialog maps the tapped row to its id; this class only forwards it, and
 * a tap with no delegate set does nothing.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.lgcloud.nscreen.R;

public class AutoUploadPowerOptionListDialog extends ListDialog {
	
	private PowerOptionDelegate mDelegate;

	public AutoUploadPowerOptionListDialog(Context context) {
		super(context);
		
		super.setTitle(context.getString(R.string.power_option));
		
		super.addItem(1, context.getString(R.string.power_option_connected));
		super.addItem(2, context.getString(R.string.power_option_25perent));
		super.addItem(3, context.getString(R.string.power_option_no_limit));
		
		super.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener is already non-null
	 * when the constructor registers it.
	 */
	private OnItemClickListener mOnItemClickListener = new ListDialog.OnItemClickListener() {
		
		@Override
		public void onClickItem(DialogInterface dialog, int itemId, String item) {
			if (mDelegate != null) {
				mDelegate.onSelectedOption(itemId);
			}
		}
	};
	
	public void setDelegate(PowerOptionDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public interface PowerOptionDelegate {
		public void onSelectedOption(int option);
	}
}
