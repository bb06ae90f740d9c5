/*
 * Lists four upload kinds (photo, video, music and file) and turns the tapped item's id into the
 * matching no-argument delegate call. ListDialog resolves the tapped row to its id, so the switch
 * depends on ids, not display order. With no delegate set, a tap only closes the list, as
 * AlertDialog item lists do.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.lgcloud.nscreen.R;

public class UploadListDialog extends ListDialog {
	
	/**
	 * Ids 1 to 4 happen to follow display order, but only their being distinct matters to the
	 * switch.
	 */
	private static final int ITEM_PHOTO = 1;
	private static final int ITEM_VIDEO = 2;
	private static final int ITEM_MUSIC = 3;
	private static final int ITEM_FILE = 4;
	
	private UploadListDialogDelegate mDelegate;

	public UploadListDialog(Context context) {
		super(context);
		
		super.setTitle(context.getString(R.string.upload));
		
		super.addItem(ITEM_PHOTO, context.getString(R.string.photo));
		super.addItem(ITEM_VIDEO, context.getString(R.string.video));
		super.addItem(ITEM_MUSIC, context.getString(R.string.music));
		super.addItem(ITEM_FILE, context.getString(R.string.file));
		
		super.setOnItemClickListener(mOnItemClickListener);
	}
	
	private OnItemClickListener mOnItemClickListener = new ListDialog.OnItemClickListener() {
		
		@Override
		public void onClickItem(DialogInterface dialog, int itemId, String item) {
			
			if (mDelegate != null) {
				
				// An id outside the four cases makes no delegate call.
				switch (itemId) {
				case ITEM_PHOTO:
					mDelegate.onUploadPhoto();
					break;
				case ITEM_VIDEO:
					mDelegate.onUploadVideo();
					break;
				case ITEM_MUSIC:
					mDelegate.onUploadMusic();
					break;
				case ITEM_FILE:
					mDelegate.onUploadFile();
					break;
				}
			}
		}
	};
	
	public void setDelegate(UploadListDialogDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public interface UploadListDialogDelegate {
		public void onUploadPhoto();
		public void onUploadVideo();
		public void onUploadMusic();
		public void onUploadFile();
	}
}
