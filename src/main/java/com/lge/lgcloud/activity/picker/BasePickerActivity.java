/*
 * Implements a two-level media picker that returns the user's selection to the caller. At the
 * root, the list shows the groups from getGroupList. Tapping a group loads its items into a new
 * select-mode adapter and shows the up-folder header row. Back, or the header, returns to the
 * groups; back at the root leaves the activity. The Upload button puts the adapter's selected list
 * in the result intent and finishes. After every change, refreshSelectView updates the button
 * labels and enabled states from mGroup and the current adapter.
 */
package com.lge.lgcloud.activity.picker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.adapter.picker.IPickerAdapter;
import com.lge.lgcloud.adapter.picker.PickerGridAdapter;
import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.image.loader.MediaThumbnailLoader;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.PickerGridRow;
import com.lge.lgcloud.row.PickerListRow;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.view.ListUpToFolderView;

import java.util.List;

public abstract class BasePickerActivity extends BaseTopActionActivity {

	/**
	 * A null value means the root group list is showing; non-null means that group's items are
	 * showing.
	 */
	private MediaGroup mGroup;
	private ListView mListView;
	private ListUpToFolderView mListUpToFolderView;
	/**
	 * This adapter is replaced on every level change. The old one is released first, and the
	 * current one is released in onDestroy.
	 */
	private IPickerAdapter mMediaAdapter;
	private Button mSelectButton;
	private Button mUploadButton;

	protected abstract List<MediaGroup> getGroupList();

	protected abstract List<MediaItem> getItemList(MediaGroup group);

	protected abstract int getTitleResId();

	protected abstract IPickerAdapter getGroupAdapter(List<MediaGroup> datas);

	protected abstract IPickerAdapter getItemAdapter(List<MediaItem> datas);

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicked positions include the up-folder header. With its one header, tapping the
			// first data row gives 1 - 1 = 0, and tapping the header gives -1, which
			// proccessWhenClick ignores.
			int headerCnt = mListView.getHeaderViewsCount();
			proccessWhenClick(position - headerCnt);
		}

	};

	private PickerGridAdapter.PickerGridAdapterDelegate mGridAdapterDelegate = new PickerGridAdapter.PickerGridAdapterDelegate() {

		@Override
		public void onClick(PickerGridAdapter adapter, int index) {
			// A grid adapter reports its own index, which has no header offset, so the index is
			// used as is.
			proccessWhenClick(index);
		}
	};

	private View.OnClickListener mBottomClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_base_picker_Button_select: {
				// select & unselect
				mMediaAdapter.setAllSelected(!mMediaAdapter.isAllSelected());
				refreshSelectView();
			}
				break;
			case R.id.activity_base_picker_Button_upload: {
				// upload button
				Intent intent = new Intent();
				intent.putExtra(BaseMediaData.INTENT_FILER_LIST, mMediaAdapter.getSelectList());
				setResult(RESULT_OK, intent);
				finish();
			}
				break;
			}
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setContentView(R.layout.activity_base_picker);
		setTitleText(getString(getTitleResId()));
		setHiddenTogglList(true);

		mListView = (ListView) findViewById(R.id.activity_base_picker_PullToRefreshListView);

		mSelectButton = (Button) findViewById(R.id.activity_base_picker_Button_select);
		mUploadButton = (Button) findViewById(R.id.activity_base_picker_Button_upload);
		mUploadButton.setSelected(true);

		mSelectButton.setOnClickListener(mBottomClickListener);
		mUploadButton.setOnClickListener(mBottomClickListener);

		mListUpToFolderView = new ListUpToFolderView(this);
		mListUpToFolderView.setDelegate(mListUpToFolderDelegate);
		mListUpToFolderView.setThemeBlack(true);
		// This header is the reason list click positions must have the header count subtracted.
		mListView.addHeaderView(mListUpToFolderView);

		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setRecyclerListener(mRecyclerListener);

		// The group adapter must exist before refreshSelectView, which dereferences mMediaAdapter.
		loadGroupList();
		refreshSelectView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaAdapter != null) {
			mMediaAdapter.release();
		}

		MediaThumbnailLoader.getInstance().release();
	}

	@Override
	public void onBackPressed() {
		if (mGroup == null) {
			super.onBackPressed();
		} else {
			// Leaving a group drops the item adapter, so any selection made inside it is
			// discarded.
			mGroup = null;
			loadGroupList();
		}
		// Runs after both branches, so the labels match the root state once the group list has
		// been reloaded.
		refreshSelectView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mMediaAdapter.onConfigurationChanged(newConfig);

	}

	private void loadGroupList() {
		if (mMediaAdapter != null) {
			mMediaAdapter.release();
		}
		mMediaAdapter = getGroupAdapter(getGroupList());
		mListView.setAdapter(mMediaAdapter);
		// The header row is hidden at the root because there is no parent to go up to.
		mListUpToFolderView.onHide();
	}

	private void loadItemList() {
		if (mMediaAdapter != null) {
			mMediaAdapter.release();
		}
		mMediaAdapter = getItemAdapter(getItemList(mGroup));
		// Select mode is turned on only at item level; group rows open their group instead of
		// toggling.
		mMediaAdapter.setSelectMode(true);
		// Grid adapters report taps through this delegate instead of the ListView item listener.
		if (mMediaAdapter instanceof PickerGridAdapter) {
			((PickerGridAdapter) mMediaAdapter).setDelegate(mGridAdapterDelegate);
		}
		mListView.setAdapter(mMediaAdapter);
		mListUpToFolderView.onShow();
	}

	private void refreshSelectView() {
		if (mMediaAdapter.isAllSelected()) {
			mSelectButton.setText(R.string.unselect);
		} else {
			mSelectButton.setText(R.string.select_all);
		}

		boolean isRoot = (mGroup == null);
		boolean isUploadMode = mMediaAdapter.getSelectedSize() != 0;
		// Upload is enabled only inside a group with at least one item selected; e.g. at the root
		// it is always disabled, even if the selected size is nonzero.
		boolean isEnableUpload = !isRoot && isUploadMode;

		if (isEnableUpload) {
			/********************
			 * TS 파일 체크하기
			 **************************/
			List<BaseMediaData> filterList = mMediaAdapter.getSelectList();
			// The scan stops at the first selected item whose name or path is an unsupported TS
			// file. That disables Upload and shows the toast once.
			for (int i = 0, size = filterList.size(); i < size; i++) {
				BaseMediaData data = filterList.get(i);
				if (data instanceof MediaItem) {
					MediaItem item = (MediaItem) data;
					// TS 필터 체크하기
					if (LGCListUtils.isNotSupportTsFile(item.getName()) || LGCListUtils.isNotSupportTsFile(item.getPath())) {
						isEnableUpload = false;
						showToast(R.string.not_support_ts_file);
						break;
					}
				}
			}
			/********************/
		}

		mUploadButton.setEnabled(isEnableUpload);
		// Select-all is disabled at the root because groups are not selectable.
		mSelectButton.setEnabled(isRoot ? false : true);
	}

	private void proccessWhenClick(int position) {
		if (position >= 0) {
			// A group opens its items; any other entry toggles its own selection state.
			BaseMediaData data = (BaseMediaData) mMediaAdapter.getItem(position);
			if (data instanceof MediaGroup) {

				mGroup = (MediaGroup) data;
				loadItemList();
				refreshSelectView();

			} else {
				mMediaAdapter.setSelected(position, !mMediaAdapter.isSelected(position));
				refreshSelectView();
			}
		}
	}

	private AbsListView.RecyclerListener mRecyclerListener = new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			// Recycled rows are told they moved to the scrap heap through their own
			// onMovedToScrapHeap.
			if (view instanceof PickerListRow) {
				((PickerListRow) view).onMovedToScrapHeap();
			}

			if (view instanceof PickerGridRow) {
				((PickerGridRow) view).onMovedToScrapHeap();
			}
		}
	};

	private ListUpToFolderView.ListUpToFolderDelegate mListUpToFolderDelegate = new ListUpToFolderView.ListUpToFolderDelegate() {

		@Override
		public void onClickUpToFolderButton() {
			// The header behaves exactly like the back key, so it returns from a group to the root
			// list.
			onBackPressed();
		}
	};

}
