/*
 * Builds the file-list popup with seven actions plus a "more" entry, and routes each chosen action
 * id to a delegate. Only five slots are visible, so the base class shows the first four items
 * directly and gathers the rest into a dialog opened from the more entry. Favorite and download
 * can be marked or hidden per row. Those flags reach the screen only on the next show or refresh,
 * because show rebuilds every item view.
 */
package com.lge.lgcloud.quickaction;

import android.content.Context;
import android.view.View;

import com.lge.lgcloud.nscreen.R;

public class LGCListQuickAction extends QuickAction {

	private static final int ACTION_RENAME = 0x1;
	private static final int ACTION_INFORMATION = 0x2;
	private static final int ACTION_FAVORITE = 0x3;
	private static final int ACTION_DOWNLOAD = 0x4;
	private static final int ACTION_DELETE = 0x5;
	/**
	 * ACTION_MORE must differ from every regular id, because the base click handler checks for it
	 * first and opens the overflow dialog instead of calling the listener.
	 */
	private static final int ACTION_MORE = 0x6;
	private static final int ACTION_MOVE = 0x7;
	private static final int ACTION_COPY = 0x8;

	private LGCListQuickActionDelegate mDelegate;
	private Context mContext;

	public LGCListQuickAction(Context context) {
		this(context, null);
	}

	public LGCListQuickAction(Context context, View hierarootView) {
		super(context, hierarootView);
		this.mContext = context;
		setBackgroudResource(R.drawable.list_open_bg);

		setMoreActionItem(new QuickActionItem(context, ACTION_MORE, R.drawable.list_open_more_btn_selector, context
				.getString(R.string.more), R.color.quick_text_color_selector));
		// With no item hidden, seven visible items exceed 5. Rename, information, favorite and
		// download fill four slots, the fifth slot becomes the more button, and move, copy and
		// delete go to the dialog in that order. If favorite and download are both hidden, only
		// five stay visible, nothing overflows, and all seven views are added, two of them as
		// GONE.
		setVisibleMenuCount(5);

		addQuickItem(new QuickActionItem(context, ACTION_RENAME, R.drawable.list_open_rename_btn_selector, context
				.getString(R.string.rename), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_INFORMATION, R.drawable.list_open_info_btn_selector, context
				.getString(R.string.information), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_FAVORITE, R.drawable.list_open_favorites_btn_selector, context
				.getString(R.string.favorites), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_DOWNLOAD, R.drawable.list_open_download_btn_selector, context
				.getString(R.string.download), R.color.quick_text_color_selector));

		addQuickItem(new QuickActionItem(context, ACTION_MOVE, R.drawable.list_open_move_btn_selector, context
				.getString(R.string.move), R.color.quick_text_color_selector));
		addQuickItem(new QuickActionItem(context, ACTION_COPY, R.drawable.list_open_copy_btn_selector, context
				.getString(R.string.copy), R.color.quick_text_color_selector));
		
		// Added last, so with the default flags delete ends at the bottom of the overflow dialog.
		addQuickItem(new QuickActionItem(context, ACTION_DELETE, R.drawable.list_open_del_btn_selector, context
				.getString(R.string.delete), R.color.quick_text_color_selector));

		setOnActionListener(mActionListener);
	}

	public void setDelegate(LGCListQuickActionDelegate delegate) {
		mDelegate = delegate;
	}

	private OnActionListener mActionListener = new OnActionListener() {

		@Override
		public void onAction(int actionId, View view) {
			if (mDelegate != null) {
				// There is no ACTION_MORE case: the base class consumes that id to open the
				// dialog, and picks from the dialog arrive here with their own ids.
				switch (actionId) {
				case ACTION_RENAME:
					mDelegate.onRename();
					break;
				case ACTION_INFORMATION:
					mDelegate.onInformation();
					break;
				case ACTION_FAVORITE:
					mDelegate.onFavorite();
					break;
				case ACTION_DOWNLOAD:
					mDelegate.onDownload();
					break;
				case ACTION_DELETE:
					mDelegate.onDelete();
					break;
				case ACTION_COPY:
					mDelegate.onCopy();
					break;
				case ACTION_MOVE:
					mDelegate.onMove();
					break;
				}
			}
		}
	};

	public interface LGCListQuickActionDelegate {

		public abstract void onRename();

		public abstract void onInformation();

		public abstract void onFavorite();

		public abstract void onDownload();

		public abstract void onCopy();

		public abstract void onMove();

		public abstract void onDelete();
	}

	/**
	 * Stored on the item and applied to its view's selected state, so a selector drawable can show
	 * the favorite as on once the popup is rebuilt.
	 */
	public void setSelectedFavorite(boolean selected) {
		setItemSelected(ACTION_FAVORITE, selected);
	}

	/**
	 * A hidden item's view is still added, as GONE, and still takes one of the four direct slots.
	 * Hiding only download therefore leaves rename, information and favorite visible before the
	 * more button.
	 */
	public void setHiddenFavorite(boolean hidden) {
		setItemHidden(ACTION_FAVORITE, hidden);
	}

	public void setHiddenDownload(boolean hidden) {
		setItemHidden(ACTION_DOWNLOAD, hidden);
	}

}
