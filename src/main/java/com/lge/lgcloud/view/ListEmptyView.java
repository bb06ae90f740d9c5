/*
 * Vertical panel shown for a list with no items. It holds an up-to-folder row, a divider line and
 * two alternative messages. Callers set the texts and then choose one state: onEmpty shows the
 * empty text, onError shows the error text, and hidden shows neither. The up-to-folder row and the
 * divider are toggled together and start visible. Taps on the row go to the delegate passed
 * through setUpToFolderDelegate.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class ListEmptyView extends LinearLayout{
	
	private ListUpToFolderView mUpToFolderView;
	private ImageView mEndLineView;
	private TextView mEmptyTextView;
	private TextView mErrorTextView;
	
	public ListEmptyView(Context context) {
		super(context);
		init(context);
	}
	
	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){	
		// Inflates directly into this layout, so the XML children become children of this view and
		// findViewById below can reach them.
		LayoutInflater.from(context).inflate(R.layout.view_empty, this);
		setOrientation(LinearLayout.VERTICAL);
		
		mUpToFolderView = (ListUpToFolderView) findViewById(R.id.view_empty_ListUpToFolderView);
		mEndLineView = (ImageView)findViewById(R.id.view_empty_ImageView_endLine);
		mEmptyTextView = (TextView)findViewById(R.id.view_empty_TextView_empty);
		mErrorTextView = (TextView)findViewById(R.id.view_empty_TextView_error);
		
		// ListUpToFolderView hides its own row during init, so this call is what makes the row and
		// divider visible by default here.
		setHiddenUpToFolderView(false);
	}
	
	public void setUpToFolderDelegate(ListUpToFolderView.ListUpToFolderDelegate delegate){
		mUpToFolderView.setDelegate(delegate);
	}

	public void setEmptyText(String empty) {
		mEmptyTextView.setText(empty);
	}

    public void setErrorText(String error) {
		mErrorTextView.setText(error);
	}

    /**
     * GONE, not INVISIBLE, so neither message takes up space while hidden.
     */
    public void hidden() {
    	mEmptyTextView.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.GONE);
	}
    
	public void onEmpty() {
		mEmptyTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
	}

	public void onError() {
		mEmptyTextView.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.VISIBLE);
	}
	

	/**
	 * The divider always follows the row, so through this method the line never shows without the
	 * row, nor the row without the line.
	 */
	public void setHiddenUpToFolderView(boolean isHidden){
		if(isHidden == true){
			mUpToFolderView.onHide();
			mEndLineView.setVisibility(View.GONE);
		} else {
			mUpToFolderView.onShow();
			mEndLineView.setVisibility(View.VISIBLE);
		}
	}
}
