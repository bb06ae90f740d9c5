package com.lge.lgcloud.adapter.list;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.quickaction.LGCListQuickAction;
import com.lge.lgcloud.row.LGCListRow;
import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * list형식 Adapter, AbsListView용 Adapter로 선언되었습니다.<br/>
 * 
 */
public class LGCListAdapter extends BaseAdapter implements ILGCListAdapter {

	private Context mContext;

	private ArrayList<LGCListData> mLGCListDatas;
	/**
	 * Holds every row this adapter has created. setModifyMode and setSelectedAll update all of
	 * them directly.
	 */
	private HashSet<LGCListRow> mListRowSet;
	private HashSet<LGCListData> mSelectedDataSet;
	private LGCListQuickAction mQuickAction;

	private boolean mModifyMode;
	private ListAdapterDelegate mDelegate;
	/**
	 * Maps each data item to the row getView last bound it to, so that single-item selection and
	 * display updates can reach the visible row.
	 */
	private HashMap<LGCListData, LGCListRow> mDataRowMatchMap;
	private boolean mPopupVisibility;
    private boolean mFileSelectable;
    private boolean mMetaData;

	/**
	 * LGCListAdapter를 생성은 두 가지 방법이 있으며, metaData만 있으면 popup menu는 표시되게 됩니다.<br />
	 * LGCListAdapter(Context, boolean, boolean)을 이용하면, popup menu를 표시할지 여부를 결정할 수 있습니다.
	 * 
	 * @param context
	 * @param isMetaData
	 */
	public LGCListAdapter(Context context, boolean isMetaData) {
		// This constructor always shows the popup arrow; only the three-argument form can turn it
		// off.
		mContext = context;
		mLGCListDatas = new ArrayList<LGCListData>();
		mListRowSet = new HashSet<LGCListRow>();
		mSelectedDataSet = new HashSet<LGCListData>();
		mDataRowMatchMap = new HashMap<LGCListData, LGCListRow>();
		mPopupVisibility = true;
        mFileSelectable = true;
        mMetaData = isMetaData;

		// One quick action popup is shared by all rows. The item it acts on is set each time in
		// onAction.
		mQuickAction = new LGCListQuickAction(context);
		mQuickAction.setArrowImageResource(R.drawable.list_menu_s_arrow_up,
				R.drawable.list_menu_s_arrow_down);
		mQuickAction.setOnDismissListener(mOnDismissListener);
		mQuickAction.setDelegate(mQuickActionDelegate);
	}

	/**
	 * LGCListAdapter를 생성합니다.<br />
	 * 
	 * @param context
	 * @param isPopupVisibility
	 */
	public LGCListAdapter(Context context, boolean isMetaData,
			boolean isPopupVisibility) {
		mContext = context;
		mLGCListDatas = new ArrayList<LGCListData>();
		mListRowSet = new HashSet<LGCListRow>();
		mSelectedDataSet = new HashSet<LGCListData>();
		mDataRowMatchMap = new HashMap<LGCListData, LGCListRow>();
		mPopupVisibility = isPopupVisibility;
        mFileSelectable = true;
        mMetaData = isMetaData;

		mQuickAction = new LGCListQuickAction(context);
		mQuickAction.setArrowImageResource(R.drawable.list_menu_s_arrow_up,
				R.drawable.list_menu_s_arrow_down);
		mQuickAction.setOnDismissListener(mOnDismissListener);
		mQuickAction.setDelegate(mQuickActionDelegate);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mLGCListDatas.size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Adapter#getItem(int)
	 */
	@Override
	public LGCListData getItem(final int position) {
		return mLGCListDatas.get(position);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// The cast assumes convertView was produced by this adapter, which holds when the list
		// uses only this adapter.
		LGCListRow listRow = (LGCListRow) convertView;

		if (listRow == null) {
			listRow = new LGCListRow(mContext);
			listRow.setDelegate(mListRowDelegate);
			mListRowSet.add(listRow);
		}

		final LGCListData listData = mLGCListDatas.get(position);

		// Binds the data first. The end line, check visibility and check state are then applied on
		// top, so a recycled row loses its previous item's state.
		listRow.setData(listData, mPopupVisibility, mMetaData);

		// 마지막 항목이면 true
		listRow.setEndLine(position == mLGCListDatas.size() - 1);

		// view상으로 check표시 보여줄지 말지
		listRow.setCheckVisibility(mModifyMode ? View.VISIBLE : View.GONE);

		// 표시할때 선택여부 선택한 목록에 포함되어 있으면 체크
		listRow.setChecked(mSelectedDataSet.contains(listData));

        // The adapter's current flag is re-applied on every bind. That is how setFileSelectable
        // reaches rows.
        listRow.setFileSelectable(mFileSelectable);

		// listData에 대한 listRow가 어떤건지 표시를 함
		mDataRowMatchMap.values().remove(listRow);
		mDataRowMatchMap.put(listData, listRow);

		return listRow;
	}

	/**
	 * ListAdapterDelegate를 설정합니다.<br >
	 * 
	 * @param delegate
	 */
	public void setDelegate(final ListAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * ListAdapter의 delegate.<br />
	 * 
	 */
	public interface ListAdapterDelegate {

		/**
		 * rename menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onRename(LGCListData listData);

		/**
		 * information menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onInformation(LGCListData listData);

		/**
		 * favorite menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onFavorite(LGCListData listData);

		/**
		 * download menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onDownload(LGCListData listData);

		/**
		 * delete menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onDelete(LGCListData listData);

		/**
		 * move menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onMove(LGCListData listData);

		/**
		 * copy menu가 눌리면 호출됩니다.<br />
		 * 
		 * @param listData
		 */
		public void onCopy(LGCListData listData);

	}

	/**
	 * QuickAction으로부터 call되는 메소드를 들고 있는 delegate.
	 */
	private LGCListQuickAction.LGCListQuickActionDelegate mQuickActionDelegate = new LGCListQuickAction.LGCListQuickActionDelegate() {

		@Override
		public void onRename() {
			if (mDelegate != null) {
				// getObject returns the item stored by setObject in onAction.
				mDelegate.onRename((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onInformation() {
			if (mDelegate != null) {
				mDelegate.onInformation((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onFavorite() {
			if (mDelegate != null) {
				mDelegate.onFavorite((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onDownload() {
			if (mDelegate != null) {
				mDelegate.onDownload((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onDelete() {
			if (mDelegate != null) {
				mDelegate.onDelete((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onMove() {
			if (mDelegate != null) {
				mDelegate.onMove((LGCListData) mQuickAction.getObject());
			}
		}

		@Override
		public void onCopy() {
			if (mDelegate != null) {
				mDelegate.onCopy((LGCListData) mQuickAction.getObject());
			}
		}

	};

	/**
	 * QuickAction이 dismiss 되었을 때 호출 될 delegate 입니다.<br >
	 * row에 arrow down이 있는 경우 quickaction이 dismiss되면 arrow down으로 변경(setSelected(false)).
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// The anchor is the arrow that onAction marked selected. Clearing it here returns the
			// arrow to its down state.
			mQuickAction.getAnchor().setSelected(false);
		}
	};

	/**
	 * row에 요청에 따른 QuickAcion 생성/표시를 위해 call되는 delegate.
	 */
	private LGCListRow.ListRowDelegate mListRowDelegate = new LGCListRow.ListRowDelegate() {

		@Override
		public void onAction(final LGCListRow listRow, final View anchor,
				final LGCListData listData) {
			// Any open popup is closed before it is reused for the new anchor.
			mQuickAction.dismiss();

			// A null item shows no popup.
			if (listData != null) {
				mQuickAction.setObject(listData);

                String type = listData.getType();

                // The type match ignores case. Folders hide favorite and download, and the
                // favorite state is only set for non-folder items.
                if (!"folder".equalsIgnoreCase(type)) {
                	mQuickAction.setSelectedFavorite(listData.isFavorite());
                    mQuickAction.setHiddenFavorite(false);
                    mQuickAction.setHiddenDownload(false);
                } else {
                    mQuickAction.setHiddenFavorite(true);
                    mQuickAction.setHiddenDownload(true);
				}

				mQuickAction.show(anchor);
				// Set after show so the arrow flips while the popup is open. mOnDismissListener
				// clears it again.
				anchor.setSelected(true);
			}
		}

	};

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#add(LGCListData)
	 */
	@Override
	public void add(final LGCListData listData) {
		mLGCListDatas.add(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#add(int, LGCListData)
	 */
	@Override
	public void add(final int index, final LGCListData listData) {
		mLGCListDatas.add(index, listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#addAll(List<LGCListData>)
	 */
	@Override
	public void addAll(final List<LGCListData> listDatas) {
		mLGCListDatas.addAll(listDatas);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#clear()
	 */
	@Override
	public void clear() {
		mLGCListDatas.clear();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#remove(LGCListData)
	 */
	@Override
	public void remove(final LGCListData listData) {
		mLGCListDatas.remove(listData);
		mSelectedDataSet.remove(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setModifyMode(boolean)
	 */
	@Override
	public void setModifyMode(boolean modify) {
		mModifyMode = modify;

		// Entering or leaving modify mode always drops the whole selection.
		mSelectedDataSet.clear();

		int visibility = mModifyMode ? View.VISIBLE : View.GONE;

		for (LGCListRow listRow : mListRowSet) {
			listRow.setCheckVisibility(visibility);
			listRow.setChecked(false);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#isModifyMode()
	 */
	@Override
	public boolean isModifyMode() {
		return mModifyMode;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setSelectedAll(boolean)
	 */
	@Override
	public void setSelectedAll(final boolean selected) {
		LGCListData[] datas = mLGCListDatas.toArray(new LGCListData[0]);

		if (selected) {
			for (LGCListData data : datas) {
				mSelectedDataSet.add(data);
			}
		} else {
			mSelectedDataSet.clear();
		}

		// All known rows are updated immediately on the calling thread. Off-screen items pick up
		// state from the set in getView.
		for (LGCListRow listRow : mListRowSet) {
			listRow.setChecked(selected);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setSelectedData(LGCListData, boolean)
	 */
	@Override
	public void setSelectedData(final LGCListData listData,
			final boolean selected) {
		if (selected) {
			mSelectedDataSet.add(listData);
		} else {
			mSelectedDataSet.remove(listData);
		}

		// Items not yet bound have no row. Their check appears on the next getView from
		// mSelectedDataSet.
		LGCListRow listRow = mDataRowMatchMap.get(listData);
		if (listRow != null) {
			listRow.setChecked(selected);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#isSelectedData(LGCListData)
	 */
	@Override
	public boolean isSelectedData(final LGCListData listData) {
		return mSelectedDataSet.contains(listData);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getSelectedListDataCount()
	 */
	@Override
	public int getSelectedListDataCount() {
		return mSelectedDataSet.size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getSelectedDatas()
	 */
	@Override
	public LGCListData[] getSelectedDatas() {
		return mSelectedDataSet.toArray(new LGCListData[0]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getListDataCount()
	 */
	@Override
	public int getListDataCount() {
		return getCount();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#getListData(int)
	 */
	@Override
	public LGCListData getListData(final int position) {
		return mLGCListDatas.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Any data change closes an open popup, together with the usual refresh. Selected
		// entries that the list no longer holds leave the selection.
		mSelectedDataSet.retainAll(new HashSet<LGCListData>(mLGCListDatas));
		super.notifyDataSetChanged();
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#onConfigurationChanged(Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#release()
	 */
	@Override
	public void release() {
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILGCListAdapter#setDisplayChange(LGCListData)
	 */
	@Override
	public void setDisplayChange(LGCListData listData) {
		LGCListRow listRow = mDataRowMatchMap.get(listData);
		if (listRow != null) {
			// Re-binds with the current popup and metadata flags. Items never shown are skipped.
			listRow.setData(listData, mPopupVisibility, mMetaData);
		}
	}

	/**
	 * Ellipsis imagebutton(arrow down)을 나타낼건지 말건지 설정합니다.<br />
	 * 
	 * @param isPopupVisibility
	 */
	public void setPopupVisibility(final boolean isPopupVisibility) {
		// Takes effect only as rows are re-bound in getView or setDisplayChange.
		mPopupVisibility = isPopupVisibility;
	}

    /**
     * LGCListRow의 파일 선택 가능 여부를 설정합니다.<br />
     *
     * @param fileSelectable
     */
    public void setFileSelectable(boolean fileSelectable) {
        // Takes effect only as rows are re-bound in getView.
        mFileSelectable = fileSelectable;
    }

}
