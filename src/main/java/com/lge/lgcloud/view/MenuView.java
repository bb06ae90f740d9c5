/*
 * Vertical menu row that shows a MenuData's icon and title, with a divider below it that can be
 * hidden. The last MenuData passed in is kept so that the title can be loaded again from its
 * resource id after a configuration change.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.data.MenuData;
import com.lge.lgcloud.nscreen.R;

public class MenuView extends LinearLayout {

	/**
	 * Null until setMenuData is called; getMenuData returns null before then.
	 */
	private MenuData mCurrentMenuData;
	private ImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mCountTextView;

	private View mEndLineView;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_menu, this);
		setOrientation(LinearLayout.VERTICAL);

		mIconImageView = (ImageView) findViewById(R.id.view_menu_ImageView_icon);
		mNameTextView = (TextView) findViewById(R.id.view_menu_TextView_name);
		mCountTextView = (TextView) findViewById(R.id.view_menu_TextView_count);
		mEndLineView = findViewById(R.id.view_menu_ImageView_endLine);
	}

	public void setMenuData(MenuData menuData) {
		// The data is stored before its fields are read, so menuData must not be null: a null here
		// leaves the field cleared and then throws on the next line.
		mCurrentMenuData = menuData;

		mIconImageView.setImageResource(menuData.iconResId);
		// The title is set from a resource id, so it resolves against the resources current at the
		// time of the call.
		mNameTextView.setText(menuData.titleResId);
	}

	public MenuData getMenuData() {
		return mCurrentMenuData;
	}

	public void setHiddenEndLine(boolean isHidden) {
		// GONE when hidden, so the row loses the divider's height.
		mEndLineView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Skipped while no data has been set.
		if (mCurrentMenuData != null) {
			// Re-resolves the title from its resource id so that a locale change shows the new
			// text; the icon is not reloaded.
			mNameTextView.setText(mCurrentMenuData.titleResId);
		}
	}

}
