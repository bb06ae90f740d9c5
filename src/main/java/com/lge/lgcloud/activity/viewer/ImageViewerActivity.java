/*
 * Shows a swipeable pager of images handed over through TransactionManager, either downloaded
 * local files (history mode) or server files whose first URL is upgraded to a fetched 1180x720
 * preview on a worker thread. mViewerDataList and mImageUrlList are kept index-parallel, and the
 * pager's current position indexes both. Tapping an image toggles the top bar and one of two
 * quick-action popups: server items get rename, info, favorite, download, delete, move and copy,
 * and local items get open, share and delete. Server operations run asynchronously and end in
 * mApiDelegate, which switches on the request tag, updates the current item and sets RESULT_OK.
 */
package com.lge.lgcloud.activity.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseActivity;
import com.lge.lgcloud.activity.storage.FileInfoActivity;
import com.lge.lgcloud.activity.storage.FileLocationActivity;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.db.adapter.DownloadHistoryDbAdapter;
import com.lge.lgcloud.dialog.EnterDialog;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.quickaction.HistoryQuickAction;
import com.lge.lgcloud.quickaction.LGCListQuickAction;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCPreviewResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.utils.LGCloudCommonUtils;
import com.lge.lgcloud.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 이미지 Viewer
 */
public class ImageViewerActivity extends BaseActivity {

	/**
	 * Type of active image viewer
	 */
	public static final int ACTIVITY_VIEWER_TYPE_HISTORY = 0x0101;
	/**
	 * Distinct viewer modes: HISTORY pages decode local file paths directly, while SERVER pages
	 * load URLs asynchronously and can be upgraded by ImageFetchRunnable.
	 */
	public static final int ACTIVITY_VIEWER_TYPE_SERVER = 0x0102;

	//============================================================
	// Constant
	//============================================================
	private static final int ACTIVITY_REQUEST_LOCATION = 0x1004;

	/**
	 * Tags passed to the async storage calls so mApiDelegate can tell which operation a response
	 * belongs to.
	 */
	private static final int REQUEST_RENAME = 0x01;
	private static final int REQUEST_ADD_FAVORITE = 0x02;
	private static final int REQUEST_REMOVE_FAVORITE = 0x03;
	private static final int REQUEST_DELETE = 0x04;

	//============================================================
	// Member interface
	//============================================================
	public void onBackButtonClick(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case ACTIVITY_REQUEST_LOCATION:
					// The path chosen in FileLocationActivity after a move replaces both the file
					// path and the storage path, so later rename, favorite and delete calls target
					// the moved file.
					String filteredPath = data.getStringExtra("RESULT_FILTER_NAME");
					ImageViewerData imageData = getCurrentViewerData();
					// getCurrentViewerData returns null when the pager position is outside the
					// list.
					if (imageData != null) {
						imageData.setFilePath(filteredPath);
						imageData.setStoragePath(filteredPath);

						int currentPosition = ((ViewPager) findViewById(R.id.viewPager)).getCurrentItem();
						((ViewPager) findViewById(R.id.viewPager)).setCurrentItem(currentPosition);
					}
					break;
			} // end switch
		}
	}

	//============================================================
	// Inner Class
	//============================================================
	private static class TouchImageAdapter extends PagerAdapter {

		/**
		 * The constructor replaces this list with the activity's own mImageUrlList, so set and
		 * remove calls made there are seen on the next instantiateItem.
		 */
		private List<String> mImageUrls = new ArrayList<String>();
		private LayoutInflater mLayoutInflater;
		/**
		 * Position-to-view map shared with the activity. It is filled only in server mode so
		 * ImageFetchRunnable can swap the original image into the page's view.
		 */
		private Map<Integer, View> mPreviewImageMap;
		private int mCurrentViewerType;
		/**
		 * Must be set before any page is tapped; onCreate sets it right after construction.
		 */
		private OnItemClickListener mListener;

		public interface OnItemClickListener {
			void OnItemClick();
		}

		private TouchImageAdapter(Context context, List<String> imageUrls, Map<Integer, View> imageMap, int viewerType) {
			mImageUrls = imageUrls;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPreviewImageMap = imageMap;
			mCurrentViewerType = viewerType;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes it possible to reload the PagerAdapter
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Follows the shared list, so after removeImage shrinks it the pager offers one page
			// fewer.
			return mImageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and attached to the container by hand below.
			View v = mLayoutInflater.inflate(R.layout.view_image_detail_touch, null);
			final TouchImageView imageView = (TouchImageView) v.findViewById(R.id.touchImage);
			// History pages decode the local bitmap synchronously. Server pages start an ImageUtil
			// load and register the view; a later instantiate of the same position overwrites the
			// entry.
			if (ACTIVITY_VIEWER_TYPE_HISTORY == mCurrentViewerType) {
				((TouchImageView) v.findViewById(R.id.touchImage)).setImageBitmap(ImageUtil.getBitmapScale(mImageUrls.get(position)));
			} else {
				ImageUtil.displayImageLoad(mImageUrls.get(position), (TouchImageView) v.findViewById(R.id.touchImage), 0);
				mPreviewImageMap.put(position, imageView);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on any page toggles the top bar and quick action through
					// setQuickActionView.
					mListener.OnItemClick();
				}
			});

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page is keyed by its own root view, which instantiateItem returns.
			return view == o;
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			mListener = listener;
		}

	}

	/**
	 * Started on its own thread by setOriginImageView for one item. It blocks on getPreviewSync,
	 * caches the returned URL, stores it in the page's list slot and then shows it on the UI
	 * thread in the registered view.
	 */
	private class ImageFetchRunnable implements Runnable {
		private ImageViewerData mImageViewerData;
		private int previewPosition;
		private Context mContext;

		public ImageFetchRunnable(Context context, ImageViewerData imageViewerData, int position) {
			mImageViewerData = imageViewerData;
			previewPosition = position;
			mContext = context;
		}

		@Override
		public void run() {
			try {
				String targetPath = mImageViewerData.getFilePath();
				// Synchronous network call, which is why this runs off the UI thread.
				LGCPreviewResponse response = mStorageApi.getPreviewSync(targetPath, "1180x720");

				if (response.isSuccess()) {
					final String originalUrl = response.getUrl();
					// Caching by file path makes setImageUrlList and setOriginImageView skip this
					// file from now on.
					ImageUtil.putOriginImageUrl(targetPath, originalUrl);
					mImageUrlList.set(previewPosition, originalUrl);
					((ImageViewerActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the position has no registered view, nothing is drawn now; the
							// next instantiate picks up the new URL from the list slot set above.
							if (!mPreviewImageMap.containsKey(previewPosition) || mPreviewImageMap.get(previewPosition) == null) return;
							ImageLoader.getInstance().displayImage(originalUrl, (TouchImageView) mPreviewImageMap.get(previewPosition));
						}
					});
				} else {
					// A failed response is routed into the catch so success and failure share one
					// cleanup path.
					throw new Exception();
				}
			} catch (Exception e) {
				// Dropping the thread entry lets setOriginImageView start a new fetch the next
				// time the pager settles on this page. After a success the entry stays, and the
				// cached URL blocks a refetch anyway.
				if (mPreviewThreadMap != null) {
					((ImageViewerActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posted to the UI thread, where setOriginImageView reads and writes
							// this map.
							mPreviewThreadMap.remove(mImageViewerData);
						}
					});
				}
			}
		}
	};

	//============================================================
	// Variables
	//============================================================
	private List<ImageViewerData> mViewerDataList;
	private TextView mImageTitleText;
	/**
	 * Slot i is the URL shown for mViewerDataList item i. It may be null for a server item with no
	 * preview meta.
	 */
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	private LinearLayout mTopActionBar;
	private LGCListQuickAction mLGCListQuickAction;
	private HistoryQuickAction mHistoryQuickAction;
	private LGCStorageApi mStorageApi;
	private EnterDialog mRenameDialog;
	/**
	 * Target path of a rename in flight. It is set after mvAsync and cleared on success, failure
	 * and error.
	 */
	private String mNewFileName;
	private DownloadHistoryDbAdapter mDownloadHistoryDbAdapter;
	private DownloadServiceManager mDownloadServiceManager;
	private ViewGroup mRootViewGroup;
	/**
	 * Anchor view the quick-action popups are shown against.
	 */
	private View mDummyView;
	private TouchImageAdapter mTouchImageAdapter;
	private Map<Integer, View> mPreviewImageMap;
	/**
	 * Set by setImageUrlList, which must run before the adapter is built because the adapter
	 * copies the value.
	 */
	private int mCurrentViewerType;
	/**
	 * One fetch thread per item. An entry's presence keeps setOriginImageView from starting a
	 * second fetch for the same item.
	 */
	private HashMap<ImageViewerData, Thread> mPreviewThreadMap;
	private ImageButton mBackButton;

	//============================================================
	// Override Method
	//============================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer_debug);

		// Defaults to 0. It indexes mViewerDataList directly at the end of this method, so it must
		// be within the list.
		int itemPosition = getIntent().getIntExtra("itemPosition", 0);

		// The list is removed from TransactionManager once read, so it is consumed once. Without
		// it setup stops here, which is why onDestroy null-checks its fields.
		if (TransactionManager.contains(ImageViewerData.INTENT_FILTER_LIST)) {
			mViewerDataList = (List<ImageViewerData>) TransactionManager.getData(ImageViewerData.INTENT_FILTER_LIST);
			TransactionManager.remove(ImageViewerData.INTENT_FILTER_LIST);
		} else {
			return;
		}
		mStorageApi = new LGCStorageApi(this);
		mDownloadHistoryDbAdapter = new DownloadHistoryDbAdapter(this);
		mPreviewThreadMap = new HashMap<ImageViewerData, Thread>(mViewerDataList.size());
		mPreviewImageMap = new HashMap<Integer, View>();
		mDummyView = findViewById(R.id.activity_image_viewer_View_dummyBar);
		mRootViewGroup = (ViewGroup) findViewById(R.id.activity_image_viewer_root);
		mBackButton = (ImageButton) findViewById(R.id.activity_image_viewer_ImageButton_Back);
		mImageTitleText = (TextView) findViewById(R.id.activity_image_viewer_TextView_Title);
		mTopActionBar = (LinearLayout) findViewById(R.id.activity_image_viewer_LinearLayout_TopActionBar);
		mDownloadServiceManager = new DownloadServiceManager(this);
		// Paired with unbindService in onDestroy.
		mDownloadServiceManager.bindService();
		ViewPager viewPaser = (ViewPager) findViewById(R.id.viewPager);
		// Only the presence of the "history" extra picks local mode; its value is not read.
		boolean isPlayVideoInHistoryFlag = getIntent().hasExtra("history");
		// Must come before the adapter constructor, which copies mCurrentViewerType.
		setImageUrlList(isPlayVideoInHistoryFlag);
		mTouchImageAdapter = new TouchImageAdapter(this, mImageUrlList, mPreviewImageMap, mCurrentViewerType);
		mTouchImageAdapter.setOnItemClickListener(new TouchImageAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick() {
				setQuickActionView();
			}
		});

		viewPaser.setAdapter(mTouchImageAdapter);
		// The opening page is selected first so setOriginImageView fetches for that page.
		viewPaser.setCurrentItem(itemPosition);
		setOriginImageView(viewPaser);
		viewPaser.setPageMargin((int) getResources().getDimension(R.dimen.IMAGE_VIEWER_PAGER_MARGIN));
		viewPaser.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//do nothing
			}

			@Override
			public void onPageSelected(int position) {
				// Title and favorite state follow each selected page.
				ImageViewerData data = mViewerDataList.get(position);
				refreshView(data);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				ViewPager viewpaer = (ViewPager) findViewById(R.id.viewPager);
				// State 0 is ViewPager.SCROLL_STATE_IDLE. Since getItemPosition returns
				// POSITION_NONE, notifyDataSetChanged rebuilds the pages so they pick up URLs
				// replaced by finished fetches. A fetch then starts for the page the pager settled
				// on.
				if (state == 0) {
					mTouchImageAdapter.notifyDataSetChanged();
					setOriginImageView(viewpaer);
				}
			}
		});

		// The popups must exist before setQuickActionView shows one and before refreshView updates
		// the list popup. The first toggle flips whatever visibility the layout gives the top bar.
		setQuickAction();
		setQuickActionView();
		refreshView(mViewerDataList.get(itemPosition));
	}

	@Override
	protected void onDestroy() {
		// Null checks cover the early return in onCreate, which leaves these fields unset.
		if (mDownloadServiceManager != null) {
			mDownloadServiceManager.unbindService();
		}

		if (mLGCListQuickAction != null) {
			mLGCListQuickAction.dismiss();
		}
		if (mHistoryQuickAction != null) {
			mHistoryQuickAction.dismiss();
		}
		super.onDestroy();
	}

	//============================================================
	// Private method
	//============================================================

	private void setQuickAction() {
		// Both popups are built up front. showQuickAction and dismissQuickAction pick one by the
		// current item's isServerStorage.
		mLGCListQuickAction = new LGCListQuickAction(this, mRootViewGroup);
		mLGCListQuickAction.setOutsideTouchable(false);
		mLGCListQuickAction.setAnimationEnabled(false);
		mLGCListQuickAction.setAutoDismiss(false);
		mLGCListQuickAction.setGravity(Gravity.TOP);
		mLGCListQuickAction.setDelegate(mListQuickActionDelegate);

		mHistoryQuickAction = new HistoryQuickAction(this, mRootViewGroup);
		mHistoryQuickAction.setOutsideTouchable(false);
		mHistoryQuickAction.setAnimationEnabled(false);
		mHistoryQuickAction.setAutoDismiss(false);
		mHistoryQuickAction.setGravity(Gravity.TOP);
		mHistoryQuickAction.setDelegate(mHistoryQuickActionDelegate);
	}

	private void setOriginImageView(final ViewPager viewPaser) {
		// 현재 페이지의 원본 이미지 URL을 아직 받지 않았다면 별도 스레드로 요청한다.
		if (!mPreviewThreadMap.containsKey(mViewerDataList.get(viewPaser.getCurrentItem()))
				&& !ImageUtil.containOriginImageKey(mViewerDataList.get(viewPaser.getCurrentItem()).getFilePath())) {
			final ImageViewerData imageViewerData = mViewerDataList.get(viewPaser.getCurrentItem());
			// The pager position is passed in so the runnable writes the matching mImageUrlList
			// slot and looks up the matching view. The thread is recorded before it starts.
			Thread previewThread = new Thread(new ImageFetchRunnable(this, imageViewerData, viewPaser.getCurrentItem()));
			mPreviewThreadMap.put(imageViewerData, previewThread);
			previewThread.start();
		}
	}

	/**
	 * History mode shows local file paths directly. Server mode uses the cached original URL if
	 * one exists and otherwise the "preview" meta URL. An item with neither adds a null entry.
	 */
	private void setImageUrlList(boolean isLocalHistory) {
		if (isLocalHistory == true) {
			mCurrentViewerType = ACTIVITY_VIEWER_TYPE_HISTORY;
			for (int i = 0; i < mViewerDataList.size(); i++) {
				String url = mViewerDataList.get(i).getFilePath();
				mImageUrlList.add(url);
			}
		} else {
			mCurrentViewerType = ACTIVITY_VIEWER_TYPE_SERVER;
			for (int i = 0; i < mViewerDataList.size(); i++) {
				if (ImageUtil.containOriginImageKey(mViewerDataList.get(i).getFilePath())) {
					mImageUrlList.add(ImageUtil.getOriginImageUrl(mViewerDataList.get(i).getFilePath()));
				} else {
					String url = (String) mViewerDataList.get(i).getMetaMap().get("preview");
					if (url != null) {
						mImageUrlList.add(url);
					} else {
						// The null entry keeps slots aligned with mViewerDataList so the pager
						// position indexes both lists.
						mImageUrlList.add(null);
					}
				}
			}
		}
	}

	private void showQuickAction() {
		// Posted to the top bar's queue, so it runs after the visibility change just made, and
		// then chooses the popup for the item current at that time.
		mTopActionBar.post(new Runnable() {
			@Override
			public void run() {
				ImageViewerData data = getCurrentViewerData();
				if (data.isServerStorage()) {
					mLGCListQuickAction.show(mDummyView);
				} else {
					mHistoryQuickAction.show(mDummyView);
				}
			}
		});
	}

	private void dismissQuickAction() {
		mTopActionBar.post(new Runnable() {
			@Override
			public void run() {
				ImageViewerData data = getCurrentViewerData();
				if (data.isServerStorage()) {
					mLGCListQuickAction.dismiss();
				} else {
					mHistoryQuickAction.dismiss();
				}
			}
		});
	}

	private void setQuickActionView() {
		// Hiding and showing the bar and popup always happen together, so each tap flips both.
		if (mTopActionBar.getVisibility() == View.VISIBLE) {
			mTopActionBar.setVisibility(View.GONE);
			dismissQuickAction();
		} else {
			mTopActionBar.setVisibility(View.VISIBLE);
			showQuickAction();
		}
	}

	private void refreshView(ImageViewerData data) {
		// The list popup is refreshed even for local items, since it is kept in step with every
		// page change.
		mLGCListQuickAction.setSelectedFavorite(data.isFavorite());
		mLGCListQuickAction.refresh();
		mImageTitleText.setText(data.getTitle());
	}

	private ImageViewerData getCurrentViewerData() {
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		int position = pager.getCurrentItem();
		// 모든 이미지가 삭제된 경우 null을 돌려준다.
		if (position < 0 || position >= mViewerDataList.size()) {
			return null;
		}
		return mViewerDataList.get(position);
	}

	/**
	 * Data is removed by object and the URL by pager position. Both callers pass the current item,
	 * so both removals hit the same index. For example, deleting index 1 of three moves the old
	 * index 2 into slot 1.
	 */
	private void removeImage(ImageViewerData imageViewerData) {
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		int position = pager.getCurrentItem();
		mViewerDataList.remove(imageViewerData);
		mImageUrlList.remove(position);
		mTouchImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks run in order: empty name, unsupported ts target, invalid characters, then an
	 * unchanged path. An unchanged path is reported as an existing file rather than sent to the
	 * server.
	 */
	private EnterDialog.EnterDialogDelegate mRenameEnterDelegate = new EnterDialog.EnterDialogDelegate() {
		@Override
		public void onEnterText(EnterDialog enterDialog, String fileName) {
			ImageViewerData imageData = getCurrentViewerData();
			String oldFilePath = imageData.getFilePath();

			String newFilePath = LGCloudCommonUtils.replaceName(oldFilePath, fileName, false);

			if (StringUtils.isEmpty(fileName)) {
				showToast(R.string.input_file_name);
			} else if (LGCListUtils.isNotSupportTsFile(newFilePath)) {
				showToast(R.string.not_support_ts_file);
			} else if (!LGCListUtils.isValidFileName(fileName)) {
				showToast(R.string.can_not_use_special_char);
			} else {
				if (oldFilePath.equals(newFilePath)) {
					showToast(R.string.already_exist_file);
				} else {
					showProgressDialog();
					mStorageApi.mvAsync(REQUEST_RENAME, oldFilePath, newFilePath, mApiDelegate);
					// Kept for the response handler, which writes it into the item once the move
					// succeeds.
					mNewFileName = newFilePath;
				}
			}
		}
	};

	/**
	 * Shared by rename, favorite and delete requests. It acts on the page shown when the response
	 * arrives.
	 */
	private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
		@Override
		public void onResponse(int requestTag, LGCResponse response) {
			if (response.isSuccess()) {
				dismissProgressDialog();

				ImageViewerData imageData = getCurrentViewerData();

				switch (requestTag) {
					case REQUEST_RENAME:
						// The title comes from the dialog text and the paths from mNewFileName, so
						// the dialog must still exist when the response arrives.
						String newFileName = mRenameDialog.getText();
						imageData.setTitle(newFileName);
						imageData.setFilePath(mNewFileName);
						imageData.setStoragePath(mNewFileName);
						refreshView(imageData);
						mRenameDialog.dismiss();
						mRenameDialog = null;
						mNewFileName = null;
						break;

					case REQUEST_ADD_FAVORITE:
						imageData.setFavorite(true);
						refreshView(imageData);
						break;

					case REQUEST_REMOVE_FAVORITE:
						imageData.setFavorite(false);
						refreshView(imageData);
						break;

					case REQUEST_DELETE:
						// After removal, getCurrentViewerData returns null only if the list became
						// empty.
						removeImage(imageData);
						imageData = getCurrentViewerData();
						// 모든 이미지가 삭제되면 뷰어를 종료한다.
						if (imageData != null) {
							refreshView(imageData);
						} else {
							finish();
						}
						break;
				}

				// RESULT_OK follows any successful tag so the calling screen can reload.
				ImageViewerActivity.this.setResult(Activity.RESULT_OK);

			} else {
				String message = response.getMessage();

				switch (requestTag) {
					case REQUEST_RENAME:
						// This error code or this message is treated as a name clash and gets the
						// already-exists toast; any other rename failure goes to onError.
						if ("LGCEC.3022".equalsIgnoreCase(response.getLGCECErrorCode()) ||
								"File names can't be equal".equalsIgnoreCase(message)) {
							dismissProgressDialog();
							showToast(R.string.already_exist_file);
						} else {
							onError(requestTag, new Exception(response.getMessage()));
						}
						mNewFileName = null;
						break;

					default:
						// Favorite and delete failures share the common error path.
						onError(requestTag, new Exception(response.getMessage()));
				}
			}
		}

		@Override
		public void onCanceled(int requestTag) {

		}

		@Override
		public void onError(int requestTag, Exception e) {
			// Clears the progress dialog and any pending rename so a later rename starts clean.
			dismissProgressDialog();
			showToast(R.string.error_common);
			mNewFileName = null;
		}
	};

	private LGCListQuickAction.LGCListQuickActionDelegate mListQuickActionDelegate = new LGCListQuickAction.LGCListQuickActionDelegate() {
		@Override
		public void onRename() {
			ImageViewerData imageData = getCurrentViewerData();
			String oldFileName = LGCListUtils.getFileName(imageData.getFilePath(), false, false);

			// Only one rename dialog exists at a time, and it is the one the rename response
			// reads.
			if (mRenameDialog != null) {
				mRenameDialog.dismiss();
			}
			mRenameDialog = new EnterDialog(ImageViewerActivity.this, getString(R.string.rename), getString(R.string.name));
			mRenameDialog.setText(oldFileName);
			mRenameDialog.setDelegate(mRenameEnterDelegate);
			mRenameDialog.show();
		}

		@Override
		public void onInformation() {
			ImageViewerData imageData = getCurrentViewerData();
			Intent intent = new Intent(ImageViewerActivity.this, FileInfoActivity.class);
			intent.putExtra(ImageViewerData.INTENT_FILTER, imageData);
			startActivity(intent);
		}

		@Override
		public void onFavorite() {
			ImageViewerData imageData = getCurrentViewerData();
			// Progress stays up until mApiDelegate handles the response. The current flag decides
			// whether the request adds or removes the favorite.
			showProgressDialog();

			if (imageData.isFavorite()) {
				mStorageApi.removeFromFavoritesAsync(REQUEST_REMOVE_FAVORITE, imageData.getFilePath(), mApiDelegate);
			} else {
				mStorageApi.addToFavoritesAsync(REQUEST_ADD_FAVORITE, imageData.getFilePath(), mApiDelegate);
			}
		}

		@Override
		public void onDownload() {
			ImageViewerData imageData = getCurrentViewerData();
			try {
				// Checks run in order: unsupported ts file, already queued, already on disk. Any
				// exception shows the common error toast.
				if (LGCListUtils.isNotSupportTsFile(imageData.getStoragePath())) {
					showToast(R.string.not_support_ts_file);
				} else if (mDownloadServiceManager.contains(imageData)) {
					showToast(R.string.already_start_download);
				} else if (new File(mDownloadServiceManager.getDownloadPath(imageData)).exists()) {
					showToast(R.string.already_download);
				} else {
					// File download를 시작한다.
					mDownloadServiceManager.add(imageData);
					showToast(R.string.start_download);
				}
			} catch (Exception e) {
				showToast(R.string.error_common);
			}
		}

		@Override
		public void onDelete() {
			// Both quick actions share mDeleteDialogDelegate, which branches on where the item is
			// stored.
			showDialogTwoButton(R.string.do_you_want_delete, mDeleteDialogDelegate, null);
		}

		@Override
		public void onMove() {
			ImageViewerData imageData = getCurrentViewerData();
			Intent intent = new Intent(ImageViewerActivity.this, FileLocationActivity.class);
			// A move reports its new path through onActivityResult under
			// ACTIVITY_REQUEST_LOCATION.
			intent.putExtra("INTENT_FILTER_COMMAND", "mv/");
			intent.putExtra("INTENT_FILTER_SOURCE_NAME", imageData.getStoragePath());
			intent.putExtra("INTENT_FILTER_SOURCE_TYPE", "image");
			startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION);
		}

		@Override
		public void onCopy() {
			ImageViewerData imageData = getCurrentViewerData();
			Intent intent = new Intent(ImageViewerActivity.this, FileLocationActivity.class);
			intent.putExtra("INTENT_FILTER_COMMAND", "cp/");
			intent.putExtra("INTENT_FILTER_SOURCE_NAME", imageData.getStoragePath());
			intent.putExtra("INTENT_FILTER_SOURCE_TYPE", "image");
			// No result: the viewed item stays where it is, unlike after a move.
			startActivity(intent);
		}
	};

	private HistoryQuickAction.HistoryQuickActionDelegate mHistoryQuickActionDelegate = new HistoryQuickAction.HistoryQuickActionDelegate() {
		@Override
		public void onExecute() {
			ImageViewerData imageViewData = getCurrentViewerData();
			// Only the extension is lowercased for the type lookup; the file Uri keeps the path.
			String fileName = imageViewData.getFilePath();

			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String ext = LGCListUtils.getExtension(fileName, false);
			// getMimeTypeFromExtension expects the extension without its dot.
			ext = ext.replace(".", "");
			String mimeType = mtm.getMimeTypeFromExtension(ext.toLowerCase());

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.fromFile(new File(fileName)), mimeType);

			try {
				startActivity(intent);
			} catch (Exception e) {
				finish();
			}
		}

		@Override
		public void onShare() {
			ImageViewerData imageViewData = getCurrentViewerData();
			String fileName = imageViewData.getFilePath();
			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String ext = LGCListUtils.getExtension(fileName, false);
			ext = ext.replace(".", "");
			// As in onExecute, only the extension is lowercased here, so the shared Uri keeps the
			// path's original case.
			String mimeType = mtm.getMimeTypeFromExtension(ext.toLowerCase());

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// getMimeTypeFromExtension returns null for an unknown extension, leaving the send
			// intent without a type.
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));

			try {
				startActivity(intent);
			} catch (Exception e) {
				finish();
			}
		}

		@Override
		public void onDelete() {
			showDialogTwoButton(R.string.do_you_want_delete, mDeleteDialogDelegate, null);
		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mDeleteDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			ImageViewerData imageData = getCurrentViewerData();
			ViewPager viewPager = ((ViewPager) findViewById(R.id.viewPager));
			int currentPosition = viewPager.getCurrentItem();

			// Server deletes update the list only when REQUEST_DELETE succeeds in mApiDelegate.
			// Local deletes drop the history row and update the pager at once, closing the viewer
			// when no image is left.
			if (imageData.isServerStorage()) {
				showProgressDialog();
				mStorageApi.rmAsync(REQUEST_DELETE, imageData.getFilePath(), mApiDelegate);
			} else {
				mDownloadHistoryDbAdapter.deleteData(imageData.getHistoryData());
				removeImage(imageData);
				imageData = getCurrentViewerData();
				// 모든 이미지가 삭제되면 뷰어를 종료한다.
				if (imageData != null) {
					refreshView(imageData);
				} else {
					finish();
				}
			}
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {

		}
	};

}
