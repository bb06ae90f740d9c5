/*
 * Edit bar for a history list that offers a select-all/deselect toggle and a delete action, both
 * forwarded to a HistoryModifyControlViewDelegate. The owner calls setVisibleDeselect to record
 * whether everything is currently selected. The select menu's selected state stores that flag, and
 * the click handler reads it back to choose between onAllSelect and onAllDeselect. The enable
 * setters only grey out menus. Clicks are dropped until setDelegate has been called.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class HistoryModifyControlView extends FrameLayout {

	/**
	 * Null until setDelegate is called; onClick returns early while it is null.
	 */
	private HistoryModifyControlViewDelegate mDelegate;

	private View mDeleteMenu;
	private View mDeleteImageView;
	private View mDeleteTextView;

	private View mSelectMenu;
	private TextView mSelectTextView;

	private View mView;

	public HistoryModifyControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HistoryModifyControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HistoryModifyControlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent and added as the single child, so mView is kept in order to
		// forward visibility changes to it.
		mView = View.inflate(context, R.layout.view_history_modify_control, null);
		addView(mView);

		mSelectMenu = findViewById(R.id.view_history_modify_control_LinearLayout_allSelect);
		mSelectMenu.setOnClickListener(mOnClickListener);
		mSelectTextView = (TextView) findViewById(R.id.view_history_modify_control_TextView_allSelect);
		mDeleteMenu = findViewById(R.id.view_history_modify_control_LinearLayout_delete);
		mDeleteImageView = findViewById(R.id.view_history_modify_control_ImageView_delete);
		mDeleteTextView = findViewById(R.id.view_history_modify_control_TextView_delete);
		mDeleteMenu.setOnClickListener(mOnClickListener);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Mirrors the visibility onto the inflated child so that the frame and its content always
		// match.
		mView.setVisibility(visibility);
	}

	public void setDelegate(HistoryModifyControlViewDelegate delegate) {
		this.mDelegate = delegate;
	}

	/**
	 * true means every item is selected: the menu is marked selected and relabelled unselect, so
	 * the next tap calls onAllDeselect. false restores the select_all label.
	 */
	public void setVisibleDeselect(boolean isDeselected) {
		mSelectMenu.setSelected(isDeselected);
		if (isDeselected == true) {
			mSelectTextView.setText(getContext().getString(R.string.unselect));
		} else {
			mSelectTextView.setText(getContext().getString(R.string.select_all));
		}
	}

	public void setSelectEnabled(boolean isEnabled) {
		mSelectMenu.setEnabled(isEnabled);
	}

	public void setDeleteEnabled(boolean isEnabled) {
		// The container, icon and label are all toggled so the icon and text can show their
		// disabled look; setSelectEnabled only toggles the container.
		mDeleteMenu.setEnabled(isEnabled);
		mDeleteImageView.setEnabled(isEnabled);
		mDeleteTextView.setEnabled(isEnabled);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mDelegate == null) {
				return;
			}

			switch (view.getId()) {
			case R.id.view_history_modify_control_LinearLayout_allSelect:
				// Example: after setVisibleDeselect(true) a tap reports onAllDeselect. The view
				// never flips this state itself, so the delegate must call setVisibleDeselect
				// again to update the label.
				if (mSelectMenu.isSelected() == false) {
					mDelegate.onAllSelect();
				} else {
					mDelegate.onAllDeselect();
				}
				break;
			case R.id.view_history_modify_control_LinearLayout_delete:
				mDelegate.onDelete();
				break;
			}
		}
	};

	public interface HistoryModifyControlViewDelegate {
		public void onAllSelect();

		public void onAllDeselect();

		public void onDelete();
	}
}
