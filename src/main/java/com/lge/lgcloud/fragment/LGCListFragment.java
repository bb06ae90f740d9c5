/*
 * Shows the contents of one remote storage folder in a pull-to-refresh list, either as rows or as
 * a grid. Two adapters always hold the same items, so switching between them needs no reload.
 * Navigation (go, goBack, goRoot, refresh, folder taps, pull and "more") all runs through list().
 * list() cancels pending requests, fills both adapters from ListDataCacheManager, then starts an
 * async call whose delegate writes results back into both adapters and the cache. In modify mode,
 * taps toggle selection and report it to OnLGCListDataListener. Thumbnail values of downloaded
 * media are kept in a static map that is saved to SharedPreferences as JSON.
 */
package com.lge.lgcloud.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lge.lgcloud.adapter.list.ILGCListAdapter;
import com.lge.lgcloud.adapter.list.LGCGridAdapter;
import com.lge.lgcloud.adapter.list.LGCListAdapter;
import com.lge.lgcloud.manager.ListDataCacheManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.LGCGridColumn;
import com.lge.lgcloud.row.LGCGridRow;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.storage.LGCListResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.utils.LGCloudCommonUtils;
import com.lge.lgcloud.view.LGCloudProgressView;
import com.lge.lgcloud.view.ListEmptyView;
import com.lge.lgcloud.view.ListModifyControlView;
import com.lge.lgcloud.view.ListMoreView;
import com.lge.lgcloud.view.ListUpToFolderView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LGCListFragment extends BaseFragment {

  /**
   * Request tags identify the two kinds of request, both for cancelRequest and for the switch in
   * the response delegate: refresh replaces the list and more appends to it.
   */
  private static final int REQUEST_REFRESH = 1;
  private static final int REQUEST_MORE = 2;
  /**
   * Page size for one request; the larger value is used when the screen density is at least 320
   * dpi.
   */
  private static final int ITEM_LIMIT_HDPI = 30;
  private static final int ITEM_LIMIT_XHDPI = 36;

  private PullToRefreshListView mPullToRefreshListView;
  private LGCStorageApi mLGCStorageApi;
  private LGCloudProgressView mProgressView;
  private ListEmptyView mEmptyView;
  private ListUpToFolderView mUpToFolderView;
  private ListModifyControlView mDummyModifyView;
  private ListMoreView mMoreView;
  private ILGCListAdapter mCurrentAdapter;
  private LGCListAdapter mListAdapter;
  private LGCGridAdapter mGridAdapter;
  private OnLGCListDataListener mOnLGCListDataListener;
  private OnListLoadListener mOnListLoadListener;

  /**
   * When true, the next onResume clears it and skips the automatic refresh.
   */
  private boolean mRefreshResumeFlag;
  /**
   * Total item count from the last successful response; updateMoreView compares it with the loaded
   * count. list() resets it to 0 and onError sets it to 0.
   */
  private int mCurrentTotalCount;
  /**
   * Chooses the API call list() makes; only "ls/" and "get_favorites/" (any case) start a request,
   * and any other value sends nothing.
   */
  private String mCommand = "ls/";
  private String mSortBy = "modified";
  /**
   * Read by the list adapter's constructor in init and sent with every ls request.
   */
  private boolean mMetaStorage = false;
  /**
   * Used with mExtraPath to form the root path, as part of every cache key, and by getUploadPath.
   */
  private String mBasePath = "/";
  private String mExtraPath = "";
  /**
   * Set at the start of list(), before any response arrives, so the delegate's cache writes use
   * the folder that was requested.
   */
  private String mCurrentStoragePath;
  private boolean mPopupVisibility = true;
  private boolean mFileSelectable = true;
  private boolean mHistoryMode = true;
  /**
   * Static, so it is shared by every instance: item name maps to a cover or preview value. It is
   * replaced with the persisted copy each time a view is created.
   */
  public static Map<String, String> mHistoryFileThumb = new HashMap<String, String>();
  /**
   * Static and created once in init if it is still null, so it outlives any single fragment view.
   */
  public static HashMap<String, SoftReference<Bitmap>> mHistoryBitmapThumb;
  /**
   * Sent unchanged as the type argument of the ls request.
   */
  private String mListType;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_lgc_list, null);
    init(view);
    return view;
  }

  private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener =
      new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
          // Pull-to-refresh passes forceProgress false, so the pull header is the only indicator
          // unless the list is empty. It passes maintainCount false, so exactly one page is
          // requested.
          list(REQUEST_REFRESH, mCurrentStoragePath, false, false);
        }
      };

  private AdapterView.OnItemClickListener mItemClickListener =
      new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
          // Header rows carry no item data, so a tap on one gives null here, and
          // handleSelectedListData ignores null.
          LGCListData data = (LGCListData) adapter.getItemAtPosition(position);
          handleSelectedListData(data, mListAdapter);
        }
      };

  private LGCGridAdapter.GridAdapterDelegate mGridAdapterDelegate = new LGCGridAdapter.GridAdapterDelegate() {

    @Override
    public void onClick(LGCGridAdapter gridAdapter, LGCGridRow row, LGCGridColumn column,
        LGCListData data) {
      handleSelectedListData(data, mListAdapter);
    }
  };

  /**
   * Builds the views and both adapters. The header and footers are added before setAdapter, which
   * older Android ListView versions require.
   */
  private void init(View view) {
    Context context = getActivity();
    if (mHistoryBitmapThumb == null) {
      mHistoryBitmapThumb = new HashMap<String, SoftReference<Bitmap>>();
    }
    // Reloads the static thumbnail map from preferences, dropping any in-memory entries not yet
    // saved.
    mHistoryFileThumb = loadThumbMap();
    mPullToRefreshListView =
        (PullToRefreshListView) view.findViewById(R.id.fragment_lgc_list_PullToRefreshListView);
    mPullToRefreshListView.setOnRefreshListener(mRefreshListener);
    mPullToRefreshListView.setOnItemClickListener(mItemClickListener);

    mProgressView = (LGCloudProgressView) view.findViewById(R.id.fragment_lgc_list_ProgressView);
    mProgressView.setVisibility(View.GONE);

    mEmptyView = new ListEmptyView(context);
    mEmptyView.setUpToFolderDelegate(mUpToFolderDelegate);

    mUpToFolderView = new ListUpToFolderView(context);
    mUpToFolderView.setDelegate(mUpToFolderDelegate);
    // Starts hidden; list() shows it only for paths other than the root.
    mUpToFolderView.onHide();
    mPullToRefreshListView.getRefreshableView().addHeaderView(mUpToFolderView);

    mMoreView = new ListMoreView(context);
    mMoreView.setDelegate(mMoreViewDelegate);
    mMoreView.onHide();

    // Added as not selectable, so taps on the footer do not reach mItemClickListener.
    mPullToRefreshListView.getRefreshableView().addFooterView(mMoreView, null, false);

    mDummyModifyView = new ListModifyControlView(context);
    // In modify mode this footer is made INVISIBLE, which keeps its height at the end of the list;
    // GONE removes that space.
    mDummyModifyView.setVisibility(View.GONE);

    mPullToRefreshListView.getRefreshableView().addFooterView(mDummyModifyView, null, false);

    // The adapter takes mMetaStorage and mPopupVisibility at construction, so setters called
    // before onCreateView take effect here.
    mListAdapter = new LGCListAdapter(context, mMetaStorage, mPopupVisibility);
    mListAdapter.setFileSelectable(mFileSelectable);
    mGridAdapter = new LGCGridAdapter(context);
    mListAdapter.setDelegate(mListAdapterDelegate);
    mGridAdapter.setDelegate(mGridAdapterDelegate);
    mCurrentAdapter = mListAdapter;

    mPullToRefreshListView.setAdapter(mListAdapter);
    mPullToRefreshListView.getRefreshableView().setRecyclerListener(mRecyclerListener);
    mPullToRefreshListView.setEmptyView(mEmptyView);
    // The empty view is the list's empty view and appears only while the current adapter has no
    // items.
    mEmptyView.onEmpty();

    mLGCStorageApi = new LGCStorageApi(context);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume reloads the current folder with a forced progress view, unless the flag asks to
    // skip one time.
    if (mRefreshResumeFlag) {
      mRefreshResumeFlag = false;
    } else {
      refresh();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels both tags before the adapters are released, so no pending response fills views that
    // no longer exist.
    mLGCStorageApi.cancelRequest(REQUEST_REFRESH);
    mLGCStorageApi.cancelRequest(REQUEST_MORE);
    releaseAdapter();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    onConfigurationChangedAdapter(newConfig);
    // Both adapters get the new configuration, not just the visible one, so a later switch shows
    // the correct layout.
    notifyDataSetChangedAdapter();
  }

  /**
   * Compares the names of the current adapter's items with path, ignoring case; "Photo.JPG"
   * matches "photo.jpg". Returns false when there is no adapter or path is empty.
   */
  public boolean existFile(String path) {
    boolean alreayExist = false;
    if (mCurrentAdapter == null || StringUtils.isEmpty(path)) {
      return alreayExist;
    }
    for (int i = 0, size = mCurrentAdapter.getListDataCount(); i < size; i++) {
      LGCListData listData = mCurrentAdapter.getListData(i);
      if (listData != null && listData.getName().equalsIgnoreCase(path)) {
        alreayExist = true;
        return alreayExist;
      }
    }
    return alreayExist;
  }
  
  public void setHistoryMode(boolean historyMode) {
    mHistoryMode = historyMode;
  }

  /**
   * Ends any running pull refresh and sets the mode on both adapters. Pulling is disabled while in
   * modify mode. Any exception is only logged.
   */
  public void setModifyMode(boolean modifyMode) {
    try {
      mPullToRefreshListView.onRefreshComplete();
      mListAdapter.setModifyMode(modifyMode);
      mGridAdapter.setModifyMode(modifyMode);
      if (modifyMode) {
        mPullToRefreshListView.setMode(Mode.DISABLED);
        mDummyModifyView.setVisibility(View.INVISIBLE);
      } else {
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        mDummyModifyView.setVisibility(View.GONE);
      }
      // Re-evaluated after the mode change, because updateMoreView hides the footer while
      // isModifyMode is true.
      updateMoreView(mCurrentTotalCount);
    } catch (Exception e) {
      Trace.Debug(e.toString());
    }
    
  }

  public void setPopupVisibility(boolean isPopupVisibility) {
    mPopupVisibility = isPopupVisibility;
    if (mListAdapter != null) {
      mListAdapter.setPopupVisibility(mPopupVisibility);
      mListAdapter.notifyDataSetChanged();
    }
  }

  public void setFileSelectable(boolean selectable) {
    mFileSelectable = selectable;
    if (mListAdapter != null) {
      mListAdapter.setFileSelectable(mFileSelectable);
      mListAdapter.notifyDataSetChanged();
    }
  }

  public int getSizeTotalList() {
    return sizeAdapter();
  }
  
  /**
   * Copies every item of the current adapter into the cache entry for base path, current path and
   * sort key, replacing it. The loop is skipped when there is no adapter, because the count is
   * then 0.
   */
  public void updateCache() {
    int listCount = getSizeTotalList();
    ArrayList<LGCListData> dataList = new ArrayList<LGCListData>(listCount);
    for (int i = 0; i < listCount; i++) {
      dataList.add(mCurrentAdapter.getListData(i));
    }
    ListDataCacheManager.getInstance().refreshListCache(mBasePath, mCurrentStoragePath,
        mSortBy, dataList);
  }

  public int getSizeSelectedList() {
    return selectedSizeAdapter();
  }

  public boolean isShowingList() {
    return LGCListAdapter.class.isInstance(mCurrentAdapter);
  }

  public boolean isShowingGallery() {
    return LGCGridAdapter.class.isInstance(mCurrentAdapter);
  }

  /**
   * Only the adapter attached to the list changes; the grid adapter already holds the same items.
   */
  public void showGallery() {
    if (isShowingList()) {
      mCurrentAdapter = mGridAdapter;
      mPullToRefreshListView.setAdapter(mGridAdapter);
    }
  }

  public void showList() {
    if (isShowingGallery()) {
      mCurrentAdapter = mListAdapter;
      mPullToRefreshListView.setAdapter(mListAdapter);
    }
  }

  /**
   * Full reload of path with a forced progress view; the page size grows to cover any cached
   * items.
   */
  public void go(String path) {
    list(REQUEST_REFRESH, path, true, true);
  }
  
  /**
   * Does nothing at the root. Needs mCurrentStoragePath to be set, because isRootPath calls a
   * method on it. With history off, it jumps straight to the root instead of the parent.
   */
  public void goBack() {
    if (!isRootPath()) {
      if (mHistoryMode) {
        list(REQUEST_REFRESH, LGCloudCommonUtils.getParentPath(mCurrentStoragePath), true, true);
      } else {
        goRoot();
      }
    }
  }

  public void goRoot() {
    list(REQUEST_REFRESH, getRootStoragePath(), true, true);
  }

  /**
   * Uses the root when no folder has been listed yet.
   */
  public void refresh() {
    if (StringUtils.isEmpty(mCurrentStoragePath)) {
      list(REQUEST_REFRESH, getRootStoragePath(), true, true);
    } else {
      list(REQUEST_REFRESH, mCurrentStoragePath, true, true);
    }
  }

  /**
   * Updates both adapters so the row and grid views stay in step.
   */
  public void addListData(LGCListData data) {
    addAdaptrer(data);
    notifyDataSetChangedAdapter();
  }
  
  public void addListData(LGCListData data, int index) {
    addAdaptrer(data, index);
    notifyDataSetChangedAdapter();
  }
  
  /**
   * Forwards the change for this item to both adapters; no notify call is made here.
   */
  public void setDisplayChange(LGCListData data) {
    setDisplayChangeAdapter(data);
  }

  public void removeListData(LGCListData data) {
    removeAdapter(data);
    notifyDataSetChangedAdapter();
  }

  public boolean isModifyMode() {
    return mCurrentAdapter != null ? mCurrentAdapter.isModifyMode() : false;
  }

  public LGCListData[] getSelectedDatas() {
    return mCurrentAdapter != null ? mCurrentAdapter.getSelectedDatas() : new LGCListData[] {};
  }

  public ILGCListAdapter getCurrentAdapter() {
    return mCurrentAdapter;
  }

  public void setCurrentStoragePath(String storagePath) {
    mCurrentStoragePath = storagePath;
  }
  
  public String getCurrentStoragePath() {
    return mCurrentStoragePath;
  }

  /**
   * Joins the two parts as strings: base "/" with extra "" gives "/", and base "/music" with extra
   * "/a" gives "/music/a".
   */
  public String getRootStoragePath() {
    return mBasePath + mExtraPath;
  }

  /**
   * With base "/" uploads go to the folder being shown; with any other base they always go to the
   * base path, whatever folder is shown.
   */
  public String getUploadPath() {
    String uploadPath;
    if ("/".equalsIgnoreCase(mBasePath)) {
      uploadPath = mCurrentStoragePath;
    } else {
      uploadPath = mBasePath;
    }
    return uploadPath;
  }

  /**
   * Compares ignoring case, so "/Music" counts as the root when the root is "/music".
   */
  public boolean isRootPath(String path) {
    String rootPath = getRootStoragePath();
    return path.equalsIgnoreCase(rootPath);
  }

  public boolean isRootPath() {
    String rootPath = getRootStoragePath();
    return mCurrentStoragePath.equalsIgnoreCase(rootPath);
  }
  
  public void setListType(String type) {
    mListType = type;
  }

  public void setSelectedAll(boolean selected) {
    setSelectedAllAdapter(selected);
  }

  public void setOnLGCListDataListener(OnLGCListDataListener listener) {
    mOnLGCListDataListener = listener;
  }

  public void setOnListLoadListener(OnListLoadListener listener) {
    mOnListLoadListener = listener;
  }

  public void setCommand(String command) {
    mCommand = command;
  }

  public void setSortBy(String sortBy) {
    mSortBy = sortBy;
  }

  public void setMetaStorage(boolean metaStorage) {
    mMetaStorage = metaStorage;
  }

  public void setBasePath(String basePath) {
    mBasePath = basePath;
  }

  public void setExtraPath(String extraPath) {
    mExtraPath = extraPath;
  }

  /**
   * Registered with the ListView but does nothing when a row view is recycled.
   */
  private AbsListView.RecyclerListener mRecyclerListener = new AbsListView.RecyclerListener() {

    @Override
    public void onMovedToScrapHeap(View view) {
    }
  };

  /**
   * Handles every list request; requestTag tells refresh results apart from appended pages.
   */
  private LGCBaseApi.LGCApiDelegate<LGCListResponse> mListApiDelegate =
      new LGCBaseApi.LGCApiDelegate<LGCListResponse>() {

        @Override
        public void onResponse(int requestTag, LGCListResponse response) {
          if (response.isSuccess()) {
            Iterator<LGCListData> it = response.iterator();
            ArrayList<LGCListData> newList = new ArrayList<LGCListData>(response.length());
            while (it.hasNext()) {
              newList.add(it.next());
            }
            // A refresh result replaces the cache entry and clears the adapters that list() had
            // filled from the cache. A "more" page is appended to both the cache and the adapters.
            switch (requestTag) {
              case REQUEST_REFRESH:
                clearAdaptrer();
                ListDataCacheManager.getInstance().refreshListCache(mBasePath, mCurrentStoragePath,
                    mSortBy, newList);
                break;
              case REQUEST_MORE:
                ListDataCacheManager.getInstance().addListToCache(mBasePath, mCurrentStoragePath,
                    mSortBy, newList);
                break;
              default:
                break;
            }

            addAllAdaptrer(newList);
            mProgressView.setVisibility(View.GONE);
            // The server total decides the footer; for example 36 items loaded of 50 shows "more",
            // and 50 of 50 hides it.
            mCurrentTotalCount = response.getTotalCount();
            updateMoreView(mCurrentTotalCount);
            mEmptyView.onEmpty();
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
            mPullToRefreshListView.onRefreshComplete();
            notifyDataSetChangedAdapter();

            // The listener receives the path stored when the request was made.
            if (mOnListLoadListener != null) {
              mOnListLoadListener.onLoadedList(mCurrentStoragePath);
            }
            
            dismissProgressDialog();
          } else {
            // An unsuccessful response is handled exactly like a transport error, carrying the
            // server message.
            onError(requestTag, new Exception(response.getMessage()));
          }
        }

        // Drops both the shown items and the cache entry for the current folder, so stale cached
        // items do not come back on the next visit. Sets the count to 0, which hides the "more"
        // footer.
        @Override
        public void onError(int requestTag, Exception e) {
          clearAdaptrer();
          ListDataCacheManager.getInstance().clearList(mBasePath, mCurrentStoragePath, mSortBy);
          mProgressView.setVisibility(View.GONE);
          mCurrentTotalCount = 0;
          updateMoreView(mCurrentTotalCount);
          mEmptyView.onError();
          mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
          mPullToRefreshListView.onRefreshComplete();
          notifyDataSetChangedAdapter();
          dismissProgressDialog();
        }

        // Keeps the items already loaded and only restores the pull, footer and progress state.
        @Override
        public void onCanceled(int requestTag) {
          mProgressView.setVisibility(View.GONE);
          updateMoreView(mCurrentTotalCount);
          mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
          mPullToRefreshListView.onRefreshComplete();
          dismissProgressDialog();
        }
      };

  private ListUpToFolderView.ListUpToFolderDelegate mUpToFolderDelegate = new ListUpToFolderView.ListUpToFolderDelegate() {

    @Override
    public void onClickUpToFolderButton() {
      goBack();
    }
  };

  private ListMoreView.MoreViewDelegate mMoreViewDelegate = new ListMoreView.MoreViewDelegate() {

    @Override
    public void onClickMoreButton() {
      // "More" adds no forced progress view; list() uses the current item count as the offset.
      list(REQUEST_MORE, mCurrentStoragePath, false, true);
    }
  };

  /**
   * Both adapters get the same object so that selection and removal match in either view.
   */
  private void addAdaptrer(LGCListData listData) {
    mListAdapter.add(listData);
    mGridAdapter.add(listData);
  }

  private void addAdaptrer(LGCListData listData, int index) {
    mListAdapter.add(index, listData);
    mGridAdapter.add(index, listData);
  }
  private void addAllAdaptrer(List<LGCListData> list) {
    mListAdapter.addAll(list);
    mGridAdapter.addAll(list);
  }

  private void clearAdaptrer() {
    mListAdapter.clear();
    mGridAdapter.clear();
  }

  private void removeAdapter(LGCListData data) {
    mListAdapter.remove(data);
    mGridAdapter.remove(data);
  }

  private void notifyDataSetChangedAdapter() {
    mListAdapter.notifyDataSetChanged();
    mGridAdapter.notifyDataSetChanged();
  }

  private int sizeAdapter() {
    return mCurrentAdapter != null ? mCurrentAdapter.getListDataCount() : 0;
  }

  private int selectedSizeAdapter() {
    return mCurrentAdapter != null ? mCurrentAdapter.getSelectedListDataCount() : 0;
  }

  /**
   * Also counts as empty when no adapter exists.
   */
  private boolean isEmptyAdapter() {
    return mCurrentAdapter == null || mCurrentAdapter.getListDataCount() == 0;
  }

  private void setSelectedDataAdapter(LGCListData data, boolean selected) {
    mListAdapter.setSelectedData(data, selected);
    mGridAdapter.setSelectedData(data, selected);
  }

  private void setSelectedAllAdapter(boolean selected) {
    mListAdapter.setSelectedAll(selected);
    mGridAdapter.setSelectedAll(selected);
  }

  private void onConfigurationChangedAdapter(Configuration newConfig) {
    if (mListAdapter != null) {
      mListAdapter.onConfigurationChanged(newConfig);
    }
    if (mGridAdapter != null) {
      mGridAdapter.onConfigurationChanged(newConfig);
    }
  }

  private void setDisplayChangeAdapter(LGCListData data) {
    mListAdapter.setDisplayChange(data);
    mGridAdapter.setDisplayChange(data);
  }

  private void releaseAdapter() {
    mListAdapter.release();
    mGridAdapter.release();
  }

  /**
   * Single entry point for loading a folder. Notifies the listener, switches the current path,
   * cancels pending requests and picks offset, limit and sort. On refresh it shows cached items at
   * once, then sends the async request; the delegate finishes the work.
   */
  private void list(int requestTag, String requestPath, boolean forceProgress,
      boolean maintainCount) {

    if (mOnListLoadListener != null) {
      mOnListLoadListener.onPreLoadList(requestPath);
    }

    // Both tags are cancelled so a late reply for the previous folder cannot be merged into this
    // one.
    mCurrentStoragePath = requestPath;
    mLGCStorageApi.cancelRequest(REQUEST_MORE);
    mLGCStorageApi.cancelRequest(REQUEST_REFRESH);

    int offset = 0;
    int limit = ITEM_LIMIT_HDPI;
    String sort_by = mSortBy;
    // Sorting by name is ascending; any other sort key is descending.
    String sort_order = sort_by.equalsIgnoreCase("name") ? "asc" : "desc";
    if (320 <= getResources().getDisplayMetrics().densityDpi) {
      limit = ITEM_LIMIT_XHDPI;
    }
    String rootStoragePath = getRootStoragePath();
    // At the root, both the up-to-folder header and the empty view's up button are hidden.
    if (rootStoragePath.equalsIgnoreCase(requestPath)) {
      mEmptyView.setHiddenUpToFolderView(true);
      mUpToFolderView.onHide();
    } else {
      mEmptyView.setHiddenUpToFolderView(false);
      mUpToFolderView.onShow();
    }
    mCurrentTotalCount = 0;
    mPullToRefreshListView.setMode(Mode.DISABLED);

    if (requestTag == REQUEST_REFRESH) {
      clearAdaptrer();
      List<LGCListData> cacheDatas =
          ListDataCacheManager.getInstance().getListFromCache(mBasePath, requestPath, mSortBy);
      int cacheSize = cacheDatas.size();
      addAllAdaptrer(cacheDatas);
      // Rounds the limit up to whole pages covering the cached count. With limit 30 and 45 cached
      // items, ceil(1.5) = 2 gives 60, so the reload replaces everything already shown.
      if (cacheSize != 0 && maintainCount) {
        int tmpLimit = limit * ((int) Math.ceil((double) cacheSize / (double) limit));
        if (tmpLimit != 0) {
          limit = tmpLimit;
        }
      }
      mMoreView.onHide();
    } else {
      // An appended page starts at the number of items already shown; with 30 shown the request
      // asks from offset 30.
      offset = sizeAdapter();
      mMoreView.onPregress();
    }

    notifyDataSetChangedAdapter();
    mEmptyView.hidden();

    // The inline progress view appears only if no progress dialog is up, and either it is forced
    // or nothing came from the cache.
    if (!isShowingProgressDialog() && (forceProgress || isEmptyAdapter())) {
      mProgressView.setVisibility(View.VISIBLE);
    } else {
      mProgressView.setVisibility(View.GONE);
    }

    if ("ls/".equalsIgnoreCase(mCommand)) {
      mLGCStorageApi.lsAsync(requestTag, requestPath, mMetaStorage, offset, limit, mListType, "150x150", "150x150", sort_by,
          sort_order, mListApiDelegate);
    } else if ("get_favorites/".equalsIgnoreCase(mCommand)) {
      // The favorites call ignores path, offset, limit and sort settings.
      mLGCStorageApi.getFavoritesAsync(requestTag, "150x150","150x150", mListApiDelegate);
    }
  }

  /**
   * Shows the footer only while fewer items are loaded than the total and modify mode is off; for
   * example 30 of 45 shows it.
   */
  private void updateMoreView(int totalCount) {
    int itemCount = sizeAdapter();
    if (itemCount < totalCount && !isModifyMode()) {
      mMoreView.onMore();
    } else {
      mMoreView.onHide();
    }
  }

  /**
   * Null is ignored. In modify mode a tap toggles selection on both adapters. Outside it, a folder
   * is opened by using its name as the path, and any other item is handed to onExecute.
   */
  private void handleSelectedListData(LGCListData selectedData, ILGCListAdapter adapter) {
    if (selectedData != null) {
      String type = selectedData.getType();
      if (isModifyMode()) {
        if (mCurrentAdapter != null && mCurrentAdapter.isSelectedData(selectedData)) {
          setSelectedDataAdapter(selectedData, false);
          // The listener is called here without a null check, so one must be set before modify
          // mode is used.
          mOnLGCListDataListener.onUnselected(selectedData);
        } else {
          setSelectedDataAdapter(selectedData, true);
          mOnLGCListDataListener.onSelected(selectedData);
        }
      } else if ("folder".equalsIgnoreCase(type)) {
        String folderPath = selectedData.getName();
        list(REQUEST_REFRESH, folderPath, true, true);
      } else {
       if (mOnLGCListDataListener != null) {
         mOnLGCListDataListener.onExecute(selectedData);
       } 
      }
    }
  }

  /**
   * Callback set for the host: selection changes and execute come from taps, and the rest are row
   * actions forwarded from the list adapter.
   */
  public interface OnLGCListDataListener {
    public void onSelected(LGCListData data);

    public void onUnselected(LGCListData data);

    public void onExecute(LGCListData data);

    public void onDelete(LGCListData data);

    public void onRename(LGCListData data);

    public void onInformation(LGCListData data);

    public void onFavorite(LGCListData data);

    public void onMove(LGCListData data);

    public void onCopy(LGCListData data);
    
    public void onDownload(LGCListData data);
  }

  /**
   * onPreLoadList fires at the start of each list() call and onLoadedList after each successful
   * response.
   */
  public interface OnListLoadListener {
    public void onPreLoadList(String path);

    public void onLoadedList(String path);
  }

  /**
   * Forwards each row action from the list adapter to the host listener, when one is set.
   */
  private LGCListAdapter.ListAdapterDelegate mListAdapterDelegate =
      new LGCListAdapter.ListAdapterDelegate() {
        @Override
        public void onRename(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onRename(listData);
          }
        }

        @Override
        public void onInformation(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onInformation(listData);
          }
        }

        @Override
        public void onFavorite(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onFavorite(listData);
          }
        }
        
        // After forwarding, stores a thumbnail value under the item name, the "cover" meta for
        // audio and "preview" for video or image, then saves the whole map. Other types, or no
        // listener, record nothing.
        @Override
        public void onDownload(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onDownload(listData);
            if (listData.getType().equals("audio")) {               
              mHistoryFileThumb.put(listData.getName(), listData.getMetaValue("cover")); 
              saveThumbMap();
            } else if (listData.getType().equals("video") || listData.getType().equals("image")) {
              mHistoryFileThumb.put(listData.getName(), listData.getMetaValue("preview"));
              saveThumbMap();
            }
          }
        }

        @Override
        public void onDelete(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onDelete(listData);
          }
        }

        @Override
        public void onMove(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onMove(listData);
          }
        }

        @Override
        public void onCopy(LGCListData listData) {
          if (mOnLGCListDataListener != null) {
            mOnLGCListDataListener.onCopy(listData);
          }
        }
      };
      
  /**
   * Writes the whole static map as one JSON string under the key "thumbMap" in private
   * preferences.
   */
  private void saveThumbMap() {
    SharedPreferences pSharedPref = getActivity().getApplicationContext().getSharedPreferences("LGCloud", Context.MODE_PRIVATE);
    if (pSharedPref != null) {
        JSONObject jsonObject = new JSONObject(mHistoryFileThumb);
        String jsonString = jsonObject.toString();
        SharedPreferences. Editor editor = pSharedPref.edit();
        editor.remove("thumbMap").commit();
        editor.putString("thumbMap", jsonString);
        editor.commit();
    }
  }
  
  
  /**
   * A missing key reads as "{}" and yields an empty map. On a parse error, the entries read before
   * the failure are kept.
   */
  private Map<String,String> loadThumbMap() {
    Map<String,String> map = new HashMap<String,String>();
    SharedPreferences pSharedPref = getActivity().getApplicationContext().getSharedPreferences("LGCloud", Context.MODE_PRIVATE);
    if (pSharedPref != null){
      try{
        String jsonString = pSharedPref.getString("thumbMap", (new JSONObject()).toString());
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<String> keysItr = jsonObject.keys();
        while(keysItr.hasNext()) {
          String key = keysItr.next();
          String value = (String) jsonObject.getString(key);
          map.put(key, value);
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    return map == null ? new HashMap<String,String>() : map;
  }
}
