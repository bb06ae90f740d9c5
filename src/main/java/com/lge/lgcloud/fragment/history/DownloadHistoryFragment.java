/*
 * Shows the download history in an expandable list and keeps it in step with a
 * DownloadServiceManager that is bound in onResume and unbound in onPause. Binding clears the
 * lists and asks the service for its history. onLoadHistoryList then fills mWaitList,
 * mCompleteList and the key lookup mHistoryMap. Later service callbacks carry only a key, which
 * they resolve through mHistoryMap before setting a state and refreshing the row. An edit menu
 * item turns on modify mode, where child clicks toggle selection and the control bar's delete goes
 * through a confirmation dialog. deleteHistory is the one removal path: it clears an entry from
 * the map, both lists, the database and the adapter.
 */
package com.lge.lgcloud.fragment.history;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lge.lgcloud.activity.viewer.ImageViewerActivity;
import com.lge.lgcloud.activity.viewer.MusicPlayerActivity;
import com.lge.lgcloud.activity.viewer.VideoViewerActivity;
import com.lge.lgcloud.adapter.HistoryAdapter;
import com.lge.lgcloud.comparator.HistoryDataComparator;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.db.adapter.BaseHistoryDbAdapter;
import com.lge.lgcloud.db.adapter.DownloadHistoryDbAdapter;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.HistoryChildRow;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.view.HistoryModifyControlView;
import com.lge.lgcloud.view.SortBarView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * onViewCreated must run before onResume, because it creates mDownloadServiceManager, which
 * onResume binds.
 */
public class DownloadHistoryFragment extends BaseFragment {

	/**
	 * Used as both the group id and the item id of the overflow submenu.
	 */
	private static final int OPTION_OVERFLOW = 2;

	/**
	 * Item id that onOptionsItemSelected checks to enter modify mode.
	 */
	private static final int OVERFLOW_COMPILATION = 5;

	private FragmentActivity mActivity;

	private BaseHistoryDbAdapter mDbAdapter;

	private HistoryAdapter mListAdapter;

	/**
	 * Both lists are handed to HistoryAdapter at construction and afterwards only changed in place
	 * (clear, addAll, add, remove) and never reassigned, with notifyDataSetChanged after each
	 * change.
	 */
	private List<HistoryData> mCompleteList;

	private List<HistoryData> mWaitList;

	/**
	 * Holds every loaded entry from all five service lists by key. Callbacks for a key not in the
	 * map are ignored, except that progress is still passed to the adapter.
	 */
	private HashMap<String, HistoryData> mHistoryMap;

	private ExpandableListView mExpandableListView;

	private TextView mEmptyView;

	private SortBarView mSortBarView;

	/**
	 * The dummy is a list footer. Set INVISIBLE it still takes layout space, so modify mode adds a
	 * blank area the height of a control view at the list end; GONE removes that area.
	 */
	private HistoryModifyControlView mModifyView, mDummyModifyView;

	private DownloadServiceManager mDownloadServiceManager;

	private HistoryModifyControlView.HistoryModifyControlViewDelegate mModifyControlViewDelegate = new HistoryModifyControlView.HistoryModifyControlViewDelegate() {

		public void onAllSelect() {
			mListAdapter.setSelectedAll(true);
			refreshModifyView();
		}

		public void onAllDeselect() {
			mListAdapter.setSelectedAll(false);
			refreshModifyView();
		}

		// The dialog object is null here because the delete-all delegate reads the selection from
		// the adapter, not from the dialog.
		public void onDelete() {
			showDialogTwoButton(R.string.do_you_want_delete,
					mDeleteAllDialogDelegate, null);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.fragment_download_history, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.mActivity = getActivity();
		final Context context = this.mActivity;

		// Used only by deleteHistory in this class.
		this.mDbAdapter = new DownloadHistoryDbAdapter(context);

		this.mSortBarView = (SortBarView) view
				.findViewById(R.id.fragment_download_history_list_SortBarView);
		this.mSortBarView.setLeftIconVisibility(View.VISIBLE);
		this.mSortBarView
				.setLeftIcon(R.drawable.c_icon_download);
		this.mSortBarView.setLeftText(getString(R.string.download_library));
		this.mSortBarView.setSortButtonVisibility(View.INVISIBLE);

		this.mEmptyView = (TextView) view
				.findViewById(R.id.fragment_download_history_TextView_empty);
		this.mExpandableListView = (ExpandableListView) view
				.findViewById(R.id.fragment_download_history_list_ExpandableListView);

		// Lets HistoryChildRow rows react when the list moves them to its scrap heap for reuse.
		this.mExpandableListView.setRecyclerListener(this.mRecyclerListener);

		this.mWaitList = new ArrayList<HistoryData>();
		this.mCompleteList = new ArrayList<HistoryData>();
		this.mHistoryMap = new HashMap<String, HistoryData>();

		this.mModifyView = (HistoryModifyControlView) view
				.findViewById(R.id.fragment_download_history_ModifyControlView);
		this.mModifyView.setVisibility(View.GONE);
		this.mModifyView.setDelegate(this.mModifyControlViewDelegate);

		// ListView before KitKat requires footers to be added before setAdapter, which is why this
		// precedes the adapter setup. Passing false makes the footer unselectable.
		this.mDummyModifyView = new HistoryModifyControlView(context);
		this.mDummyModifyView.setVisibility(View.GONE);
		this.mExpandableListView.addFooterView(this.mDummyModifyView, null,
				false);

		this.mListAdapter = new HistoryAdapter(context,
				this.mExpandableListView, this.mWaitList, this.mCompleteList);
		this.mListAdapter.setDelegate(this.mHistoryAdapterDelegate);
		// With this observer, every notifyDataSetChanged also toggles the empty view.
		this.mListAdapter.registerDataSetObserver(this.mDataSetObserver);
		this.mExpandableListView.setAdapter(this.mListAdapter);

		this.mExpandableListView
				.setOnChildClickListener(this.mChildClickListener);

		this.mDownloadServiceManager = new DownloadServiceManager(mActivity);
		this.mDownloadServiceManager
				.setDelegate(mDownloadServiceManagerDelegate);

		// Rebuilds the options menu so the edit entry from onCreateOptionsMenu appears.
		mActivity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume binds again, and onBind clears and reloads the history, so the list is
		// rebuilt on every return to the screen.
		this.mDownloadServiceManager.bindService();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.mDownloadServiceManager.unbindService();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The observer touches mEmptyView from the destroyed view, so it is detached here along
		// with releasing the adapter.
		this.mListAdapter.unregisterDataSetObserver(mDataSetObserver);
		this.mListAdapter.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The adapter is only created in onViewCreated, so a configuration change before that
		// finds it null.
		if (this.mListAdapter != null) {
			this.mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false when the press was used to leave modify mode and true otherwise.
		boolean release = false;
		if (this.mListAdapter.isModifyMode()) {
			setModifyMode(false);
		} else {
			release = true;
		}
		return release;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops any items already in the menu, so only this overflow submenu
		// remains.
		menu.clear();

		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW, OPTION_OVERFLOW,
				Menu.NONE, "");
		MenuItem compileMenu = overflowMenu.add(Menu.NONE,
				OVERFLOW_COMPILATION, Menu.NONE, getString(R.string.edit));
		compileMenu.setIcon(R.drawable.action_compile_icon);
		// The submenu's own item gets the icon and is always shown as an action, so it acts as a
		// button that opens the edit entry.
		MenuItem item = overflowMenu.getItem();
		item.setIcon(R.drawable.action_btn_selector);
		MenuItemCompat.setShowAsAction(item,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OVERFLOW_COMPILATION:
			setModifyMode(true);
			break;

		default:
			break;
		}
		// Also reached in modify mode, so the superclass still sees every selection.
		return super.onOptionsItemSelected(item);
	}

	private void setModifyMode(boolean modifyMode) {
		this.mListAdapter.setModifyMode(modifyMode);

		if (modifyMode == true) {
			this.mModifyView.setVisibility(View.VISIBLE);
			this.mDummyModifyView.setVisibility(View.INVISIBLE);
		} else {
			this.mModifyView.setVisibility(View.GONE);
			this.mDummyModifyView.setVisibility(View.GONE);
		}

		// Leaves the control bar matching the current selection and list size in either mode.
		refreshModifyView();
	}

	/**
	 * Compares the selection against the size of mCompleteList. With 5 entries: 5 selected shows
	 * deselect and enables delete, 2 selected hides deselect but enables delete, and 0 selected
	 * disables delete. With no entries, select and delete are disabled and deselect is hidden.
	 */
	private void refreshModifyView() {
		int size = this.mCompleteList.size();
		int selectedSize = this.mListAdapter.getSelectedListDataCount();
		if (size == 0) {
			this.mModifyView.setSelectEnabled(false);
			this.mModifyView.setDeleteEnabled(false);
			this.mModifyView.setVisibleDeselect(false);
		} else {
			this.mModifyView.setSelectEnabled(true);
			this.mModifyView.setVisibleDeselect(selectedSize == size);
			if (selectedSize == 0) {
				this.mModifyView.setDeleteEnabled(false);
			} else {
				this.mModifyView.setDeleteEnabled(true);
			}
		}
	}

	/**
	 * Collects group 1 children whose file type matches the selected item, ignoring case, into
	 * outList. It returns the index of the selected item within that filtered list. Example:
	 * children [imgA, video, imgB, imgC] with imgB selected give outList [imgA@0, imgB@1, imgC@2]
	 * and return 1.
	 */
	private int setBaseViewerData(Class<? extends BaseViewerData> cls,
			HistoryData selectedData, List<BaseViewerData> outList) {
		final String type = selectedData.getFileType();
		int selectedPosition = 0;
		final int count = this.mListAdapter.getChildrenCount(1);

		try {
			// getConstructor matches parameter types exactly, so the viewer class needs a public
			// (HistoryData, Integer) constructor; an int parameter would not match. Any reflection
			// failure is printed, and whatever was collected so far is kept with position 0 unless
			// the selected item was already reached.
			Constructor<? extends BaseViewerData> constructor = cls
					.getConstructor(HistoryData.class, Integer.class);
			for (int i = 0; i < count; i++) {
				HistoryData child = this.mListAdapter.getChild(1, i);
				// A null child yields a null type, and equalsIgnoreCase(null) is false, so null
				// children are skipped.
				final String typ = child != null ? child.getFileType() : null;

				if (type.equalsIgnoreCase(typ)) {
					final int currentSize = outList.size();
					if (selectedData.equals(child)) {
						selectedPosition = currentSize;
					}

					// The index passed to each viewer item is its position in outList, not in the
					// group.
					outList.add(constructor.newInstance(child, currentSize));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return selectedPosition;
	}

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only clicks in group 1 are handled. The method always returns false, so the click is
			// reported as not consumed.
			if (groupPosition == 1) {

				final HistoryData selectedData = mListAdapter
						.getChild(groupPosition, childPosition);

				if (mListAdapter.isModifyMode()) {
					mListAdapter.setSelectedData(selectedData,
							!mListAdapter.isSelectedData(selectedData));
					refreshModifyView();
				} else {
					File localFile = new File(selectedData.getLocalPath());
					// A history entry whose file is gone is removed, not opened.
					if (localFile.exists() == false) {
						deleteHistory(selectedData);
						showToast(R.string.not_found_file);
					} else {
						final String type = selectedData.getFileType();
						// Images and audio hand the whole filtered list to TransactionManager
						// under a key and send the starting index. Video sends only the clicked
						// item as a single extra. Any other type goes to execute.
						if (type.equalsIgnoreCase("image")) {
							Intent intent = new Intent(mActivity,
									ImageViewerActivity.class);

							ArrayList<BaseViewerData> viewerDataList = new ArrayList<BaseViewerData>();
							final int itemPosition = setBaseViewerData(
									ImageViewerData.class, selectedData,
									viewerDataList);
							TransactionManager.putData(
									ImageViewerData.INTENT_FILTER_LIST,
									viewerDataList);

							intent.putExtra("itemPosition", itemPosition);
							intent.putExtra("history", "");
							startActivity(intent);
						} else if (type.equalsIgnoreCase("audio")) {
							Intent intent = new Intent(mActivity,
									MusicPlayerActivity.class);

							ArrayList<BaseViewerData> viewerDataList = new ArrayList<BaseViewerData>();
							final int itemPosition = setBaseViewerData(
									AudioViewerData.class, selectedData,
									viewerDataList);
							TransactionManager.putData(
									AudioViewerData.INTENT_FILTER_LIST,
									viewerDataList);

							intent.putExtra("itemPosition", itemPosition);
							startActivity(intent);
						} else if (type.equalsIgnoreCase("video")) {
							Intent intent = new Intent(mActivity,
									VideoViewerActivity.class);

							final VideoViewerData viewerData = new VideoViewerData(
									selectedData, 0);

							intent.putExtra(VideoViewerData.INTENT_FILTER,
									viewerData);
							startActivity(intent);
						} else {
							execute(selectedData);
						}
					}
				}
			}

			return false;
		}
	};

	private AbsListView.RecyclerListener mRecyclerListener = new AbsListView.RecyclerListener() {

		@Override
		public void onMovedToScrapHeap(View view) {
			if (view instanceof HistoryChildRow) {
				((HistoryChildRow) view).onMovedToScrapHeap();
			}
		}
	};

	private DownloadServiceManager.DownloadServiceManagerDelegate mDownloadServiceManagerDelegate = new DownloadServiceManager.DownloadServiceManagerDelegate() {

		// The lists are emptied and the adapter notified before loadHistory, so old entries are
		// not shown while the history loads.
		public void onBind() {
			DownloadHistoryFragment.this.mWaitList.clear();
			DownloadHistoryFragment.this.mCompleteList.clear();
			DownloadHistoryFragment.this.mListAdapter.notifyDataSetChanged();
			DownloadHistoryFragment.this.mDownloadServiceManager.loadHistory();
		}

		public void onUnbind() {
		}

		public void onLoadHistoryList(List<HistoryData> noneList,
				List<HistoryData> pauseList, List<HistoryData> waitList,
				List<HistoryData> failList, List<HistoryData> completeList) {
			onLoadHistoryListDelegateImp(noneList, pauseList, waitList,
					failList, completeList);
		}

		@Override
		public void onEnqueue(String key) {
			onEnqueueDelegateImp(key);
		}

		@Override
		public void onStartDownload(String key) {
			onStartDelegateImp(key);
		}

		@Override
		public void onUpdateProgress(String key, long currentLength,
				long totalLength) {
			onUpdateProgressDelegateImp(key, currentLength, totalLength);
		}

		@Override
		public void onFaileDownload(String key) {
			onFailDelegateImp(key);
		}

		@Override
		public void onCancelDownload(String key) {
			onCancelDelegateImp(key);
		}

		@Override
		public void onCompleteDownload(String key) {
			onCompleteDelegateImp(key);
		}
	};

	private HistoryAdapter.HistoryAdapterDelegate mHistoryAdapterDelegate = new HistoryAdapter.HistoryAdapterDelegate() {

		@Override
		public void onPause(HistoryData data) {
			onPauseAdapterImp(data);
		}

		@Override
		public void onStart(HistoryData data) {
			onStartAdapterImp(data);
		}

		@Override
		public void onCancel(HistoryData data) {
			onCancelAdapterImp(data);
		}

		@Override
		public void onExecute(HistoryData data) {
			// Same missing-file handling as a child click: the entry is deleted and a toast is
			// shown.
			File localFile = new File(data.getLocalPath());
			if (localFile.exists() == true) {
				execute(data);
			} else {
				deleteHistory(data);
				showToast(R.string.not_found_file);
			}
		}

		@Override
		public void onShare(HistoryData data) {
			String filePath = data.getLocalPath();
			if (new File(filePath).exists()) {
				MimeTypeMap mtm = MimeTypeMap.getSingleton();
				// The extension is lowercased and its dots removed whether or not getExtension
				// includes them, so ".JPG" becomes "jpg" for the MimeTypeMap lookup. An unknown
				// extension yields a null MIME type. If no activity accepts the intent, the catch
				// shows the unsupported-file toast.
				String fileExtension = LGCListUtils.getExtension(filePath,
						false).toLowerCase();
				fileExtension = fileExtension.replace(".", "");
				String mimeType = mtm.getMimeTypeFromExtension(fileExtension);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(filePath)));

				try {
					startActivity(intent);
				} catch (Exception e) {
					showToast(R.string.not_support_file);
				}
			} else {
				deleteHistory(data);
				showToast(R.string.not_found_file);
			}
		}

		@Override
		public void onDelete(HistoryData data) {
			showDialogTwoButton(R.string.do_you_want_delete,
					mDeleteDialogDelegate, data);
		}
	};

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			// Runs after every adapter notification, including the ones from deleteHistory and
			// from loading.
			if (DownloadHistoryFragment.this.mListAdapter.isEmpty()) {
				DownloadHistoryFragment.this.mEmptyView
						.setVisibility(View.VISIBLE);
			} else {
				DownloadHistoryFragment.this.mEmptyView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Removing an absent item from either list does nothing, so the method works for both waiting
	 * and completed entries. It does not delete the file on disk; only the single-item delete
	 * dialog does that.
	 */
	private void deleteHistory(HistoryData data) {
		this.mHistoryMap.remove(data.getKey());
		this.mWaitList.remove(data);
		this.mCompleteList.remove(data);

		this.mDbAdapter.deleteData(data);
		this.mListAdapter.remove(data);
		this.mListAdapter.notifyDataSetChanged();
	}

	private void execute(HistoryData data) {
		String filePath = data.getLocalPath();
		MimeTypeMap mtm = MimeTypeMap.getSingleton();
		String fileExtension = LGCListUtils.getExtension(filePath, false).toLowerCase();
		fileExtension = fileExtension.replace(".", "");
		String mimeType = mtm.getMimeTypeFromExtension(fileExtension);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the file with a system viewer, using the same extension-to-MIME derivation as
		// onShare, with a toast if no app handles it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
		try {
			startActivity(intent);
		} catch (Exception e) {
			showToast(R.string.not_support_file);
		}
	}

	private void onPauseAdapterImp(HistoryData data) {
		// Pausing asks the service to cancel. The service then reports back through
		// onCancelDownload, which sets state 1.
		this.mDownloadServiceManager.cancel(data);
	}

	private void onStartAdapterImp(HistoryData data) {
		this.mDownloadServiceManager.add(0, data);
	}

	private void onCancelAdapterImp(HistoryData data) {
		// Captured before deleteHistory, because that call removes the entry from mCompleteList.
		// Only unfinished entries are cancelled in the service.
		final boolean completed = this.mCompleteList.contains(data);
		deleteHistory(data);
		if (completed == false) {
			this.mDownloadServiceManager.cancel(data);
		}
	}

	/**
	 * Rebuilds all three structures from the service's five lists. Keys are put in list order, so
	 * a duplicate key keeps the later list's object, with completeList last.
	 */
	private void onLoadHistoryListDelegateImp(List<HistoryData> noneList,
			List<HistoryData> pauseList, List<HistoryData> waitList,
			List<HistoryData> failList, List<HistoryData> completeList) {
		this.mWaitList.clear();
		this.mCompleteList.clear();
		this.mHistoryMap.clear();

		for (HistoryData data : noneList) {
			this.mHistoryMap.put(data.getKey(), data);
		}
		for (HistoryData data : pauseList) {
			this.mHistoryMap.put(data.getKey(), data);
		}
		for (HistoryData data : waitList) {
			this.mHistoryMap.put(data.getKey(), data);
		}
		for (HistoryData data : failList) {
			this.mHistoryMap.put(data.getKey(), data);
		}

		this.mWaitList.addAll(noneList);
		this.mWaitList.addAll(pauseList);
		this.mWaitList.addAll(waitList);
		this.mWaitList.addAll(failList);
		// The none, pause, wait and fail entries are merged into one list ordered by
		// HistoryDataComparator.
		Collections.sort(this.mWaitList, new HistoryDataComparator());

		for (HistoryData data : completeList) {
			this.mHistoryMap.put(data.getKey(), data);
		}

		// Reverses the caller's list in place. The entry last in the service's list ends up first,
		// consistent with onCompleteDelegateImp inserting new completions at index 0.
		Collections.reverse(completeList);
		this.mCompleteList.addAll(completeList);

		this.mListAdapter.notifyDataSetChanged();
	}

	private void onUpdateProgressDelegateImp(String key, long currentLength,
			long totalLength) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			// Sets state 3, the same value as onStartDelegateImp, so a progress update also marks
			// a started row.
			data.setState(3);
		}

		// Called even when the key is not in mHistoryMap.
		this.mListAdapter.setProgress(key, currentLength, totalLength);
		this.mListAdapter.displayLayout(key);
	}

	private void onEnqueueDelegateImp(String key) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			data.setState(2);
			this.mListAdapter.displayLayout(key);
		}
	}

	private void onStartDelegateImp(String key) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			data.setState(3);
			this.mListAdapter.displayLayout(key);
		}
	}

	private void onFailDelegateImp(String key) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			data.setState(-1);
			this.mListAdapter.displayLayout(key);
		}
	}

	/**
	 * A completed entry moves from the waiting list to the top of the completed list. The control
	 * bar is refreshed because its state depends on mCompleteList's size. An entry not in
	 * mWaitList only gets its state changed.
	 */
	private void onCompleteDelegateImp(String key) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			data.setState(4);
			if (this.mWaitList.contains(data)) {
				this.mWaitList.remove(data);
				this.mCompleteList.add(0, data);
				this.mListAdapter.notifyDataSetChanged();
				refreshModifyView();
			}
		}
	}

	/**
	 * Unlike the other callbacks, this redraws the whole list rather than calling displayLayout
	 * for the key.
	 */
	private void onCancelDelegateImp(String key) {
		HistoryData data = this.mHistoryMap.get(key);
		if (data != null) {
			data.setState(1);
			this.mListAdapter.notifyDataSetChanged();
		}
	}

	private LGCloudDialog.LGCloudDialogDelegate mDeleteAllDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {

		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			// The array is iterated while deleteHistory changes the lists and the adapter.
			// Selected files stay on disk; only history entries are removed.
			HistoryData[] selectedDatas = DownloadHistoryFragment.this.mListAdapter
					.getSelectedDatas();
			for (HistoryData data : selectedDatas) {
				deleteHistory(data);
			}
			refreshModifyView();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mDeleteDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			// The object is the HistoryData passed to showDialogTwoButton by the adapter's
			// onDelete. The file is deleted first, whatever the result, and then the history
			// entry.
			HistoryData data = (HistoryData) dialog.getObject();
			File localFile = new File(data.getLocalPath());
			if (localFile.exists() == true) {
				localFile.delete();
			}
			deleteHistory(data);
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
		}
	};
}
