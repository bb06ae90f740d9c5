/*
 * Footer for a paged list that shows either a more button or a progress indicator, and reports
 * button taps to a MoreViewDelegate. It starts with both hidden. onMore shows the button,
 * onPregress swaps it for the progress bar, and onHide removes both.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lge.lgcloud.nscreen.R;

public class ListMoreView extends FrameLayout {
	
	private MoreViewDelegate mDelegate;
	
	private View mMoreButton;
	private View mProgressBar;
	
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Without a delegate a tap on the more button is silently dropped.
			if(mDelegate != null){
				mDelegate.onClickMoreButton();
			}
		}
	};

	public ListMoreView(Context context) {
		super(context);
		init(context);
	}
	
	public ListMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ListMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_more, this);
		
		mMoreButton = findViewById(R.id.view_more_Button);
		mMoreButton.setOnClickListener(mClickListener);
		mProgressBar = findViewById(R.id.view_more_ProgreeBar);
		
		// Both children start GONE, so the footer takes no space until onMore or onPregress is
		// called.
		onHide();
	}
	
	public void setDelegate(MoreViewDelegate delegate){
		mDelegate = delegate;
	}
	
	public void onMore(){
		// INVISIBLE keeps the hidden child's space, so swapping between button and progress bar
		// keeps the footer's height; onHide uses GONE and gives up the space.
		mProgressBar.setVisibility(View.INVISIBLE);
		mMoreButton.setVisibility(View.VISIBLE);
	}
	
	public void onPregress(){
		mProgressBar.setVisibility(View.VISIBLE);
		mMoreButton.setVisibility(View.INVISIBLE);
	}

	public void onHide() {
		mProgressBar.setVisibility(View.GONE);
		mMoreButton.setVisibility(View.GONE);
	}
	
	public interface MoreViewDelegate {
		public void onClickMoreButton();
	}
}
