/*
 * Wraps an AlertDialog to show a titled list whose items carry ids chosen by the caller rather
 * than their positions. Subclasses add items and a listener in their constructors. show builds a
 * fresh AlertDialog from the current items each time, and a tap is converted from list position to
 * the item's id before it reaches the listener. mItemDataList and mItemList grow together, so
 * index i in both refers to the same item.
 */
package com.lge.lgcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class ListDialog implements DialogInterface {
	
	private AlertDialog mDialog;
	private AlertDialog.Builder mDialogBuilder;
	private OnItemClickListener mOnItemClickListener;
	private ArrayList<ItemData> mItemDataList = new ArrayList<ItemData>();
	private ArrayList<String> mItemList = new ArrayList<String>();
	
	public ListDialog (Context context) {
		
		mDialogBuilder = new AlertDialog.Builder(context);
	}
	
	public void show() {
		// Closes any dialog from an earlier show, so repeated calls never leave two lists open.
		dismiss();
		
		String[] items = mItemList.toArray(new String[0]);
		
		// Items are read again on each show, so items added after an earlier show appear the next
		// time it is called.
		mDialogBuilder.setItems(items, mOnClickListener);
		
		mDialog = mDialogBuilder.create();
		mDialog.show();
	}
	
	public void setTitle(CharSequence title) {
		mDialogBuilder.setTitle(title);
	}
	
	public void addItem(int itemId, String item) {
		ItemData newItem = new ItemData(itemId, item);
		mItemDataList.add(newItem);
		
		mItemList.add(item);
	}
	
	private OnClickListener mOnClickListener = new AlertDialog.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mOnItemClickListener != null) {
				// which is the row position; in SortListDialog, for example, position 0 maps to id
				// 3 and position 1 to id 1.
				ItemData itemData = mItemDataList.get(which);
				mOnItemClickListener.onClickItem(ListDialog.this, itemData.itemId, itemData.item);
			}
		}
	};
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * Takes a row position, not an item id.
	 */
	public String getItemString(int which) {
		return mItemList.get(which);
	}

	@Override
	public void cancel() {
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	@Override
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	public interface OnItemClickListener {
		public void onClickItem(DialogInterface dialog, int itemId, String item);
	}
	
	/**
	 * Immutable pairing of an item's id with its label.
	 */
	private static class ItemData {
		public final int itemId;
		public final String item;
		
		public ItemData(int itemId, String item) {
			this.itemId = itemId;
			this.item = item;
		}
	}
}
