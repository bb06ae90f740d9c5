/*
 * Shows a row of tappable icon-and-label items in a popup window placed above or below an anchor
 * view, with an arrow pointing at the anchor's center. Callers register items with addQuickItem,
 * can set a more item and a visible count, then call show. show rebuilds every item view from the
 * current item flags, measures the row, picks a side with enough room inside the hierarchy root,
 * and places the arrow. Every tap goes through one click listener, which either opens a dialog of
 * overflow items or forwards the action id and anchor to the OnActionListener. mActionMenuMap lets
 * setItemSelected and setItemHidden find items by id.
 */
package com.lge.lgcloud.quickaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lge.lgcloud.sdk.utils.Trace;

import java.util.ArrayList;

public class QuickAction {

	private OnActionListener mOnActionListener;

	private Context mContext;
	/**
	 * Gives the bounds used to decide whether the popup fits above or below the anchor; when null,
	 * show uses the anchor's root view.
	 */
	private View mHierarchyRootView;

	private int mGravity;
	private PopupWindow mPopupWindow;
	private LinearLayout mRootView;
	private ImageView mArrowView;

	private LinearLayout mContentView;
	private HorizontalScrollView mContentScrollView;
	private ArrayList<QuickActionItem> mActionItems;

	/**
	 * Used only when a more item is set. Once items overflow, the more button takes the last slot,
	 * so the row holds count minus one regular children.
	 */
	private int mVisibleMenuCount;
	private QuickActionItem mMoreActionItem;
	/**
	 * Rebuilt on every show, and the dialog picks items by index from it, so it has to stay
	 * unchanged between building the dialog and a pick.
	 */
	private ArrayList<QuickActionItem> mMoreActionItems;
	/**
	 * Null until the first overflowing item of a show, so the more button is added only once per
	 * show.
	 */
	private View mMoreLayout;

	private int mDownArrowResId;
	private int mUpArrowResId;

	private boolean mAnimationEnabled;
	private boolean mAutoDismiss;

	private View mAnchor;

	private Object mObject;
	/**
	 * Keyed by action id. A duplicate id replaces the earlier mapping, while both items stay in
	 * mActionItems.
	 */
	private SparseArray<QuickActionItem> mActionMenuMap;

	public QuickAction(Context context) {
		this(context, null);
	}

	public QuickAction(Context context, View hierarchyRootView) {
		mContext = context;
		mHierarchyRootView = hierarchyRootView;

		mActionItems = new ArrayList<QuickActionItem>();
		mMoreActionItems = new ArrayList<QuickActionItem>();
		mActionMenuMap = new SparseArray<QuickActionItem>();

		mGravity = Gravity.BOTTOM;

		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootView = rootLayout;

		ImageView arrowView = new ImageView(mContext);
		arrowView.setAdjustViewBounds(true);
		mArrowView = arrowView;
		// The arrow starts as the first child, above the content; showArrow moves it to the side
		// chosen at show time.
		mRootView.addView(mArrowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Contents
		HorizontalScrollView contentScrollView = new HorizontalScrollView(mContext);
		contentScrollView.setFillViewport(true);
		mContentScrollView = contentScrollView;
		mRootView.addView(mContentScrollView);

		// Contents
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER);
		mContentView = contentLayout;
		mContentScrollView.addView(mContentView);

		mPopupWindow.setContentView(mRootView);
		mAnimationEnabled = true;
		mAutoDismiss = true;
	}

	public void setBackgroudResource(int resid) {
		mContentScrollView.setBackgroundResource(resid);
	}

	/**
	 * Changes focusability together with outside touch, so turning this off also stops the popup
	 * taking focus.
	 */
	public void setOutsideTouchable(boolean enableseTouchable) {
		mPopupWindow.setFocusable(enableseTouchable);
		mPopupWindow.setOutsideTouchable(enableseTouchable);
	}

	public void setAnimationEnabled(boolean enabled) {
		mAnimationEnabled = enabled;
	}

	public void setHierarchyRootView(View rootView) {
		mHierarchyRootView = rootView;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		mPopupWindow.setOnDismissListener(dismissListener);
	}

	public void setItemSelected(int actionId, boolean selected) {
		QuickActionItem item = mActionMenuMap.get(actionId);
		if (item != null) {
			item.setSelected(selected);
		}
	}

	public void setItemHidden(int actionId, boolean hidden) {
		QuickActionItem item = mActionMenuMap.get(actionId);
		if (item != null) {
			item.setHidden(hidden);
		}
	}

	public void setAutoDismiss(boolean autoDismiss) {
		mAutoDismiss = autoDismiss;
	}

	public void setMoreActionItem(QuickActionItem moreActionItem) {
		mMoreActionItem = moreActionItem;
	}

	public void setVisibleMenuCount(int visibleMenuCount) {
		mVisibleMenuCount = visibleMenuCount;
	}

	public void addQuickItem(QuickActionItem actionItem) {
		if (actionItem != null) {
			mActionItems.add(actionItem);
			mActionMenuMap.put(actionItem.getActionId(), actionItem);
		}
	}

	/**
	 * Does nothing when there are no items. Otherwise it also drops the built views, so the popup
	 * stays empty until items are added and show runs again.
	 */
	public void clearAllQuickItem() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mActionMenuMap.clear();
			mContentView.removeAllViews();
			mMoreActionItems.clear();
		}
	}

	/**
	 * Returns an array copy of the overflow list from the most recent show.
	 */
	public QuickActionItem[] getMoreItems() {
		return mMoreActionItems.toArray(new QuickActionItem[0]);
	}

	public void setArrowImageResource(int upArrowResId, int downArrowResId) {
		mUpArrowResId = upArrowResId;
		mDownArrowResId = downArrowResId;
		mArrowView.setImageResource(upArrowResId);
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	public View getAnchor() {
		return mAnchor;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public Object getObject() {
		return mObject;
	}

	/**
	 * Runs show again so that changed selected or hidden flags are rebuilt into views; does
	 * nothing while the popup is not showing.
	 */
	public void refresh() {
		if (mAnchor != null && mPopupWindow.isShowing()) {
			show(mAnchor);
		}
	}

	public void show(View anchor) {
		mAnchor = anchor;

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		mPopupWindow.setWidth(screenWidth);

		int[] anchorLoc = new int[2];
		int[] hierachyLoc = new int[2];
		anchor.getLocationOnScreen(anchorLoc);
		View hierarchyRootView = mHierarchyRootView == null ? anchor.getRootView() : mHierarchyRootView;
		hierarchyRootView.getLocationOnScreen(hierachyLoc);

		Rect anchorRect = new Rect(anchorLoc[0], anchorLoc[1], anchorLoc[0] + anchor.getWidth(), anchorLoc[1]
				+ anchor.getHeight());

		// Views are rebuilt from scratch each time, which reapplies the hidden and selected flags
		// and recomputes the overflow split.
		mContentView.removeAllViews();
		mMoreActionItems.clear();
		mMoreLayout = null;
		for (QuickActionItem item : mActionItems) {
			addToContentsLayout(item);
		}

		mContentScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mContentScrollView.measure(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int contentWidth = mContentScrollView.getMeasuredWidth();
		int contentHeight = mContentScrollView.getMeasuredHeight();

		// The popup spans the screen width, so this centers the row: a 1080 screen and a 1000 row
		// give xPos 40.
		int xPos = (mPopupWindow.getWidth() - contentWidth) / 2;
		int yPos;

		mArrowView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int arrowH = mArrowView.getMeasuredHeight();

		// A local copy, so flipping the side affects only this call and leaves mGravity as set.
		int gravity = mGravity;
		switch (gravity) {
		case Gravity.TOP:
			// Example: anchor top 300, root top 100 and content 250 leave only 200 above, so the
			// popup flips to below.
			yPos = anchorRect.top - contentHeight;
			if (contentHeight > anchorRect.top - hierachyLoc[1]) {
				gravity = Gravity.BOTTOM;
				yPos = anchorRect.bottom - arrowH;
			}
			break;
		case Gravity.BOTTOM:
		default:
			// The popup top sits arrowH above the anchor's bottom, so the arrow overlaps the
			// anchor. Example: root top 0, height 1800, anchor bottom 1700 and content 200 leave
			// 100 below, so it flips to above at anchor top minus 200.
			yPos = anchorRect.bottom - arrowH;
			int h = hierarchyRootView.getMeasuredHeight();
			if ((hierachyLoc[1] + h) - anchorRect.bottom < contentHeight) {
				gravity = Gravity.TOP;
				yPos = anchorRect.top - contentHeight;
			}
			break;
		}

		if (mAnimationEnabled) {
			Animation animation = AnimationUtils.makeInAnimation(mContext, false);
			animation.setDuration(250);
			mContentView.startAnimation(animation);
		}

		// The arrow side follows the final gravity, after any flip.
		showArrow(gravity, anchorRect.centerX());

		// Failures are only logged, so show returns normally even if the window cannot be
		// displayed.
		try {
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		} catch (Exception e) {
			Trace.Error("e: " + e.toString());
		}
	}

	public void dismiss() {
		try {
			mPopupWindow.dismiss();
		} catch (Exception e) {

		}
	}

	private void showArrow(int gravity, int requestedX) {
		// Removing first lets the arrow be re-added at the right end; addView throws if the child
		// already has a parent.
		mRootView.removeView(mArrowView);

		switch (gravity) {
		case Gravity.TOP:
			mArrowView.setImageResource(mDownArrowResId);
			mRootView.addView(mArrowView);
			break;
		case Gravity.BOTTOM:
		default:
			mArrowView.setImageResource(mUpArrowResId);
			mRootView.addView(mArrowView, 0);
			break;
		}

		// Uses the width measured in show. Example: anchor center 540 and arrow width 40 give a
		// left margin of 520.
		int arrowWidth = mArrowView.getMeasuredWidth();

		// This cast holds because LinearLayout gives its children LinearLayout.LayoutParams, a
		// MarginLayoutParams subclass.
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrowView.getLayoutParams();
		param.leftMargin = requestedX - arrowWidth / 2;

		mArrowView.setLayoutParams(param);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing before dispatch lets a handler open dialogs or show the popup again.
			if (mAutoDismiss) {
				dismiss();
			}
			// The tag is the Integer action id set in getItemLayout.
			final int actionId = (Integer) v.getTag();
			if (mMoreActionItem != null && actionId == mMoreActionItem.getActionId()) {

				AlertDialog.Builder localBuilder = new AlertDialog.Builder(mContext);
				int count = mMoreActionItems.size();
				// Titles are built in list order, so the dialog's which index maps straight back
				// into mMoreActionItems.
				String[] items = new String[count];
				for (int i = 0; i < count; i++) {
					items[i] = mMoreActionItems.get(i).getTitle().toString();
				}

				localBuilder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						QuickActionItem clickedItem = mMoreActionItems.get(which);
						if (mOnActionListener != null) {
							// A dialog pick reports the original item's id and the current anchor,
							// as if it had been tapped in the row.
							mOnActionListener.onAction(clickedItem.getActionId(), mAnchor);
						}
					}
				});
				localBuilder.create();
				localBuilder.show();
			} else if (mOnActionListener != null) {
				mOnActionListener.onAction(actionId, mAnchor);
			}
		}
	};

	private View getItemLayout(QuickActionItem actionItem) {
		int actionId = actionItem.getActionId();

		LinearLayout itemLayout = new LinearLayout(mContext);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		// Hidden items still get a view, as GONE, so they still count as children in
		// addToContentsLayout.
		itemLayout.setVisibility(actionItem.isHidden() ? View.GONE : View.VISIBLE);

		ImageView imageView = new ImageView(mContext);
		imageView.setImageDrawable(actionItem.getDrawable());

		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setText(actionItem.getTitle());
		Resources r = mContext.getResources();
		final int color = actionItem.getColor();

		// The color is tried first as a color-state-list resource, then as a plain color resource,
		// and last as a raw ARGB value.
		try {
			textView.setTextColor(r.getColorStateList(color));
		} catch (Resources.NotFoundException e) {
			try {
				textView.setTextColor(r.getColor(color));
			} catch (Resources.NotFoundException e2) {
				textView.setTextColor(color);
			}
		}

		// TextView.setTextSize(float) takes sp, so the default 11 means 11sp.
		textView.setTextSize(actionItem.getTitleSize());

		itemLayout.addView(imageView);
		itemLayout.addView(textView);
		itemLayout.setOnClickListener(mClickListener);
		itemLayout.setTag(actionId);
		itemLayout.setClickable(true);
		// The selected state lets selector drawables show the item as active.
		itemLayout.setSelected(actionItem.isSelected());

		return itemLayout;
	}

	private void addToContentsLayout(QuickActionItem actionItem) {
		// The visible count is recomputed for each item. Overflow starts once the row holds
		// visible count minus one children, and that count includes GONE views and the more button
		// itself, so every later item also overflows. With count 5 and seven visible items, four
		// sit in the row and three go to the dialog.
		if (mMoreActionItem != null) {
			// more 를 사용할 때
			int itemSize = mActionItems.size();

			// visible item size 를 구한다.
			int visibleFilterCount = 0;
			QuickActionItem item;
			for (int i = 0; i < itemSize; i++) {
				item = mActionItems.get(i);
				if (!item.isHidden()) {
					visibleFilterCount++;
				}
			}

			// more 아이템을 사용할 때
			if (visibleFilterCount > mVisibleMenuCount && mContentView.getChildCount() >= (mVisibleMenuCount - 1)) {
				// item 이 view count 보다 클때
				// child view 가 visible menu count 보가 크거나 같을때
				// more item을 추가하고

				// more layout 이 추가되지 않았다면 추가처리
				if (mMoreLayout == null) {
					mMoreLayout = getItemLayout(mMoreActionItem);
					mContentView.addView(mMoreLayout);
				}

				// more 메뉴 아이템 추가
				mMoreActionItems.add(actionItem);
			} else {
				// child view 가 more가 필요 없을 때
				View newItemLayout = getItemLayout(actionItem);
				mContentView.addView(newItemLayout);
			}

		} else {
			// more 를 사용하지 않는 경우
			View newItemLayout = getItemLayout(actionItem);
			mContentView.addView(newItemLayout);
		}

	}

	public static interface OnActionListener {
		public void onAction(int actionId, View anchor);
	}
}
