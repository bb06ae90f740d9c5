/*
 * Builds a three-entry popup (open, share, delete) on top of QuickAction and turns the tapped
 * entry's action id into a call on a delegate. The constructor registers the items and the
 * listener. The caller then sets a delegate and shows the popup.
 */
package com.lge.lgcloud.quickaction;

import android.content.Context;
import android.view.View;

import com.lge.lgcloud.nscreen.R;

public class HistoryQuickAction extends QuickAction {

	/**
	 * These ids only need to be unique within this popup; each is stored on its item and comes
	 * back unchanged through onAction.
	 */
	private static final int ACTION_EXECUTE = 0x1;
	private static final int ACTION_SHARE = 0x2;
	private static final int ACTION_DELETE = 0x3;

	private HistoryQuickActionDelegate mDelegate;

	public HistoryQuickAction(Context context) {
		this(context, null);
	}

	public HistoryQuickAction(Context context, View hierarootView) {
		super(context, hierarootView);
		setBackgroudResource(R.drawable.list_open_bg);

		addQuickItem(new QuickActionItem(context, ACTION_EXECUTE, R.drawable.list_open_open_btn_selector, context
				.getString(R.string.open), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_SHARE, R.drawable.list_open_share_btn_selector, context
				.getString(R.string.share), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_DELETE, R.drawable.list_open_del_btn_selector, context
				.getString(R.string.delete), R.color.quick_text_color_selector));
		// mActionListener is already non-null here, because field initializers run after super()
		// returns and before the rest of this constructor body.
		setOnActionListener(mActionListener);
	}

	public void setDelegate(HistoryQuickActionDelegate delegate) {
		mDelegate = delegate;
	}

	private OnActionListener mActionListener = new OnActionListener() {

		@Override
		public void onAction(int actionId, View view) {
			// With no delegate set, a tap still closes the popup when auto-dismiss is on, but
			// nothing else happens.
			if (mDelegate != null) {
				switch (actionId) {
				case ACTION_EXECUTE:
					mDelegate.onExecute();
					break;
				case ACTION_SHARE:
					mDelegate.onShare();
					break;
				case ACTION_DELETE:
					mDelegate.onDelete();
					break;
				}
			}
		}
	};

	public interface HistoryQuickActionDelegate {

		public abstract void onExecute();

		public abstract void onShare();

		public abstract void onDelete();
	}

}
