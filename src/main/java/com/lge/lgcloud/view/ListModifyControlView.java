/*
 * Edit bar for a file list with select-all/deselect, move, copy, download and delete actions, each
 * forwarded to a ListModifyControlViewDelegate. Owners drive it with three kinds of setter.
 * setVisibleDeselect records the select-all state in the select menu, the set…Enabled methods grey
 * out an action, and the setHidden… methods remove move, copy or download from the layout. A
 * single click listener is shared by all five menus and tells them apart by view id. It does
 * nothing until a delegate has been set.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class ListModifyControlView extends FrameLayout{
	
	/**
	 * Null until setDelegate is called; onClick ignores taps meanwhile.
	 */
	private ListModifyControlViewDelegate mDelegate;
	
	/**
	 * For each action the container is the click target; the icon and text are held only so their
	 * enabled state can follow the container.
	 */
	private View mDeleteMenu;
	private View mDeleteImageView;
	private View mDeleteTextView;
	
	private View mMoveMenu;
	private View mMoveImageView;
	private View mMoveTextView;
	
	private View mCopyMenu;
	private View mCopyImageView;
	private View mCopyTextView;
	
	private View mDownloadMenu;
	private View mDownloadImageView;
	private View mDownloadTextView;
	
	private View mSelectMenu;
	private TextView mSelectTextView; 
	
	private View mView;
	
	public ListModifyControlView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ListModifyControlView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ListModifyControlView (Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Inflated with no parent and added as the only child; mView is kept so setVisibility can
		// forward to it.
		mView = View.inflate(context, R.layout.view_list_modify_control, null);
		addView(mView);
		
		// The listener goes on the container layouts only, and the switch in onClick matches their
		// ids, so attaching it to any other view would produce no callback.
		mSelectMenu = findViewById(R.id.view_list_modify_control_LinearLayout_allSelect);
		mSelectMenu.setOnClickListener(mOnClickListener);
		mSelectTextView = (TextView)findViewById(R.id.view_list_modify_control_TextView_allSelect);
		mMoveMenu = findViewById(R.id.view_list_modify_control_LinearLayout_move);
		mMoveImageView = findViewById(R.id.view_list_modify_control_ImageView_move);
		mMoveTextView = findViewById(R.id.view_list_modify_control_TextView_move);
		mMoveMenu.setOnClickListener(mOnClickListener);
		mCopyMenu = findViewById(R.id.view_list_modify_control_LinearLayout_copy);
		mCopyImageView = findViewById(R.id.view_list_modify_control_ImageView_copy);
		mCopyTextView = findViewById(R.id.view_list_modify_control_TextView_copy);
		mCopyMenu.setOnClickListener(mOnClickListener);
		mDownloadMenu = findViewById(R.id.view_list_modify_control_LinearLayout_download);
		mDownloadImageView = findViewById(R.id.view_list_modify_control_ImageView_download);
		mDownloadTextView = findViewById(R.id.view_list_modify_control_TextView_download);
		mDownloadMenu.setOnClickListener(mOnClickListener);
		mDeleteMenu = findViewById(R.id.view_list_modify_control_LinearLayout_delete);
		mDeleteImageView = findViewById(R.id.view_list_modify_control_ImageView_delete);
		mDeleteTextView = findViewById(R.id.view_list_modify_control_TextView_delete);
		mDeleteMenu.setOnClickListener(mOnClickListener);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Mirrors the visibility onto the inflated child so that the frame and its content stay in
		// step.
		mView.setVisibility(visibility);
	}
	
	public void setDelegate(ListModifyControlViewDelegate delegate){
		this.mDelegate = delegate;
	}
	
	/**
	 * true means every item is selected: the menu is marked selected and shows unselect, so the
	 * next tap reports onAllDeselect. false shows select_all and the next tap reports onAllSelect.
	 */
	public void setVisibleDeselect(boolean isDeselected){
		mSelectMenu.setSelected(isDeselected);
		if(isDeselected == true){
			mSelectTextView.setText(getContext().getString(R.string.unselect));
		} else {
			mSelectTextView.setText(getContext().getString(R.string.select_all));
		}
	}
	
	/**
	 * Only the container is toggled here, unlike the other enable setters, which also toggle icon
	 * and text so they draw their disabled look.
	 */
	public void setSelectEnabled(boolean isEnabled){
		mSelectMenu.setEnabled(isEnabled);
	}
	
	public void setMoveEnabled(boolean isEnabled){
		mMoveMenu.setEnabled(isEnabled);
		mMoveImageView.setEnabled(isEnabled);
		mMoveTextView.setEnabled(isEnabled);
	}
	
	public void setCopyEnabled(boolean isEnabled){
		mCopyMenu.setEnabled(isEnabled);
		mCopyImageView.setEnabled(isEnabled);
		mCopyTextView.setEnabled(isEnabled);
	}
	
	public void setDownloadEnabled(boolean isEnabled){
		mDownloadMenu.setEnabled(isEnabled);
		mDownloadImageView.setEnabled(isEnabled);
		mDownloadTextView.setEnabled(isEnabled);
	}
	
	public void setDeleteEnabled(boolean isEnabled){
		mDeleteMenu.setEnabled(isEnabled);
		mDeleteImageView.setEnabled(isEnabled);
		mDeleteTextView.setEnabled(isEnabled);
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(mDelegate == null){
				return;
			} 
			
			// An id not listed here falls through the switch without any callback.
			switch(view.getId()){
			case R.id.view_list_modify_control_LinearLayout_allSelect: 
				// The view does not flip the selected flag after a tap, so the delegate must call
				// setVisibleDeselect to change which callback the next tap sends.
				if(mSelectMenu.isSelected() == false){
					mDelegate.onAllSelect();
				}else {
					mDelegate.onAllDeselect();
				}
				break;
			case R.id.view_list_modify_control_LinearLayout_delete:
				mDelegate.onDelete();
				break;
			case R.id.view_list_modify_control_LinearLayout_move:
				mDelegate.onMove();
				break;
			case R.id.view_list_modify_control_LinearLayout_copy:
				mDelegate.onCopy();
				break;
			case R.id.view_list_modify_control_LinearLayout_download:
				mDelegate.onDownload();
				break;
			}
		}
	};
	
	
	/**
	 * GONE, so the hidden menu takes no layout space. Hiding leaves the enabled state untouched,
	 * so a menu shown again keeps whatever setMoveEnabled last set.
	 */
	public void setHiddenMove(boolean isHidden) {
		mMoveMenu.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Same rule as move: GONE when hidden, with the enabled state kept for when the menu is shown
	 * again.
	 */
	public void setHiddenCopy(boolean isHidden) {
		mCopyMenu.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}
	

	/**
	 * Same rule again. Select and delete have no hide method and are always shown.
	 */
	public void setHiddenDownload(boolean isHidden) {
		mDownloadMenu.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}
	
	public interface ListModifyControlViewDelegate {
		public void onAllSelect();
		public void onAllDeselect();
		public void onMove();
		public void onCopy();
		public void onDownload();
		public void onDelete();
	}
}
