/*
 * Implements a storage search screen. The editor action calls search(), which sends a paged
 * searchAsync request, and mDelegate either replaces the adapter contents or appends to them. A
 * footer "more" view fetches further pages of LIMIT items. Row actions from the adapter delegate
 * call LGCStorageApi with mCommonApiDelegate, which updates the affected row, sets RESULT_OK and
 * refreshes the search. mListData and mListNewName hold the item and new name of the pending
 * single-item call until its response arrives. Tapping a folder returns it to the caller; tapping
 * a file opens a viewer, and onDestroy cancels every request tag before releasing the adapter.
 */
package com.lge.lgcloud.activity.storage;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseActivity;
import com.lge.lgcloud.activity.viewer.ImageViewerActivity;
import com.lge.lgcloud.activity.viewer.MusicPlayerActivity;
import com.lge.lgcloud.activity.viewer.NotSupportViewerActivity;
import com.lge.lgcloud.activity.viewer.VideoViewerActivity;
import com.lge.lgcloud.adapter.list.ILGCListAdapter;
import com.lge.lgcloud.adapter.list.LGCListAdapter;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.dialog.EnterDialog;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.LGCListRow;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCSearchResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.utils.LGCloudCommonUtils;
import com.lge.lgcloud.view.EditTextBackEvent;
import com.lge.lgcloud.view.LGCloudProgressView;
import com.lge.lgcloud.view.ListEmptyView;
import com.lge.lgcloud.view.ListMoreView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchViewActivity extends BaseActivity {
    /**
     * Page size: a new search and each "more" request ask for 36 results, and a refresh asks for
     * at least this many.
     */
    private static final int LIMIT = 36;

    /**
     * Request tags passed to LGCStorageApi, so the delegates can route each response and pending
     * calls can be cancelled by tag.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_REFRESH = 2;
    private static final int REQUEST_MORE_SEARCH = 3;
    private static final int REQUEST_RENAME = 4;
    private static final int REQUEST_REMOVE = 5;
    private static final int REQUEST_FAVORITE = 6;
    private static final int REQUEST_UNFAVORITE = 7;

    /**
     * Request codes for startActivityForResult. Their values 1 to 5 equal the first five request
     * tags, and onActivityResult switches on those tag names.
     */
    private static final int ACTIVITY_REQUEST_VIEWER_IMAGE = 1;
    private static final int ACTIVITY_REQUEST_VIEWER_MUSIC = 2;
    private static final int ACTIVITY_REQUEST_VIEWER_VIDEO = 3;
    private static final int ACTIVITY_REQUEST_VIEWER_NOTSUPPORT = 4;
    private static final int ACTIVITY_REQUEST_LOCATION_MOVE = 5;

    /**
     * Keyword of the current query. REQUEST_SEARCH sets it, while refresh and "more" reuse it, so
     * paging stays on the same query even after the text box is edited.
     */
    private String mCurrentKeyword;

    private LGCStorageApi mLGCStorageApi;

    private LGCloudProgressView mProgressView;

    private EditTextBackEvent mSearchEditText;
    private ImageButton mTextDeleteButton;
    private EnterDialog mEnterDialog;

    private ListMoreView mMoreView;
    private ListEmptyView mEmptyView;
    private ListView mSearchList;

    private LGCListAdapter mLGCListAdapter;
    private DownloadServiceManager mDownloadServiceManager;

    /**
     * Item targeted by the pending rename, remove, favorite or unfavorite call; a successful
     * common response clears it.
     */
    private LGCListData mListData;
    /**
     * New name sent with a rename; applied to mListData on success and cleared on success or
     * through onError.
     */
    private String mListNewName;

    /**
     * Total count from the last successful search. Each search() call resets it to 0, and
     * onCanceled uses it to restore the footer.
     */
    private int mLastTotalCount = 0;

    private AbsListView.RecyclerListener mRecyclerListener = new AbsListView.RecyclerListener() {
        // Lets LGCListRow views release their state when the ListView recycles them; other views,
        // such as the footer, are ignored.
        public void onMovedToScrapHeap(View view) {
            if (view instanceof LGCListRow) {
                ((LGCListRow) view).onMovedToScrapHeap();
            }
        }
    };

    /**
     * Backing out of the keyboard closes the whole screen only when the search box is empty; with
     * text in it the screen stays open.
     */
    private EditTextBackEvent.EditTextImeBackListener mImeBackListener = new EditTextBackEvent.EditTextImeBackListener() {
        @Override
        public void onImeBack(EditTextBackEvent ctrl, String text) {
            String keyword = mSearchEditText.getText().toString();
            if (StringUtils.isEmpty(keyword)) {
                finish();
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true in both branches, so every editor action is consumed. Empty text only
            // shows a toast and sends no request.
            if (StringUtils.isEmpty(v.getText().toString())) {
                showToast(R.string.please_enter_search_keyword);
            } else {
                search(REQUEST_SEARCH);
                // The keyboard is hidden after the request is issued, so results are not covered
                // by the keyboard.
                InputMethodUtils.hiddenSoftKeyboard(SearchViewActivity.this, v);
            }
            return true;
        }
    };

    private TextWatcher mSearchEditTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = mSearchEditText.getText().toString();
            // The clear button is shown only while there is text. INVISIBLE keeps its layout
            // space, so the text field does not resize.
            if (!StringUtils.isEmpty(keyword)) {
                mTextDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mTextDeleteButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    private ListMoreView.MoreViewDelegate mMoreViewDelegate = new ListMoreView.MoreViewDelegate() {
        @Override
        public void onClickMoreButton() {
            // The footer button loads the next page, with an offset equal to the number of items
            // already shown.
            search(REQUEST_MORE_SEARCH);
        }
    };

    /**
     * Handles the responses of the single-item calls. On success it patches the affected row
     * locally, marks the result OK and refreshes. Failures go through onError, except a rename
     * name clash.
     */
    private LGCBaseApi.LGCApiDelegate<LGCResponse> mCommonApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
        @Override
        public void onResponse(int requestTag, LGCResponse response) {
            if (response.isSuccess()) {
                dismissProgressDialog();
                switch (requestTag) {
                    case REQUEST_REMOVE:
                        if (mListData != null) {
                            // Removing the row locally makes it disappear at once, before the
                            // refresh below returns.
                            mLGCListAdapter.remove(mListData);
                            mLGCListAdapter.notifyDataSetChanged();
                        }
                        break;

                    case REQUEST_RENAME:
                        if (mListData != null) {
                            mListData.setName(mListNewName);
                            mLGCListAdapter.setDisplayChange(mListData);
                        }

                        // The rename dialog closes only after the server accepts the new name; on
                        // a name clash it stays open so the user can retry.
                        mListNewName = null;
                        mEnterDialog.dismiss();
                        mEnterDialog = null;
                        break;

                    case REQUEST_FAVORITE:
                        if (mListData != null) {
                            mListData.setFavorite(true);
                            mLGCListAdapter.setDisplayChange(mListData);
                        }
                        break;

                    case REQUEST_UNFAVORITE:
                        if (mListData != null) {
                            mListData.setFavorite(false);
                            mLGCListAdapter.setDisplayChange(mListData);
                        }
                        break;
                }

                // Cleared so that a later response or dialog cannot act on this item again.
                mListData = null;

                // RESULT_OK tells the calling screen that storage changed. The refresh reloads at
                // least as many items as are shown, so the list matches the server.
                setResult(RESULT_OK);
                search(REQUEST_REFRESH);

            } else {
                String message = response.getMessage();
                String errorString = response.getLGCECErrorCode();
                switch (requestTag) {
                    case REQUEST_RENAME:
                        // A name clash is detected by this error code or this exact message, both
                        // compared ignoring case. It shows a folder or file toast and leaves the
                        // dialog open, instead of the general error dialog.
                        if ("LGCEC.3022".equalsIgnoreCase(errorString)
                                || "File names can't be equal".equalsIgnoreCase(message)) {
                            dismissProgressDialog();
                            if ("folder".equalsIgnoreCase(mListData
                                    .getType())) {
                                showToast(R.string.already_exist_folder);
                            } else {
                                showToast(R.string.already_exist_file);
                            }
                        } else {
                            // Any other rename failure takes the general path through onError.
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
            // Every failure ends here: the spinner is dismissed, any pending new name is discarded
            // and a generic one-button error dialog is shown.
            dismissProgressDialog();
            mListNewName = null;
            showDialogOneButton(R.string.error_common, null, null);
        }

        @Override
        public void onCanceled(int requestTag) {

        }
    };

    /**
     * Receives search, refresh and "more" results and drives the list, the footer, the spinner and
     * the empty state.
     */
    private LGCBaseApi.LGCApiDelegate<LGCSearchResponse> mDelegate = new LGCBaseApi.LGCApiDelegate<LGCSearchResponse>() {
        @Override
        public void onResponse(int requestTag, LGCSearchResponse response) throws Exception {
            if (response.isSuccess()) {
                dismissProgressDialog();
                // Search and refresh replace the list contents; REQUEST_MORE_SEARCH skips the
                // clear, so its page is appended after the existing rows.
                switch (requestTag) {
                    case REQUEST_SEARCH:
                    case REQUEST_REFRESH:
                        mLGCListAdapter.clear();
                        break;
                }

                // The response is copied into a list, so the adapter receives one addAll and one
                // notify instead of one call per item.
                Iterator<LGCListData> iterator = response.iterator();
                ArrayList<LGCListData> list = new ArrayList<LGCListData>(response.length());

                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }

                mLGCListAdapter.addAll(list);
                mLGCListAdapter.notifyDataSetChanged();

                // Example: 36 rows of a total of 80 show the "more" button; after a second page,
                // 72 is still below 80; after a third page, 80 hides it.
                mLastTotalCount = response.getTotalCount();
                updateMoreView(mLastTotalCount);

                mLastTotalCount = response.getTotalCount();
                // This only prepares the empty-state content; whether the empty view shows is
                // decided by mDataSetObserver from the adapter's emptiness.
                mEmptyView.onEmpty();
                mProgressView.setVisibility(View.GONE);
            } else {
                onError(requestTag, new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            // A failed load clears the list, hides the footer and switches the empty view to its
            // error state.
            dismissProgressDialog();
            mLGCListAdapter.clear();
            mLGCListAdapter.notifyDataSetChanged();
            mProgressView.setVisibility(View.GONE);
            mMoreView.onHide();
            mEmptyView.onError();
        }

        @Override
        public void onCanceled(int requestTag) {
            // A request cancelled by a newer search() call or by onDestroy hides the spinner and
            // rebuilds the footer from the last known total.
            mProgressView.setVisibility(View.GONE);
            updateMoreView(mLastTotalCount);
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position,
                long id) {
            // handleSelectedListData ignores a null item, so a click that yields no LGCListData
            // does nothing.
            LGCListData listData = (LGCListData) adapterView.getItemAtPosition(position);
            handleSelectedListData(listData, mLGCListAdapter);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the root background closes the screen. The clear button empties the text,
            // and the watcher then hides the button.
            switch (v.getId()) {
                case R.id.activity_search_View_root:
                    finish();
                    break;

                case R.id.activity_search_ImageButton_TextDeleteButton:
                    mSearchEditText.setText("");
                    break;
            }
        }
    };

    private EnterDialog.EnterDialogDelegate mRenameEnterDelegate = new EnterDialog.EnterDialogDelegate() {
        public void onEnterText(EnterDialog dialog, String text) {
            // The item being renamed travels on the dialog. newName is built from the old name and
            // the entered text by replaceName.
            LGCListData listData = (LGCListData) dialog.getObject();
            boolean isFolder = "folder".equalsIgnoreCase(listData
                    .getType());
            String oldName = listData.getName();
            String newName = LGCloudCommonUtils.replaceName(oldName, text, isFolder);
            // Checks run in this order: empty input, an unsupported .ts file name, special
            // characters, then a case-insensitive clash with any loaded result. Only when all pass
            // is the rename request sent.
            if (StringUtils.isEmpty(text) && isFolder) {
                showToast(R.string.input_folder_name);
            } else if (StringUtils.isEmpty(text) && !isFolder) {
                showToast(R.string.input_file_name);
            } else if (!isFolder && LGCListUtils.isNotSupportTsFile(newName)) {
                showToast(R.string.not_support_ts_file);
            } else if (!LGCListUtils.isValidFileName(text)) {
                showToast(R.string.can_not_use_special_char);
            } else if (existFile(newName)) {
                if (isFolder) {
                    showToast(R.string.already_exist_folder);
                } else {
                    showToast(R.string.already_exist_file);
                }
            } else {
                rename(listData, newName);
            }
        };
    };

    private LGCloudDialog.LGCloudDialogDelegate mDeleteAlertDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
        public void onClickPositiveButton(LGCloudDialog cloudDialog) {
            // Removes the item that deleteListData stored in mListData; nothing is sent until the
            // user confirms.
            remove(mListData);
        };

        public void onClickNegativeButton(LGCloudDialog cloudDialog) {

        };
    };

    /**
     * Receives the per-row actions from the adapter. Rename and delete first open a dialog;
     * favorite sends its request at once; move and copy open FileLocationActivity.
     */
    private LGCListAdapter.ListAdapterDelegate mListAdapterDelegate = new LGCListAdapter.ListAdapterDelegate() {

        @Override
        public void onRename(LGCListData data) {
            boolean isFolder = "folder".equalsIgnoreCase(data.getType());
            // Files whose names fail the .ts check cannot be renamed; folders skip this check.
            if (!isFolder && LGCListUtils.isNotSupportTsFile(data.getName())) {
                showToast(R.string.not_support_ts_file);
                return;
            }

            // Any earlier rename dialog is dismissed first, so only one is open and mEnterDialog
            // always refers to it.
            if (mEnterDialog != null) {
                mEnterDialog.dismiss();
            }

            // The dialog is pre-filled with the name derived by getFileName; onEnterText later
            // rebuilds the full name with replaceName.
            String oldFileName = LGCListUtils.getFileName(data.getName(), false, isFolder);
            mEnterDialog = new EnterDialog(SearchViewActivity.this, getString(R.string.rename),
                    getString(R.string.name));
            mEnterDialog.setText(oldFileName);
            mEnterDialog.setDelegate(mRenameEnterDelegate);
            mEnterDialog.setObject(data);
            mEnterDialog.show();
        }

        @Override
        public void onInformation(LGCListData data) {
            Intent intent = new Intent(SearchViewActivity.this, FileInfoActivity.class);
            intent.putExtra(LGCListData.INTENT_FILTER, (Serializable) data);
            startActivity(intent);
        }

        @Override
        public void onFavorite(LGCListData data) {
            // The request chosen depends on the item's current flag; the flag is flipped only once
            // the server confirms, in mCommonApiDelegate.
            showProgressDialog();

            mListData = data;

            if (data.isFavorite()) {
                mLGCStorageApi.removeFromFavoritesAsync(REQUEST_UNFAVORITE, data.getName(),
                        mCommonApiDelegate);
            } else {
                mLGCStorageApi.addToFavoritesAsync(REQUEST_FAVORITE, data.getName(),
                        mCommonApiDelegate);
            }
        }

        @Override
        public void onDownload(LGCListData data) {
            // A download is queued only when the name passes the .ts check, the manager does not
            // already hold the item, and no file exists at its download path.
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

        // A move is started for a result, so a successful return refreshes the list through
        // onActivityResult; a copy is started without one and causes no refresh.
        public void onMove(LGCListData data) {
            Intent intent = new Intent(SearchViewActivity.this, FileLocationActivity.class);
            intent.putExtra("INTENT_FILTER_COMMAND", "mv/");
            intent.putExtra("INTENT_FILTER_DATA", new LGCListData[] {
                data
            });
            startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_MOVE);
        };

        public void onCopy(LGCListData data) {
            Intent intent = new Intent(SearchViewActivity.this, FileLocationActivity.class);
            intent.putExtra("INTENT_FILTER_COMMAND", "cp/");
            intent.putExtra("INTENT_FILTER_DATA", new LGCListData[] {
                data
            });
            startActivity(intent);
        };
    };

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        // Runs on every adapter change: the empty view is shown exactly when the adapter holds no
        // items.
        public void onChanged() {
            super.onChanged();

            if (mLGCListAdapter.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_search);

        View rootView = findViewById(R.id.activity_search_View_root);
        rootView.setOnClickListener(mOnClickListener);

        mSearchEditText = (EditTextBackEvent) findViewById(R.id.activity_search_EditText_SearchText);
        mTextDeleteButton = (ImageButton) findViewById(R.id.activity_search_ImageButton_TextDeleteButton);
        mProgressView = (LGCloudProgressView) findViewById(R.id.activity_search_ProgressView_LoadingProgress);

        mLGCListAdapter = new LGCListAdapter(this, false, true);
        mLGCListAdapter.setDelegate(mListAdapterDelegate);

        mMoreView = new ListMoreView(this);
        // The footer starts hidden; updateMoreView shows it only after a search reports more
        // results than are loaded.
        mMoreView.onHide();
        mMoreView.setDelegate(mMoreViewDelegate);

        mEmptyView = (ListEmptyView) findViewById(R.id.activity_search_ListEmptyView);
        mEmptyView.setEmptyText(getString(R.string.no_search_result));
        // The empty view and the list stay hidden until the first search, so the screen opens with
        // only the search box.
        mEmptyView.hidden();
        mEmptyView.setHiddenUpToFolderView(true);

        mSearchList = (ListView) findViewById(R.id.activity_search_ListView_SearchResult);
        mSearchList.setOnItemClickListener(mItemClickListener);
        mSearchList.setRecyclerListener(mRecyclerListener);
        mSearchList.setVisibility(View.GONE);

        mSearchEditText.addTextChangedListener(mSearchEditTextWatcher);
        mSearchEditText.setOnEditTextImeBackListener(mImeBackListener);
        mSearchEditText.setOnEditorActionListener(mEditorActionListener);

        mDownloadServiceManager = new DownloadServiceManager(this);
        // The download service is bound for the activity's lifetime and unbound in onDestroy.
        mDownloadServiceManager.bindService();

        mLGCStorageApi = new LGCStorageApi(this);

        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        mSearchList.addFooterView(mMoreView);

        mTextDeleteButton.setOnClickListener(mOnClickListener);

        mSearchList.setAdapter(mLGCListAdapter);

        // The observer starts after the adapter is attached and is removed in onDestroy, before
        // the adapter is released.
        mLGCListAdapter.registerDataSetObserver(mDataSetObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDownloadServiceManager.unbindService();

        mSearchEditText.removeTextChangedListener(mSearchEditTextWatcher);

        // All pending requests are cancelled here, so no late response touches the released
        // adapter or this closed window.
        mLGCStorageApi.cancelRequest(REQUEST_REFRESH);
        mLGCStorageApi.cancelRequest(REQUEST_MORE_SEARCH);
        mLGCStorageApi.cancelRequest(REQUEST_SEARCH);
        mLGCStorageApi.cancelRequest(REQUEST_RENAME);
        mLGCStorageApi.cancelRequest(REQUEST_REMOVE);
        mLGCStorageApi.cancelRequest(REQUEST_FAVORITE);
        mLGCStorageApi.cancelRequest(REQUEST_UNFAVORITE);

        mLGCListAdapter.unregisterDataSetObserver(mDataSetObserver);
        mLGCListAdapter.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, request codes 1 to 5 cover the image, music, video and unsupported
        // viewers and the move screen. Any of these shows progress, passes RESULT_OK upward and
        // refreshes the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SEARCH:
                case REQUEST_REFRESH:
                case REQUEST_MORE_SEARCH:
                case REQUEST_RENAME:
                case REQUEST_REMOVE:
                    showProgressDialog();
                    setResult(RESULT_OK);
                    search(REQUEST_REFRESH);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Guards against a configuration change arriving before onCreate has built the adapter.
        if (mLGCListAdapter != null) {
            mLGCListAdapter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only one list load is in flight at a time: any pending search, refresh or "more" request is
     * cancelled first. Rename, remove and favorite calls are left running.
     */
    private void search(int requestTag) {
        mSearchList.setVisibility(View.VISIBLE);
        mLGCStorageApi.cancelRequest(REQUEST_REFRESH);
        mLGCStorageApi.cancelRequest(REQUEST_MORE_SEARCH);
        mLGCStorageApi.cancelRequest(REQUEST_SEARCH);

        int limit = 0;
        int offset = 0;

        mEmptyView.hidden();

        mLastTotalCount = 0;

        // Examples: a refresh with 50 rows asks for limit 50 at offset 0, and with 10 rows for 36
        // at offset 0; "more" after 72 rows asks for 36 at offset 72.
        switch (requestTag) {
            case REQUEST_SEARCH:
                mCurrentKeyword = mSearchEditText.getText().toString();
                limit = LIMIT;
                offset = 0;
                mMoreView.onHide();
                mProgressView.setVisibility(View.VISIBLE);
                break;

            case REQUEST_REFRESH:
                // Reload everything currently shown, but at least one page
                limit = mLGCListAdapter.getCount();
                if (limit < LIMIT) {
                    limit = LIMIT;
                }
                offset = 0;
                mMoreView.onHide();
                mProgressView.setVisibility(View.VISIBLE);
                break;

            case REQUEST_MORE_SEARCH:
                limit = LIMIT;
                offset = mLGCListAdapter.getCount();
                mProgressView.setVisibility(View.GONE);
                mMoreView.onPregress();
                break;
        }

        // A refresh or "more" request that arrives before any search falls back to the current
        // text in the box.
        if (mCurrentKeyword == null) {
            mCurrentKeyword = mSearchEditText.getText().toString();
        }

        // Sends the keyword and the page window to the server with name and asc sort arguments;
        // the result comes back through mDelegate under the same tag.
        mLGCStorageApi.searchAsync(requestTag, mCurrentKeyword, offset, limit,
                "150x150", "150x150",
                "name", "asc", mDelegate);
    }

    /**
     * Shows "more" only while fewer rows are loaded than the server's total; otherwise the footer
     * is hidden.
     */
    private void updateMoreView(int totalCount) {
        int itemCount = mLGCListAdapter.getCount();
        if (itemCount < totalCount) {
            mMoreView.onMore();
        } else {
            mMoreView.onHide();
        }
    }

    /**
     * A folder is returned to the caller as a result extra, and the screen closes. Images and
     * audio open a viewer with every loaded item of that type, handed over through
     * TransactionManager and positioned on the tapped one. Video and other types open with only
     * that item, at position 0.
     */
    private void handleSelectedListData(LGCListData selectedData, ILGCListAdapter adapter) {
        if (selectedData != null) {
            String type = selectedData.getType();
            if ("folder".equalsIgnoreCase(type)) {
                Intent intent = new Intent();
                intent.putExtra(LGCListData.INTENT_FILTER, (Serializable) selectedData);
                setResult(RESULT_OK, intent);
                finish();
            } else if ("image".equalsIgnoreCase(type)) {
                Intent intent = new Intent(this, ImageViewerActivity.class);

                Class<ImageViewerData> dataclass = ImageViewerData.class;
                ArrayList<BaseViewerData> list = new ArrayList<BaseViewerData>();
                int currentPosition = setBaseViewerData(dataclass, selectedData, adapter, list);
                TransactionManager.putData(ImageViewerData.INTENT_FILTER_LIST, list);
                intent.putExtra("itemPosition", currentPosition);
                startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_IMAGE);
            } else if ("audio".equalsIgnoreCase(type)) {
                Intent intent = new Intent(this, MusicPlayerActivity.class);

                Class<AudioViewerData> dataclass = AudioViewerData.class;
                ArrayList<BaseViewerData> list = new ArrayList<BaseViewerData>();
                int currentPosition = setBaseViewerData(dataclass, selectedData, adapter, list);
                TransactionManager.putData(AudioViewerData.INTENT_FILTER_LIST, list);
                intent.putExtra("itemPosition", currentPosition);
                startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_MUSIC);
            } else if ("video".equalsIgnoreCase(type)) {
                Intent intent = new Intent(this, VideoViewerActivity.class);
                VideoViewerData data = new VideoViewerData(selectedData, 0);
                intent.putExtra(VideoViewerData.INTENT_FILTER, data);
                startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_VIDEO);
            } else {
                Intent intent = new Intent(this, NotSupportViewerActivity.class);
                NotSupportViewerData notSupportData = new NotSupportViewerData(selectedData, 0);
                intent.putExtra(NotSupportViewerData.INTENT_FILTER, notSupportData);
                startActivityForResult(intent, ACTIVITY_REQUEST_VIEWER_NOTSUPPORT);
            }
        }
    }

    /**
     * Gets the viewer class's (LGCListData, Integer) constructor by reflection and wraps each
     * loaded item whose type matches the selection, ignoring case. Each entry is numbered by its
     * position in the filtered list. Example: types image, audio, image (selected), image give
     * three entries numbered 0, 1, 2, and the method returns 1.
     */
    private int setBaseViewerData(Class<? extends BaseViewerData> c,
            LGCListData selectedData, ILGCListAdapter adapter,
            List<BaseViewerData> list) {
        String type = selectedData.getType();
        int count = adapter.getListDataCount();
        int currentPosition = 0;
        try {
            Constructor<? extends BaseViewerData> constructor = c.getConstructor(
                    LGCListData.class, Integer.class);
            for (int i = 0; i < count; i++) {
                LGCListData data = adapter.getListData(i);
                // Null items get a null type, which fails the equalsIgnoreCase check, so they are
                // skipped.
                String dataType = (data != null) ? data.getType() : null;

                if (type.equalsIgnoreCase(dataType)) {
                    int position = list.size();
                    if (selectedData.equals(data)) {
                        currentPosition = position;
                    }
                    BaseViewerData viewerData = constructor.newInstance(data, position);
                    list.add(viewerData);
                }
            }
        } catch (Exception e) {
            // On a reflection failure, the entries built so far are kept and the position found so
            // far is returned, which is 0 if the selection was not reached.
            e.printStackTrace();
        }

        return currentPosition;
    }

    /**
     * Compares the name against the loaded results only, ignoring case; an empty name or a missing
     * adapter returns false.
     */
    private boolean existFile(String path) {
        boolean result = false;
        if (mLGCListAdapter != null && !StringUtils.isEmpty(path)) {
            int count = mLGCListAdapter.getListDataCount();
            for (int i = 0; i < count; i++) {
                LGCListData listData = mLGCListAdapter.getListData(i);
                if (listData != null && path.equalsIgnoreCase(listData.getName())) {
                    return true;
                }
            }
        }

        return result;
    }

    private void deleteListData(LGCListData listData) {
        // The item is stored before the dialog opens, because the confirm callback reads mListData
        // rather than its argument.
        mListData = listData;
        showDialogTwoButton(R.string.do_you_want_delete, mDeleteAlertDelegate, listData);
    }

    private void rename(LGCListData listData, String newName) {
        showProgressDialog();

        // Stores the item and its new name, so that a successful response can patch the row and
        // the dialog can be closed.
        mListData = listData;
        mListNewName = newName;
        mLGCStorageApi.mvAsync(REQUEST_RENAME, listData.getName(), newName, mCommonApiDelegate);
    }

    private void remove(LGCListData listData) {
        showProgressDialog();
        // Stores the item, so that a successful response can remove its row from the adapter.
        mListData = listData;
        mLGCStorageApi.rmAsync(REQUEST_REMOVE, listData.getName(), mCommonApiDelegate);
    }
}
