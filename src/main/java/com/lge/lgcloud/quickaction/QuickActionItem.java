/*
 * Holds one popup entry: its icon, title, text color, id, and the selected and hidden flags that
 * QuickAction reads when it builds the entry's view. Both constructors load the drawable at once
 * and fix the title size at 11, and both flags start false.
 */
package com.lge.lgcloud.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QuickActionItem {

	private Drawable mDrawable;
	private CharSequence mTitle;
	/**
	 * Holds either a color resource id or a raw color; QuickAction tries it as a resource first.
	 */
	private int mColor;
	private int mTitleSize;

	private int mActionId;
	private boolean mSelected;
	private boolean mHidden;

	public QuickActionItem(Context context, int actionId, int drawableId, CharSequence title, int color) {
		mDrawable = context.getResources().getDrawable(drawableId);
		mTitle = title;
		mColor = color;
		mTitleSize = 11;
		mActionId = actionId;
	}

	/**
	 * Resolves the title from its string resource here, once, instead of keeping the id.
	 */
	public QuickActionItem(Context context, int actionId, int drawableId, int titleId, int color) {
		mDrawable = context.getResources().getDrawable(drawableId);
		mTitle = context.getResources().getString(titleId);
		mColor = color;
		mTitleSize = 11;
		mActionId = actionId;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public int getActionId() {
		return mActionId;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public int getColor() {
		return mColor;
	}

	public int getTitleSize() {
		return mTitleSize;
	}
}
