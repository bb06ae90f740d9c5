/*
 * Shows a titled list of three upload-target choices and passes the chosen item id (1, 2 or 3, in
 * display order) to a delegate. ListDialog turns the tapped row into its id before this listener
 * runs; with no delegate set the tap is ignored.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.lgcloud.nscreen.R;

public class AutoUploadTargetOptionListDialog extends ListDialog {
	
	private TargetOptionDelegate mDelegate;

	public AutoUploadTargetOptionListDialog(Context context) {
		super(context);
		
		super.setTitle(context.getString(R.string.autoupload_target));
		
		super.addItem(1, context.getString(R.string.autoupload_target_both));
		super.addItem(2, context.getString(R.string.autoupload_target_photo));
		super.addItem(3, context.getString(R.string.autoupload_target_video));
		super.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Assigned during field initialization, which precedes the constructor body, so the
	 * registration in the constructor never passes null.
	 */
	private OnItemClickListener mOnItemClickListener = new ListDialog.OnItemClickListener() {
		
		@Override
		public void onClickItem(DialogInterface dialog, int itemId, String item) {
			if (mDelegate != null) {
				mDelegate.onSelectedOption(itemId);
			}
		}
	};
	
	public void setDelegate(TargetOptionDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public interface TargetOptionDelegate {
		public void onSelectedOption(int option);
	}
	
}
