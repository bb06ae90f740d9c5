/*
 * Row that lets the user go up one folder level, reporting taps to a ListUpToFolderDelegate. Both
 * visibility and clicks belong to the inner group layout, so onShow and onHide leave the frame
 * itself visible. It starts hidden, and setThemeBlack swaps the background selector and icon for
 * dark or light lists.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lge.lgcloud.nscreen.R;

public class ListUpToFolderView extends FrameLayout {

	private View mGroupLayout;
	private ImageView mIconImageView;
	
	private ListUpToFolderDelegate mDelegate;
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// With no delegate set, a tap on the row is ignored.
			if(mDelegate != null){
				mDelegate.onClickUpToFolderButton();
			}
		}
	};
	
	public ListUpToFolderView(Context context) {
		super(context);
		init(context);
	}

	public ListUpToFolderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ListUpToFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated into this frame; the group layout inside it is the click target, not the frame.
		LayoutInflater.from(context).inflate(R.layout.view_up_to_folder, this);
		
		mGroupLayout = findViewById(R.id.view_up_to_folder_LinearLayout_group);
		mGroupLayout.setOnClickListener(mClickListener);
		mIconImageView = (ImageView)findViewById(R.id.view_up_to_folder_ImageView_icon);
		
		// Hidden by default, so an owner such as ListEmptyView has to call onShow to display it.
		onHide();
	}
	
	/**
	 * true selects the _b background and icon, false the _w pair. init sets neither, so the
	 * layout's own resources apply until this is called.
	 */
	public void setThemeBlack(boolean isBlack){
		if(isBlack){
			mGroupLayout.setBackgroundResource(R.drawable.list_bg_b_selector);
			mIconImageView.setImageResource(R.drawable.list_up_folder_b);
		} else {
			mGroupLayout.setBackgroundResource(R.drawable.list_bg_w_selector);
			mIconImageView.setImageResource(R.drawable.list_up_folder_w);
		}
	}
	
	public void setDelegate(ListUpToFolderDelegate delegate){
		mDelegate = delegate;
	}
	
	public void onShow(){
		mGroupLayout.setVisibility(View.VISIBLE);
	}
	
	public void onHide(){
		// GONE, so the hidden row takes no space while the outer frame remains visible.
		mGroupLayout.setVisibility(View.GONE);
	}
	
	public interface ListUpToFolderDelegate {
		public void onClickUpToFolderButton();
	}
}
