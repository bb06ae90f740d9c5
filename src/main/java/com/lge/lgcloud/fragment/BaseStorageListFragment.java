/*
 * Shows one cloud-storage list (plain folders, favorites, or video, music or photo media) by
 * hosting an LGCListFragment and wiring its callbacks to viewers, dialogs, storage API calls and
 * the upload and download managers. The list type comes from the subclass and is read once at
 * construction. It picks the base path, the server command, the sort-bar view modes and which
 * overflow actions exist. Single-item server actions store their target in mListData and call
 * LGCStorageApi asynchronously; on success, mCommonApiDelegate uses the request tag to patch the
 * list, then clears mListData and refreshes. Multi-selection modify mode is switched only through
 * setModifyMode, which also resyncs the control bar through refreshModifyView, and onCreateView
 * binds service managers that onDestroyView unbinds.
 */
package com.lge.lgcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.activity.picker.AudioPickerActivity;
import com.lge.lgcloud.activity.picker.ImagePickerActivity;
import com.lge.lgcloud.activity.picker.VideoPickerActivity;
import com.lge.lgcloud.activity.storage.FileInfoActivity;
import com.lge.lgcloud.activity.storage.FileLocationActivity;
import com.lge.lgcloud.activity.storage.SearchViewActivity;
import com.lge.lgcloud.activity.viewer.ImageViewerActivity;
import com.lge.lgcloud.activity.viewer.MusicPlayerActivity;
import com.lge.lgcloud.activity.viewer.NotSupportViewerActivity;
import com.lge.lgcloud.activity.viewer.VideoViewerActivity;
import com.lge.lgcloud.adapter.list.ILGCListAdapter;
import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.dialog.EnterDialog;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.dialog.UploadListDialog;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.manager.UploadServiceManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.utils.LGCloudCommonUtils;
import com.lge.lgcloud.view.ListModifyControlView;
import com.lge.lgcloud.view.SortBarView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only getListType and getBaseTitle. Every other behaviour follows from the list
 * type through the switches in the constructor, onCreateView and init.
 */
public abstract class BaseStorageListFragment extends BaseFragment {

	/**
	 * Called after a picker or file-chooser result has queued an upload. Registered through
	 * setDelegate, and may be left unset.
	 */
	public static interface BaseStorageListFragmentDelegate {
		public void onUpload();
	}

	/**
	 * List types returned by getListType. They choose the storage root, the server command and the
	 * capability flags. Any value not listed falls through to the folder configuration.
	 */
	protected static final int LIST_FOLDER = 1; // base storage list
	protected static final int LIST_FAVORITES = 2; // favorites list
	protected static final int LIST_VIDEO = 3; // video list
	protected static final int LIST_MUSIC = 4; // music list
	protected static final int LIST_PHOTO = 5; // photo list

	/**
	 * View-mode IDs added to the sort bar's drop-down and handed back as the position argument of
	 * onViewItemSelected. They reuse values of the list types, such as 5, but are only ever
	 * compared with each other.
	 */
	private static final int LIST_MODE_ALL = 5; // view mode all
	private static final int LIST_MODE_FOLDERS = 6; // view mode folders
	private static final int LIST_MODE_BY_DATE = 7; // view mode by date
	private static final int LIST_MODE_ARTISTS = 8; // view mode artists
	private static final int LIST_MODE_ALBUMS = 9; // view mode albums
	private static final int LIST_MODE_FAVORITES = 16;

	/**
	 * Menu item IDs. Search is told apart by its group in onOptionsItemSelected, and the overflow
	 * entries by item ID.
	 */
	private static final int OPTION_SEARCH = 1;

	private static final int OPTION_OVERFLOW = 2;
	private static final int OVERFLOW_UPLOAD = 3;
	private static final int OVERFLOW_CREATE_FOLDER = 4;
	private static final int OVERFLOW_COMPILATION = 5;
	private static final int OVERFLOW_GALLERY = 6;
	private static final int OVERFLOW_LIST = 7;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	private static final int ACTIVITY_REQUEST_VIEWER_IMAGE = 1;
	private static final int ACTIVITY_REQUEST_VIEWER_MUSIC = 2;
	private static final int ACTIVITY_REQUEST_VIEWER_VIDEO = 3;
	private static final int ACTIVITY_REQUEST_VIEWER_NOTSUPPORT = 4;

	private static final int ACTIVITY_REQUEST_UPLOAD_IMAGE = 5;
	private static final int ACTIVITY_REQUEST_UPLOAD_VIDEO = 6;
	private static final int ACTIVITY_REQUEST_UPLOAD_MUSIC = 7;
	private static final int ACTIVITY_REQUEST_UPLOAD_FILE = 8;

	private static final int ACTIVITY_REQUEST_SEARCH = 9;

	private static final int ACTIVITY_REQUEST_LOCATION_MOVE = 16;

	/**
	 * Tags passed to the async storage calls and echoed back to mCommonApiDelegate, which switches
	 * on them to tell which operation finished.
	 */
	private static final int REQUEST_MKDIR = 3;
	private static final int REQUEST_RENAME = 4;
	private static final int REQUEST_REMOVE = 5;
	private static final int REQUEST_FAVORITE = 6;
	private static final int REQUEST_UNFAVORITE = 7;

	/**
	 * Set from a field initializer, so getListType runs while this class is being constructed,
	 * before any subclass constructor body. The override must not depend on subclass instance
	 * fields.
	 */
	private final int mListType = getListType();
	private final int mLeftIconResId;

	/**
	 * Replaced by a new instance in onCreateView. The instance created here holds only the
	 * constructor's configuration until then.
	 */
	private LGCListFragment mListFragment = new LGCListFragment();
	/**
	 * These flags gate the gallery/list toggle and the Edit overflow entry. onCreateView sets both
	 * true, and each sort-bar view mode resets them.
	 */
	private boolean mGalleryEnabled;
	private boolean mModifyEnabled;

	private SortBarView mSortBarView;
	private ListModifyControlView mModifyControlView;

	/**
	 * Fixed per list type in the constructor. mUploadable, mSupportNewFolder and mSupportGallery
	 * decide which overflow entries onCreateOptionsMenu builds.
	 */
	private final boolean mMetaStorage;
	private final boolean mSupportGallery;
	private final boolean mUploadable;
	private final boolean mSupportNewFolder;

	private DownloadServiceManager mDownloadServiceManager;
	
	private UploadServiceManager mUploadServiceManager;

	private LGCStorageApi mLGCStorageApi;

	/**
	 * Target of the single pending server request (favorite, mkdir, rename or remove), read back
	 * by mCommonApiDelegate and cleared after a success. deleteListData also sets it before the
	 * confirm dialog so the positive button can reach it.
	 */
	private LGCListData mListData;

	/**
	 * The one name-entry dialog, used for both rename and new folder. An open one is dismissed
	 * before a new one is made, and the mkdir and rename success branches read its text and
	 * dismiss it.
	 */
	private EnterDialog mEnterDialog;

	/**
	 * Background thread of the latest bulk delete. It is replaced on each confirm and interrupted
	 * in onDestroyView.
	 */
	private Thread mDeleteAllThread;

	private BaseStorageListFragmentDelegate mDelegate;

	private LGCListFragment.OnListLoadListener mOnListListener = new LGCListFragment.OnListLoadListener() {
		@Override
		public void onPreLoadList(String path) {
			// At the storage root the bar shows the subclass title, and deeper it shows the
			// current folder's name. Only folder and favorites lists change the label here; media
			// lists keep their view-mode text set in init.
			if (mListFragment.isRootPath(path)) {
				switch (mListType) {
				case LIST_FOLDER:
				case LIST_FAVORITES:
					mSortBarView.setLeftText(getBaseTitle());
					break;
				default:
					break;
				}
			} else {
				switch (mListType) {
				case LIST_FOLDER:
				case LIST_FAVORITES:
					mSortBarView.setLeftText(LGCListUtils.getFileName(path, false, true));
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onLoadedList(String path) {
		}
	};

	/**
	 * Receives per-item actions from the hosted list: taps, row-popup commands, and selection
	 * changes made in modify mode.
	 */
	private LGCListFragment.OnLGCListDataListener mListDataListener = new LGCListFragment.OnLGCListDataListener() {
		@Override
		public void onExecute(LGCListData data) {
			System.out.println("filetype :: " + data.getName());
			String type = data.getType();
			// Folders are opened in place. Files open a viewer chosen by the type string, compared
			// without regard to case.
			if ("folder".equalsIgnoreCase(type)) {
				String path = data.getName();
				mListFragment.go(path);
			} else {
				Activity activity = getActivity();
				Context appContext = activity;
				if ("image".equalsIgnoreCase(type)) {
					Intent intent = new Intent(appContext, ImageViewerActivity.class);

					ArrayList<BaseViewerData> list = new ArrayList<BaseViewerData>();
					// The image viewer gets every image in the current adapter, not just the
					// tapped one, plus the tapped item's index in that filtered list. The list
					// travels through TransactionManager rather than the intent, and only the
					// index goes in the extras.
					int position = setBaseViewerData(ImageViewerData.class, data, mListFragment.getCurrentAdapter(), list);

					TransactionManager.putData(ImageViewerData.INTENT_FILTER_LIST, list);
					intent.putExtra("itemPosition", position);
					startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_IMAGE);
				} else if ("audio".equalsIgnoreCase(type)) {
					// The name is upper-cased before the test, so a name ending in .au in any
					// letter case gets the not-supported dialog instead of the player.
					if (data.getName().toUpperCase().endsWith(".au") || data.getName().toUpperCase().endsWith(".AU")) {
						showDialogOneButton(R.string.not_support_file2, null, null);
					} else {
					Intent intent = new Intent(appContext, MusicPlayerActivity.class);

					ArrayList<BaseViewerData> list = new ArrayList<BaseViewerData>();
					// Built the same way as the image list, but it keeps only audio items.
					int position = setBaseViewerData(AudioViewerData.class, data, mListFragment.getCurrentAdapter(), list);
					
					TransactionManager.putData(AudioViewerData.INTENT_FILTER_LIST, list);
					intent.putExtra("itemPosition", position);
					startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_MUSIC);
					}
				} else if ("video".equalsIgnoreCase(type)) {
					long size = data.getFileSize();
					// A transcoding value of "fail" or "progress" blocks playback. Any other
					// value, including a missing one, lets the viewer open.
					String incodingStatus = data.getMetaValue("transcoding");
					
					// 0x80000000 bytes is 2,147,483,648 (2 GiB). The size test runs first, so a 3
					// GB file whose transcoding is "progress" still gets the 2GB message.
					if (size >= 0x80000000L) {// 2G
						showDialogOneButton(R.string.not_playable_video_more_than_2GB, null, null);
					} else if ("fail".equals(incodingStatus)) {
						showDialogOneButton(R.string.not_playable_video, null, null);
					} else if ("progress".equals(incodingStatus)) {
						showDialogOneButton(R.string.video_incoding, null, null);
					} else {
						Intent intent = new Intent(appContext, VideoViewerActivity.class);

						// Videos and unsupported files pass only the single item, with index 0, in
						// an intent extra rather than a list.
						VideoViewerData viewerData = new VideoViewerData(data, 0);
						intent.putExtra(VideoViewerData.INTENT_FILTER, viewerData);
						startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_VIDEO);
					}
				} else {
					Intent intent = new Intent(appContext, NotSupportViewerActivity.class);

					NotSupportViewerData viewerData = new NotSupportViewerData(data, 0);
					intent.putExtra(NotSupportViewerData.INTENT_FILTER, viewerData);
					startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_NOTSUPPORT);
				}
			}
		}

		@Override
		public void onRename(LGCListData data) {
			// Files rejected by isNotSupportTsFile cannot be renamed. Otherwise a new dialog is
			// prefilled with the short name from getFileName, and the item rides along through
			// setObject so that mRenameEnterDelegate can read it back.
			boolean isFolder = "folder".equalsIgnoreCase(data.getType());
			if (!isFolder && LGCListUtils.isNotSupportTsFile(data.getName())) {
				showToast(R.string.not_support_ts_file);
			} else {
				if (mEnterDialog != null) {
					mEnterDialog.dismiss();
				}

				String name = LGCListUtils.getFileName(data.getName(), false, isFolder);

				mEnterDialog = new EnterDialog(getActivity(), getString(R.string.rename), getString(R.string.name));
				mEnterDialog.setText(name);
				mEnterDialog.setDelegate(mRenameEnterDelegate);
				mEnterDialog.setObject(data);
				mEnterDialog.show();
			}
		}

		@Override
		public void onInformation(LGCListData data) {
			Intent intent = new Intent(getActivity(), FileInfoActivity.class);
			intent.putExtra(LGCListData.INTENT_FILTER, (Serializable) data);
			startActivity(intent);
		}

		@Override
		public void onFavorite(LGCListData data) {
			// The current flag chooses the call: a favorite is removed, anything else is added.
			// mListData keeps the item so the success branch can flip its flag and redraw that
			// row.
			showProgressDialog();

			mListData = data;
			final boolean isFavorite = data.isFavorite();

			if (isFavorite) {
				mLGCStorageApi.removeFromFavoritesAsync(REQUEST_UNFAVORITE, data.getName(), mCommonApiDelegate);
			} else {
				mLGCStorageApi.addToFavoritesAsync(REQUEST_FAVORITE, data.getName(), mCommonApiDelegate);
			}
		}

		@Override
		public void onDownload(LGCListData data) {
			// Checks run in this order: unsupported type, already queued in the download manager,
			// then a local file already at its download path. The item is queued only if all three
			// pass.
			if (LGCListUtils.isNotSupportTsFile(data.getName())) {
				showToast(R.string.not_support_ts_file);
			} else if (mDownloadServiceManager.contains(data)) {
				showToast(R.string.already_start_download);
			} else if (new File(mDownloadServiceManager.getDownloadPath(data)).exists()) {
				showToast(R.string.already_download);
			} else {
				mDownloadServiceManager.add(data);
				showToast(R.string.start_download);
			}
		}

		@Override
		public void onDelete(LGCListData data) {
			deleteListData(data);
		}

		@Override
		public void onMove(LGCListData data) {
			Intent intent = new Intent(getActivity(), FileLocationActivity.class);
			// Move uses startActivityForResult so that RESULT_OK can show progress while the list
			// reloads. Copy below uses startActivity and gets no result back.
			intent.putExtra("INTENT_FILTER_COMMAND", "mv/");
			intent.putExtra("INTENT_FILTER_DATA", new LGCListData[] { data });
			startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_MOVE);
		}

		@Override
		public void onCopy(LGCListData data) {
			Intent intent = new Intent(getActivity(), FileLocationActivity.class);
			intent.putExtra("INTENT_FILTER_COMMAND", "cp/");
			intent.putExtra("INTENT_FILTER_DATA", new LGCListData[] { data });
			startActivity(intent);
		}

		@Override
		public void onSelected(LGCListData data) {
			// A selection change only resyncs which modify-bar buttons are enabled.
			refreshModifyView();
		}

		@Override
		public void onUnselected(LGCListData data) {
			refreshModifyView();
		}
	};

	private SortBarView.SortBarViewDelegate mSortBarDelegate = new SortBarView.SortBarViewDelegate() {
		@Override
		public void onSortName() {
			// The selection is cleared before the sort key changes, then refresh reloads the list
			// with the new key.
			mListFragment.setSelectedAll(false);
			mListFragment.setSortBy("name");
			mListFragment.refresh();
		}

		@Override
		public void onSortModify() {
			mListFragment.setSelectedAll(false);
			mListFragment.setSortBy("modified");
			mListFragment.refresh();
		}

		@Override
		public void onViewItemSelected(int position) {
			// Each mode points the list at a sub-path under the base path and jumps to its root.
			// History mode and gallery stay on only in All. Edit stays available only in All and
			// Favorites. Every other mode leaves gallery view for the list.
			switch (position) {
			case LIST_MODE_ALL:
				mGalleryEnabled = true;
				mModifyEnabled = true;
				// Rebuilds the options menu so the new gallery and edit flags take effect.
				supportInvalidateOptionsMenu();

				mListFragment.setExtraPath("All/");
				mListFragment.setHistoryMode(true);
				mListFragment.goRoot();
				break;
			case LIST_MODE_FOLDERS:
				mGalleryEnabled = false;
				mModifyEnabled = false;
				supportInvalidateOptionsMenu();
				// mGalleryEnabled was just set false, so this reduces to switching back to the
				// list whenever the gallery is showing.
				if (mListFragment.isShowingGallery() && !mGalleryEnabled) {
					mListFragment.showList();
				}

				mListFragment.setExtraPath("Folders/");
				mListFragment.setHistoryMode(false);
				mListFragment.goRoot();
				break;
			case LIST_MODE_BY_DATE:
				mGalleryEnabled = false;
				mModifyEnabled = false;
				supportInvalidateOptionsMenu();
				if (mListFragment.isShowingGallery() && !mGalleryEnabled) {
					mListFragment.showList();
				}

				mListFragment.setExtraPath("By Date/");
				mListFragment.setHistoryMode(false);
				mListFragment.goRoot();
				break;
			case LIST_MODE_ARTISTS:
				mGalleryEnabled = false;
				mModifyEnabled = false;
				supportInvalidateOptionsMenu();
				if (mListFragment.isShowingGallery() && !mGalleryEnabled) {
					mListFragment.showList();
				}

				mListFragment.setExtraPath("Artists/");
				mListFragment.setHistoryMode(false);
				mListFragment.goRoot();
				break;
			case LIST_MODE_ALBUMS:
				mGalleryEnabled = false;
				mModifyEnabled = false;
				supportInvalidateOptionsMenu();
				if (mListFragment.isShowingGallery() && !mGalleryEnabled) {
					mListFragment.showList();
				}

				mListFragment.setExtraPath("Albums/");
				mListFragment.setHistoryMode(false);
				mListFragment.goRoot();
				break;
			case LIST_MODE_FAVORITES:
				mGalleryEnabled = false;
				mModifyEnabled = true;
				supportInvalidateOptionsMenu();
				if (mListFragment.isShowingGallery() && !mGalleryEnabled) {
					mListFragment.showList();
				}

				mListFragment.setExtraPath("Favorites/");
				mListFragment.setHistoryMode(false);
				mListFragment.goRoot();
				break;
			default:
				break;
			}

			// Runs for every position, even an unrecognised one, so choosing any mode leaves
			// modify mode.
			setModifyMode(false);
		}
	};

	private ListModifyControlView.ListModifyControlViewDelegate mModifyControlViewDelegate = new ListModifyControlView.ListModifyControlViewDelegate() {
		@Override
		public void onAllDeselect() {
			mListFragment.setSelectedAll(false);
			refreshModifyView();
		}

		@Override
		public void onAllSelect() {
			mListFragment.setSelectedAll(true);
			refreshModifyView();
		}

		@Override
		public void onMove() {
			// With nothing selected no location picker opens, and the bar is only resynced.
			LGCListData[] datas = mListFragment.getSelectedDatas();
			if (datas.length > 0) {
				Intent intent = new Intent(getActivity(), FileLocationActivity.class);
				intent.putExtra("INTENT_FILTER_COMMAND", "mv/");
				intent.putExtra("INTENT_FILTER_DATA", datas);
				startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_MOVE);
			} else {
				refreshModifyView();
			}
		}

		@Override
		public void onCopy() {
			LGCListData[] datas = mListFragment.getSelectedDatas();
			if (datas.length > 0) {
				Intent intent = new Intent(getActivity(), FileLocationActivity.class);
				intent.putExtra("INTENT_FILTER_COMMAND", "cp/");
				intent.putExtra("INTENT_FILTER_DATA", datas);
				startActivity(intent);
			} else {
				refreshModifyView();
			}
		}

		@Override
		public void onDownload() {
			LGCListData[] datas = mListFragment.getSelectedDatas();
			// Unsupported, already queued and already downloaded items are skipped without a
			// message. The start toast shows even if every item was skipped, and modify mode then
			// ends.
			for (LGCListData data : datas) {
				if (LGCListUtils.isNotSupportTsFile(data.getName()) || mDownloadServiceManager.contains(data)
						|| new File(mDownloadServiceManager.getDownloadPath(data)).exists()) {
					continue;
				}

				mDownloadServiceManager.add(data);
			}

			showToast(R.string.start_download);
			setModifyMode(false);
		}

		@Override
		public void onDelete() {
			deleteListDataSelectedAll();
		}
	};

	private LGCBaseApi.LGCApiDelegate<LGCResponse> mCommonApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
		@Override
		public void onResponse(int requestTag, LGCResponse response) {
			// Modify mode is left on every response, success or failure, before the tag is
			// examined.
			setModifyMode(false);
			if (response.isSuccess()) {
				dismissProgressDialog();
				switch (requestTag) {
				case REQUEST_FAVORITE:
					if (mListData != null) {
						mListData.setFavorite(true);
						mListFragment.setDisplayChange(mListData);
					}
					break;
				case REQUEST_MKDIR:
					if (mListData != null) {
						// The folder entry built in makeDirectory is inserted at the top of the
						// list without waiting for a reload.
						mListFragment.addListData(mListData, 0);
					}

					mEnterDialog.dismiss();
					mEnterDialog = null;
					break;
				case REQUEST_REMOVE:
					if (mListData != null) {
						mListFragment.removeListData(mListData);
					}
					break;
				case REQUEST_RENAME:
					if (mListData != null) {
						// The new path is rebuilt locally from the dialog text. For example, for a
						// file "/Docs/a.txt" renamed to "b", if getExtension returns ".txt", the
						// result is "/Docs/b.txt". For a folder, the parent is the current storage
						// path and a trailing slash is appended.
						String path = mListData.getName();
						String txt = mEnterDialog.getText();
						String type = mListData.getType();
						String parent = mListFragment.getCurrentStoragePath();
						boolean isFolder = "folder".equalsIgnoreCase(type);
						String extension = LGCListUtils.getExtension(path, isFolder);
					
						// lastIndexOf("/")+1 keeps the slash in the parent. A path with no slash
						// gives index 0 and an empty parent.
						if(!isFolder)
							parent = path.substring(0, path.lastIndexOf("/")+1);
						
						String newPath = parent + txt + extension + (isFolder ? "/":"");
						
						mListData.setName(newPath);
						mListFragment.setDisplayChange(mListData);
					}

					mEnterDialog.dismiss();
					mEnterDialog = null;
					break;
				case REQUEST_UNFAVORITE:
					if (mListData != null) {
						mListData.setFavorite(false);
						mListFragment.setDisplayChange(mListData);
					}
					break;
				default:
					break;
				}

				// After any successful tag the pending item is cleared, and the list cache is
				// updated and reloaded.
				mListData = null;
				refreshModifyView();
				mListFragment.updateCache();
				mListFragment.refresh();
			} else {
				// On failure mListData is left as it was. Only mkdir and rename give name
				// conflicts their own toasts.
				String message = response.getMessage();
				String lgcecErrorCode = response.getLGCECErrorCode();

				switch (requestTag) {
				case REQUEST_MKDIR:
					// Error code LGCEC.3007 on mkdir is treated as "already exists". The toast
					// follows mListData's type, which makeDirectory always sets to folder.
					if ("LGCEC.3007".equalsIgnoreCase(lgcecErrorCode)) {
						dismissProgressDialog();
						if ("folder".equalsIgnoreCase(mListData.getType())) {
							showToast(R.string.already_exist_folder);
						} else {
							showToast(R.string.already_exist_file);
						}
					} else {
						onError(requestTag, new Exception(message));
					}
					break;
				case REQUEST_RENAME:
					// A rename conflict is recognised either by error code LGCEC.3022 or by the
					// server's message text, both compared without regard to case.
					if ("LGCEC.3022".equalsIgnoreCase(lgcecErrorCode) || "File names can't be equal".equalsIgnoreCase(message)) {
						dismissProgressDialog();
						if ("folder".equalsIgnoreCase(mListData.getType())) {
							showToast(R.string.already_exist_folder);
						} else {
							showToast(R.string.already_exist_file);
						}
					} else {
						onError(requestTag, new Exception(message));
					}
					break;
				default:
					onError(requestTag, new Exception(message));
					break;
				}
			}

		}

		@Override
		public void onError(int requestTag, Exception e) {
			// Shared by every unhandled failure: it closes the progress dialog and shows the
			// generic error dialog, whatever the tag.
			dismissProgressDialog();
			showDialogOneButton(R.string.error_common, null, null);
		}

		@Override
		public void onCanceled(int requestTag) {
		}
	};

	private UploadListDialog.UploadListDialogDelegate mUploadListDialogDelegate = new UploadListDialog.UploadListDialogDelegate() {
		@Override
		public void onUploadVideo() {
			// Each picker returns its selection to onActivityResult under its own request code.
			// Nothing is launched while the fragment is detached.
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(activity, VideoPickerActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_UPLOAD_VIDEO);
			}
		}

		@Override
		public void onUploadPhoto() {
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(activity, ImagePickerActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_UPLOAD_IMAGE);
			}
		}

		@Override
		public void onUploadMusic() {
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(activity, AudioPickerActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_UPLOAD_MUSIC);
			}
		}

		@Override
		public void onUploadFile() {
			try {
				// Generic files go through a system chooser for ACTION_GET_CONTENT. Any exception
				// while launching is shown as a toast with its text instead of propagating.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("file/*");
				intent = Intent.createChooser(intent, getString(R.string.file));
				startActivityForResult(intent, ACTIVITY_REQUEST_UPLOAD_FILE);
			} catch (Exception e) {
				showToast(e.toString());
			}
		}
	};

	private EnterDialog.EnterDialogDelegate mMakeDirectoryEnterDelegate = new EnterDialog.EnterDialogDelegate() {
		@Override
		public void onEnterText(EnterDialog dialog, String text) {
			// Empty names and names rejected by isValidFileName get a toast. makeDirectory then
			// does its own duplicate check on the full path.
			if (StringUtils.isEmpty(text)) {
				showToast(R.string.input_folder_name);
			} else if (!LGCListUtils.isValidFileName(text)) {
				showToast(R.string.can_not_use_special_char);
			} else {
				makeDirectory(text);
			}
		}
	};

	private EnterDialog.EnterDialogDelegate mRenameEnterDelegate = new EnterDialog.EnterDialogDelegate() {
		@Override
		public void onEnterText(EnterDialog dialog, String text) {
			LGCListData data = (LGCListData) dialog.getObject();
			boolean isFolder = "folder".equalsIgnoreCase(data.getType());
			String oldName = data.getName();
			// newName is the full path built by replaceName from the old path and the typed text.
			// Checks run in order: empty text (message chosen by type), unsupported file type,
			// invalid characters, then an item already at newName. Only then is the rename sent.
			String newName = LGCloudCommonUtils.replaceName(oldName, text, isFolder);
			
			if(StringUtils.isEmpty(text) && isFolder)
				showToast(R.string.input_folder_name);
			else if(StringUtils.isEmpty(text) && !isFolder)
				showToast(R.string.input_file_name);
			else if (!isFolder && LGCListUtils.isNotSupportTsFile(newName)) {
				showToast(R.string.not_support_ts_file);
			} else if (!LGCListUtils.isValidFileName(text)) {
				showToast(R.string.can_not_use_special_char);
			} else if (mListFragment.existFile(newName)) {
				if (isFolder) {
					showToast(R.string.already_exist_folder);
				} else {
					showToast(R.string.already_exist_file);
				}
			} else {
				rename(data, newName);
			}
		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mDeleteAlertDelegate = new LGCloudDialog.LGCloudDialogDelegate() {

		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			// Deletes the item that deleteListData stored before showing this dialog.
			remove(mListData);
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
		}

	};

	private LGCloudDialog.LGCloudDialogDelegate mDeleteAllAlertDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			showProgressDialog();

			// A previous delete thread not yet marked interrupted is interrupted and dropped
			// before the new one starts.
			if (mDeleteAllThread != null && !mDeleteAllThread.isInterrupted()) {
				mDeleteAllThread.interrupt();
				mDeleteAllThread = null;
			}

			mDeleteAllThread = new Thread() {
				@Override
				public void run() {
					// The selection is read on this background thread, and each item is removed
					// with a blocking rmSync call. A failed response or an exception just leaves
					// that item out of deleteList, so only confirmed deletions leave the list.
					LGCListData[] datas = mListFragment.getSelectedDatas();
					final ArrayList<LGCListData> deleteList = new ArrayList<LGCListData>(datas.length);
					for (LGCListData data : datas) {
						try {
							LGCResponse result = mLGCStorageApi.rmSync(data.getName());
							if (result.isSuccess()) {
								deleteList.add(data);
							}
						} catch (Exception e) {
						}
					}

					// List edits and dismissing the dialog are posted back to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (LGCListData data : deleteList) {
								mListFragment.removeListData(data);
							}

							dismissProgressDialog();
							mListFragment.updateCache();
							mListFragment.refresh();
						}
					});
				}
			};

			mDeleteAllThread.start();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
		}
	};

	/**
	 * Configures the initial list fragment and fixes the per-type capability flags and sort-bar
	 * icon. Every final field is assigned in every branch, and the default branch covers unknown
	 * types.
	 */
	public BaseStorageListFragment() {
		final LGCListFragment listFragment = mListFragment;
		listFragment.setOnListLoadListener(mOnListListener);
		listFragment.setOnLGCListDataListener(mListDataListener);
		listFragment.setPopupVisibility(true);

		switch (mListType) {
		case LIST_FAVORITES:
			listFragment.setBasePath("/favorite/");
			listFragment.setCommand("get_favorites/");
			listFragment.setMetaStorage(false);

			mMetaStorage = false;
			mSupportGallery = false;
			mUploadable = false;
			mSupportNewFolder = false;
			mLeftIconResId = R.drawable.c_icon_favorites;
			break;
		case LIST_VIDEO:
			listFragment.setBasePath("/Video/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);

			mMetaStorage = true;
			mSupportGallery = false;
			mUploadable = true;
			mSupportNewFolder = false;
			mLeftIconResId = R.drawable.c_icon_movie;
			break;
		case LIST_MUSIC:
			listFragment.setBasePath("/Audio/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);

			mMetaStorage = true;
			mSupportGallery = false;
			mUploadable = true;
			mSupportNewFolder = false;
			mLeftIconResId = R.drawable.c_icon_music;
			break;
		case LIST_PHOTO:
			listFragment.setBasePath("/Pictures/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);

			mMetaStorage = true;
			mSupportGallery = true;
			mUploadable = true;
			mSupportNewFolder = false;
			mLeftIconResId = R.drawable.c_icon_photo;
			break;
		case LIST_FOLDER:
		default:
			listFragment.setBasePath("/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(false);

			mMetaStorage = false;
			mSupportGallery = false;
			mUploadable = true;
			mSupportNewFolder = true;
			mLeftIconResId = R.drawable.c_icon_folder;
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context appContext = getActivity();

		// A new list fragment is built on every view creation, so the listeners, sort key
		// ("modified"), history mode and per-type paths are applied again here. Media types start
		// in their "All/" sub-path.
		final LGCListFragment listFragment = mListFragment = new LGCListFragment();
		listFragment.setOnListLoadListener(mOnListListener);
		listFragment.setOnLGCListDataListener(mListDataListener);
		listFragment.setPopupVisibility(true);
		listFragment.setCurrentStoragePath(null);
		listFragment.setSortBy("modified");
		listFragment.setHistoryMode(true);

		switch (mListType) {
		case LIST_FAVORITES:
			listFragment.setBasePath("/favorite/");
			listFragment.setExtraPath("");
			listFragment.setCommand("get_favorites/");
			listFragment.setMetaStorage(false);
			break;
		case LIST_VIDEO:
			listFragment.setBasePath("/Video/");
			listFragment.setExtraPath("All/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);
			break;
		case LIST_MUSIC:
			listFragment.setBasePath("/Audio/");
			listFragment.setExtraPath("All/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);
			break;
		case LIST_PHOTO:
			listFragment.setBasePath("/Pictures/");
			listFragment.setExtraPath("All/");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(true);
			break;
		case LIST_FOLDER:
		default:
			listFragment.setBasePath("/");
			listFragment.setExtraPath("");
			listFragment.setCommand("ls/");
			listFragment.setMetaStorage(false);
			break;
		}

		// Gallery and Edit start enabled on each view creation, matching the All view mode that
		// media lists open in.
		mGalleryEnabled = true;
		mModifyEnabled = true;
		
		// The storage API and both service managers are created per view and bound here.
		// onDestroyView unbinds both.
		mLGCStorageApi = new LGCStorageApi(appContext);

		mDownloadServiceManager = new DownloadServiceManager(appContext);
		mDownloadServiceManager.bindService();
		
		mUploadServiceManager = new UploadServiceManager(appContext);
		mUploadServiceManager.bindService();

		View view = inflater.inflate(R.layout.fragment_base_storage_list, null);
		init(view);

		FragmentManager fm = getFragmentManager();
		// init has already run before this commit, so mSortBarView is set by the time the list's
		// load callbacks use it.
		fm.beginTransaction().replace(R.id.fragment_base_storage_list_FrameLayout_listFragment, listFragment, "ListFragment").commit();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment always drops any leftover selection mode. onStop does the same
		// on the way out.
		setModifyMode(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		setModifyMode(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mDownloadServiceManager.unbindService();
		mUploadServiceManager.unbindService();
		
		// A bulk delete still marked uninterrupted is interrupted when the view goes away.
		if (mDeleteAllThread != null && !mDeleteAllThread.isInterrupted()) {
			mDeleteAllThread.interrupt();
			mDeleteAllThread = null;
		}
	}

	private void init(View view) {
		mSortBarView = (SortBarView) view.findViewById(R.id.fragment_base_storage_list_SortBarView);
		mSortBarView.setDelegate(mSortBarDelegate);

		mSortBarView.setLeftIconVisibility(View.VISIBLE);
		mSortBarView.setLeftIcon(mLeftIconResId);

		// Favorites and folder lists have a fixed label with no drop-down, and favorites also
		// hides the sort button. Media lists start on "All". Video and photo add date and folder
		// modes, and music adds artist and album modes; all three offer favorites.
		switch (mListType) {
		case LIST_FAVORITES:
			mSortBarView.setLeftEnabled(false);
			mSortBarView.setSortButtonVisibility(View.GONE);
			break;
		case LIST_VIDEO:
		case LIST_PHOTO:
			mSortBarView.setLeftBackgroundVisibility(View.VISIBLE);
			mSortBarView.setLeftText(getString(R.string.group_all));
			mSortBarView.setLeftEnabled(true);
			mSortBarView.addViewListItem(LIST_MODE_ALL, getString(R.string.group_all));
			mSortBarView.addViewListItem(LIST_MODE_BY_DATE, getString(R.string.group_date));
			mSortBarView.addViewListItem(LIST_MODE_FOLDERS, getString(R.string.group_folder));
			mSortBarView.addViewListItem(LIST_MODE_FAVORITES, getString(R.string.group_favorite));
			break;
		case LIST_MUSIC:
			mSortBarView.setLeftBackgroundVisibility(View.VISIBLE);
			mSortBarView.setLeftText(getString(R.string.group_all));
			mSortBarView.setLeftEnabled(true);
			mSortBarView.addViewListItem(LIST_MODE_ALL, getString(R.string.group_all));
			mSortBarView.addViewListItem(LIST_MODE_ARTISTS, getString(R.string.group_artist));
			mSortBarView.addViewListItem(LIST_MODE_ALBUMS, getString(R.string.group_album));
			mSortBarView.addViewListItem(LIST_MODE_FAVORITES, getString(R.string.group_favorite));
			break;
		case LIST_FOLDER:
		default:
			mSortBarView.setLeftEnabled(false);
			break;
		}

		mModifyControlView = (ListModifyControlView) view.findViewById(R.id.fragment_base_storage_list_ModifyControlView);
		// Hidden until setModifyMode(true) shows it.
		mModifyControlView.setVisibility(View.GONE);
		mModifyControlView.setDelegate(mModifyControlViewDelegate);

		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when the press was not used here. Modify mode is exited first,
		// otherwise the list goes up one level, and only at the root is the press left to the
		// caller.
		boolean atRoot = false;
		if (mListFragment.isModifyMode()) {
			setModifyMode(false);
		} else if (!mListFragment.isRootPath()) {
			mListFragment.goBack();
		} else {
			atRoot = true;
		}

		return atRoot;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final Activity activity = getActivity();
		if (activity != null) {
			// The menu is cleared and rebuilt on each call, so invalidating it is how flag changes
			// reach the screen. Search is an always-shown icon in group Menu.FIRST. The overflow
			// submenu in group Menu.FIRST + 1 holds only the entries the current flags allow.
			menu.clear();

			SubMenu subMenu;
			MenuItem item;

			subMenu = menu.addSubMenu(Menu.FIRST, OPTION_SEARCH, 0, "");
			item = subMenu.getItem();
			item.setIcon(R.drawable.search_btn_selector);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			subMenu = menu.addSubMenu(Menu.FIRST + 1, OPTION_OVERFLOW, 0, "");
			if (mUploadable) {
				subMenu.add(Menu.NONE, OVERFLOW_UPLOAD, 0, getString(R.string.upload)).setIcon(R.drawable.action_upload_icon);
			}
			if (mSupportNewFolder) {
				subMenu.add(Menu.NONE, OVERFLOW_CREATE_FOLDER, 0, getString(R.string.new_folder)).setIcon(R.drawable.action_folder_icon);
			}
			if (mModifyEnabled) {
				subMenu.add(Menu.NONE, OVERFLOW_COMPILATION, 0, getString(R.string.edit)).setIcon(R.drawable.action_compile_icon);
			}
			// The gallery toggle appears only for photo lists while gallery is enabled. It offers
			// whichever of gallery or list view is not showing.
			if (mSupportGallery && mGalleryEnabled) {
				if (mListFragment.isShowingList()) {
					subMenu.add(Menu.NONE, OVERFLOW_GALLERY, 0, getString(R.string.view_gallery)).setIcon(R.drawable.action_photo_icon);
				} else {
					subMenu.add(Menu.NONE, OVERFLOW_LIST, 0, getString(R.string.view_list)).setIcon(R.drawable.action_list_icon);
				}
			}

			item = subMenu.getItem();
			item.setIcon(R.drawable.action_btn_selector);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int groupId = item.getGroupId();
		// Any item in group Menu.FIRST is handled as search, whatever its ID. Overflow entries use
		// Menu.NONE, so they fall to the ID switch.
		if (Menu.FIRST == groupId) {
			Intent intent = new Intent(getActivity(), SearchViewActivity.class);
			startActivityForResult(intent, ACTIVITY_REQUEST_SEARCH);
		} else {
			switch (item.getItemId()) {
			case OVERFLOW_UPLOAD: {
				UploadListDialog dialog = new UploadListDialog(getActivity());
				dialog.setDelegate(mUploadListDialogDelegate);
				dialog.show();
				break;
			}
			case OVERFLOW_CREATE_FOLDER:
				// Closes any open rename or folder dialog so that mEnterDialog refers to only one
				// dialog.
				if (mEnterDialog != null) {
					mEnterDialog.dismiss();
				}

				mEnterDialog = new EnterDialog(getActivity(), getString(R.string.new_folder), getString(R.string.folder_name));
				mEnterDialog.setDelegate(mMakeDirectoryEnterDelegate);
				mEnterDialog.show();
				break;
			case OVERFLOW_COMPILATION:
				setModifyMode(true);
				break;
			case OVERFLOW_GALLERY:
				if (mListFragment.isShowingList()) {
					// The menu is invalidated after switching views so the toggle entry flips to
					// the other view.
					mListFragment.showGallery();

					final Activity activity = getActivity();
					if (activity != null && activity instanceof FragmentActivity) {
						((FragmentActivity) activity).supportInvalidateOptionsMenu();
					}
				}
				break;
			case OVERFLOW_LIST:
				if (mListFragment.isShowingGallery()) {
					mListFragment.showList();

					final Activity activity = getActivity();
					if (activity != null && activity instanceof FragmentActivity) {
						((FragmentActivity) activity).supportInvalidateOptionsMenu();
					}
				}
				break;
			}
		}

		// The base class's return value is passed back for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive while the fragment is detached are dropped.
		if (getActivity() == null) {
			return;
		}

		switch (requestCode) {
		// Returning from the image, music or video viewer shows the list's progress dialog
		// whatever the result code. Move and search results show it only on RESULT_OK.
		case ACTIVITY_REQUEST_VIEWER_IMAGE:
		case ACTIVITY_REQUEST_VIEWER_MUSIC:
		case ACTIVITY_REQUEST_VIEWER_VIDEO:
			mListFragment.showProgressDialog();
			break;
		default:
			break;
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_REQUEST_LOCATION_MOVE:
				mListFragment.showProgressDialog();
				break;
			case ACTIVITY_REQUEST_UPLOAD_IMAGE:
			case ACTIVITY_REQUEST_UPLOAD_VIDEO:
			case ACTIVITY_REQUEST_UPLOAD_MUSIC:
				// Each picked MediaItem is uploaded to the current upload path under its local
				// file name. For example, if getUploadPath returns "/Pictures/", the file
				// "/sdcard/x.jpg" becomes "/Pictures/x.jpg". Names already in the list and
				// unsupported types are refused with a toast, and entries that are not MediaItem
				// are skipped.
				String uploadPath = mListFragment.getUploadPath();
				ArrayList<BaseMediaData> list = (ArrayList<BaseMediaData>) data.getSerializableExtra(BaseMediaData.INTENT_FILER_LIST);
				boolean upload = false;
				for (BaseMediaData mediaItem : list) {
					if (mediaItem instanceof MediaItem) {
						MediaItem photoItem = (MediaItem) mediaItem;

						String filePath = photoItem.getPath();
						File file = new File(filePath);

						String name = uploadPath + file.getName();
						if (mListFragment.existFile(name)) {
							showToast(R.string.already_exist_file);
						} else if (LGCListUtils.isNotSupportTsFile(filePath)) {
							showToast(R.string.not_support_ts_file);
						} else if (mUploadServiceManager != null) {
							mUploadServiceManager.add(file, name, photoItem.getId());
							upload = true;
						}
					}
				}

				// The delegate is told once per picker result, and only if at least one upload was
				// queued.
				if (mDelegate != null && upload) {
					mDelegate.onUpload();
				}
				break;
			case ACTIVITY_REQUEST_UPLOAD_FILE:
				// The content URI is resolved to a local path, and an empty result shows the
				// generic error. The upload gets id 0L, where picker uploads pass the media item's
				// id, and the delegate is told as soon as it is queued.
				Uri uri = data.getData();
				if (uri != null) {
					String filePath = FileUtils.getRealPathFromUri(getActivity(), uri);
					if (StringUtils.isEmpty(filePath)) {
						showToast(R.string.error_common);
					} else {
						File file = new File(filePath);

						uploadPath = mListFragment.getUploadPath();
						String name = uploadPath + file.getName();
						if (mListFragment.existFile(name)) {
							showToast(R.string.already_exist_file);
						} else if (LGCListUtils.isNotSupportTsFile(name)) {
							showToast(R.string.not_support_ts_file);
						} else if (mUploadServiceManager != null) {
							mUploadServiceManager.add(file, name, 0L);
							if (mDelegate != null) {
								mDelegate.onUpload();
							}
						}
					}
				}
				break;
			case ACTIVITY_REQUEST_SEARCH:
				mListFragment.showProgressDialog();
				break;
			default:
				break;
			}
		}
	}

	public void setDelegate(BaseStorageListFragmentDelegate delegate) {
		mDelegate = delegate;
	}

	private void makeDirectory(String name) {
		// The full path is the current storage path, plus the name, plus "/"; for example "/Docs/"
		// and "new" give "/Docs/new/". An item already at that path is refused locally before any
		// request is sent.
		final String path = mListFragment.getCurrentStoragePath() + name + "/";
		if (mListFragment.existFile(path)) {
			showToast(R.string.already_exist_folder);
		} else {
			showProgressDialog();

			// A folder entry with the current time as both created and modified time is kept in
			// mListData, for the success branch to insert.
			mListData = LGCListData.newInstance();
			long currentTime = System.currentTimeMillis();
			mListData.setName(path);
			mListData.setCreated(currentTime);
			mListData.setModTime(currentTime);
			mListData.setFavorite(false);
			mListData.setType("folder");
			mLGCStorageApi.mkdirAsync(REQUEST_MKDIR, path, mCommonApiDelegate);
		}
	}

	private void rename(LGCListData data, String newPath) {
		// The item is kept for the response handler, which rewrites its name locally once the
		// server's mv succeeds.
		showProgressDialog();

		mListData = data;
		mLGCStorageApi.mvAsync(REQUEST_RENAME, data.getName(), newPath, mCommonApiDelegate);
	}

	private void remove(LGCListData data) {
		showProgressDialog();

		// The item is kept so the REQUEST_REMOVE success branch can remove its row.
		mListData = data;
		mLGCStorageApi.rmAsync(REQUEST_REMOVE, data.getName(), mCommonApiDelegate);
	}

	private void setModifyMode(final boolean enabled) {
		mListFragment.setModifyMode(enabled);
		// Row popups are hidden while selecting and come back afterwards. The control bar is
		// visible only while modify mode is on.
		mListFragment.setPopupVisibility(!enabled);
		if (enabled) {
			mModifyControlView.setVisibility(View.VISIBLE);
		} else {
			mModifyControlView.setVisibility(View.GONE);
		}

		refreshModifyView();
	}

	private void refreshModifyView() {
		try {
			// With no items, every button is off. With items but no selection, only select is on.
			// Any selection turns on move, copy and delete, and download only when no folder is
			// selected. Deselect shows only when every item is selected, such as 3 of 3. An
			// exception stops the update partway and is swallowed.
			int totalCount = mListFragment.getSizeTotalList();
			int selectedCount = mListFragment.getSizeSelectedList();
			if (totalCount == 0) {
				mModifyControlView.setSelectEnabled(false);
				mModifyControlView.setMoveEnabled(false);
				mModifyControlView.setCopyEnabled(false);
				mModifyControlView.setDownloadEnabled(false);
				mModifyControlView.setDeleteEnabled(false);
				mModifyControlView.setVisibleDeselect(false);
			} else {
				mModifyControlView.setSelectEnabled(true);
				mModifyControlView.setVisibleDeselect(selectedCount == totalCount);
				if (selectedCount == 0) {
					mModifyControlView.setMoveEnabled(false);
					mModifyControlView.setCopyEnabled(false);
					mModifyControlView.setDownloadEnabled(false);
					mModifyControlView.setDeleteEnabled(false);
				} else {
					boolean isExistFolder = false;
					for (LGCListData data : mListFragment.getSelectedDatas()) {
						if ("folder".equalsIgnoreCase(data.getType())) {
							isExistFolder = true;
							break;
						}
					}

					mModifyControlView.setMoveEnabled(true);
					mModifyControlView.setCopyEnabled(true);
					mModifyControlView.setDownloadEnabled(isExistFolder ? false : true);
					mModifyControlView.setDeleteEnabled(true);
				}
			}
		} catch (Exception e) {
		}
	}

	private void deleteListData(LGCListData data) {
		// The item is stored first because the confirm callback reads mListData rather than an
		// argument.
		mListData = data;
		showDialogTwoButton(R.string.do_you_want_delete, mDeleteAlertDelegate, data);
	}

	private void deleteListDataSelectedAll() {
		// No item is stored here; the confirm callback reads the selection when its thread runs.
		showDialogTwoButton(R.string.do_you_want_delete, mDeleteAllAlertDelegate, null);
	}

	private void supportInvalidateOptionsMenu() {
		// Rebuilds the options menu only when attached to a FragmentActivity; otherwise it does
		// nothing.
		final Activity activity = getActivity();
		if (activity != null && activity instanceof FragmentActivity) {
			((FragmentActivity) activity).supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Fills outList with viewer data for every adapter item of the selected item's type.
	 *
	 * @return the position of the selected item in outList
	 */
	private int setBaseViewerData(Class<? extends BaseViewerData> clazz, LGCListData selectedData, ILGCListAdapter adapter, List<BaseViewerData> outList) {
		// Reflection looks up a public (LGCListData, Integer) constructor on the viewer class and
		// wraps each matching item with its index in outList. For example, adapter [image A,
		// folder, image B, image C] with B tapped gives [A, B, C] and returns 1. If the lookup or
		// a construction fails, the trace is printed, the items built so far are kept, and
		// position may still be 0.
		String targetType = selectedData.getType();
		int position = 0;
		
		int listDataCount = adapter.getListDataCount();
		try {
			Constructor<? extends BaseViewerData> constructor = clazz.getConstructor(LGCListData.class, Integer.class);
			for (int i = 0; i < listDataCount; i++) {
				LGCListData data = adapter.getListData(i);
				String type = data != null ? data.getType() : null;
				if (targetType.equalsIgnoreCase(type)) {
					int size = outList.size();
					// Matched with equals, so the returned index is where the item landed in the
					// filtered list, not its adapter position.
					if(selectedData.equals(data))
						position = size;
					outList.add(constructor.newInstance(data, size));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return position;
	}

	/**
	 * Called during construction through a field initializer. A value outside the LIST_ constants
	 * gets folder behaviour.
	 */
	protected abstract int getListType();

	/**
	 * Shown in the sort bar while folder or favorites lists are at their root.
	 */
	protected abstract String getBaseTitle();

}
