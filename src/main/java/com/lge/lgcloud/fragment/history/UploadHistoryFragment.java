/*
 * Shows two upload histories, manual and automatic, in one expandable list, with tab buttons to
 * switch between them. Both service managers are bound in onResume and unbound in onPause. Each
 * manager's onBind callback loads its records from the matching database adapter into a per-tab
 * list and refills the shown list when that tab is current. mHistoryMap indexes records from both
 * tabs by key, so upload events can change a record's state in place and ask the adapter to redraw
 * just that row. refreshUI then recomputes the tab selection, the clear-completed button and the
 * toggle button for the current tab.
 */
package com.lge.lgcloud.fragment.history;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.adapter.HistoryAdapter;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.AutoUploadHistoryDbAdapter;
import com.lge.lgcloud.db.adapter.UploadHistoryDbAdapter;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.manager.AutoUploadServiceManager;
import com.lge.lgcloud.manager.UploadServiceManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.HistoryChildRow;
import com.lge.lgcloud.view.SortBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadHistoryFragment extends BaseFragment {
    /**
     * Manual-upload records from UploadHistoryDbAdapter; onBind and clear-completed replace this
     * reference with a freshly loaded list rather than editing it.
     */
    private List<HistoryData> mUploadHistoryList;
    private List<HistoryData> mAutoUploadHistoryList;
    /**
     * Backing list handed to HistoryAdapter at construction; it is only cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the same object.
     */
    private List<HistoryData> mViewingHistoryList;
    /**
     * Key-to-record index shared by both tabs, used by every upload event handler; entries are
     * added on bind, tab switch, clear and append, and removed only in onCancel.
     */
    private HashMap<String, HistoryData> mHistoryMap;
    private HistoryAdapter mListAdapter;
    private SortBarView mSortBarView;
    private Button mUploadTabButton;
    private Button mAutoUploadTabButton;
    private Button mUploadToggleButton;
    private Button mClearCompleteButton;
    private TextView mEmptyView;
    private ExpandableListView mListView;
    private UploadServiceManager mUploadServiceManager;
    private AutoUploadServiceManager mAutoUploadServiceManager;
    private UploadHistoryDbAdapter mUploadProvideAdapter;
    private AutoUploadHistoryDbAdapter mAutoUploadProvideAdapter;
    /**
     * Decides which per-tab list fills mViewingHistoryList, which manager the toggle button
     * drives, and which branch refreshUI takes.
     */
    private UploadType mCurrentUploadType;

    private enum UploadType {
        UPLOAD, AUTO_UPLOAD
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_history, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();

        // Component
        mSortBarView = (SortBarView)view.findViewById(R.id.fragment_upload_history_SortBarView);
        mSortBarView.setLeftIconVisibility(View.VISIBLE);
        mSortBarView.setLeftIcon(R.drawable.c_icon_upload);
        mSortBarView.setLeftText(getString(R.string.upload_library));
        mSortBarView.setSortButtonVisibility(View.INVISIBLE);
        mUploadTabButton = (Button)view.findViewById(R.id.fragment_upload_history_Button_uploadTab);
        mAutoUploadTabButton = (Button)view.findViewById(R.id.fragment_upload_history_Button_autouploadTab);
        mUploadToggleButton = (Button)view.findViewById(R.id.fragment_upload_history_Button_uploadToggle);
        mClearCompleteButton = (Button)view.findViewById(R.id.fragment_upload_history_Button_clearComplete);
        mEmptyView = (TextView)view.findViewById(R.id.fragment_upload_history_TextView_empty);
        mListView = (ExpandableListView)view
                .findViewById(R.id.fragment_upload_history_ExpandableListView);
        // Lets child rows learn when the list recycles them.
        mListView.setRecyclerListener(mRecyclerListener);

        // Data
        mUploadHistoryList = new ArrayList<HistoryData>();
        mAutoUploadHistoryList = new ArrayList<HistoryData>();
        mViewingHistoryList = new ArrayList<HistoryData>();
        mHistoryMap = new HashMap<String, HistoryData>();
        mListAdapter = new HistoryAdapter(activity, mListView, mViewingHistoryList,
                new ArrayList<HistoryData>());
        // Registered before setAdapter, so the empty text follows every later
        // notifyDataSetChanged.
        mListAdapter.registerDataSetObserver(mDataSetObserver);
        mListAdapter.setDelegate(mAdapterDelegate);
        mListView.setAdapter(mListAdapter);
        mUploadTabButton.setOnClickListener(mClickListener);
        mAutoUploadTabButton.setOnClickListener(mClickListener);
        mUploadToggleButton.setOnClickListener(mClickListener);
        mClearCompleteButton.setOnClickListener(mClickListener);
        // Starts disabled; refreshUI enables it only when a record in the current tab has state 4.
        mClearCompleteButton.setSelected(true);
        mClearCompleteButton.setEnabled(false);

        mUploadServiceManager = new UploadServiceManager(activity);
        mUploadServiceManager.setDelegate(mUploadServiceManagerDelegate);

        mAutoUploadServiceManager = new AutoUploadServiceManager(activity);
        mAutoUploadServiceManager.setDelegate(mAutoUploadServiceManagerDelegate);

        mUploadProvideAdapter = new UploadHistoryDbAdapter(activity);
        mAutoUploadProvideAdapter = new AutoUploadHistoryDbAdapter(activity);

        // Manual tab is the default; labels and enablement are set by refreshUI once a manager
        // binds.
        mUploadTabButton.setSelected(true);
        mCurrentUploadType = UploadType.UPLOAD;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Whichever manager's onBind runs first dismisses this dialog.
        showProgressDialog();
        mUploadServiceManager.bindService();
        mAutoUploadServiceManager.bindService();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The in-memory lists survive the pause; the next onBind reloads them from the database.
        dismissProgressDialog();
        mUploadServiceManager.unbindService();
        mAutoUploadServiceManager.unbindService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated, done before the adapter is released.
        mListAdapter.unregisterDataSetObserver(mDataSetObserver);
        mListAdapter.release();
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            // After clearing when every record was complete, the list is empty and the empty text
            // appears.
            if (mListAdapter.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    };

    private AbsListView.RecyclerListener mRecyclerListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            // Only child rows get the recycle notice; group views are passed over.
            if (view instanceof HistoryChildRow) {
                ((HistoryChildRow)view).onMovedToScrapHeap();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_upload_history_Button_uploadTab:
                    // Tapping the tab already shown does nothing; otherwise the shown list is
                    // refilled from this tab's list, its keys are re-indexed, and the view is
                    // refreshed.
                    if (mCurrentUploadType != UploadType.UPLOAD) {
                        mCurrentUploadType = UploadType.UPLOAD;
                        mViewingHistoryList.clear();
                        mViewingHistoryList.addAll(mUploadHistoryList);
                        for (HistoryData data : mUploadHistoryList) {
                            mHistoryMap.put(data.getKey(), data);
                        }
                        mListAdapter.notifyDataSetChanged();
                        refreshUI();
                    }
                    break;
                case R.id.fragment_upload_history_Button_autouploadTab:
                    if (mCurrentUploadType != UploadType.AUTO_UPLOAD) {
                        mCurrentUploadType = UploadType.AUTO_UPLOAD;
                        mViewingHistoryList.clear();
                        mViewingHistoryList.addAll(mAutoUploadHistoryList);
                        for (HistoryData data : mAutoUploadHistoryList) {
                            mHistoryMap.put(data.getKey(), data);
                        }
                        mListAdapter.notifyDataSetChanged();
                        refreshUI();
                    }
                    break;
                case R.id.fragment_upload_history_Button_uploadToggle:
                    // Acts on the manager for the current tab, stopping it if isWorking reports
                    // true and starting it otherwise, then refreshUI relabels the button from
                    // isWorking.
                    if (mCurrentUploadType == UploadType.UPLOAD) {
                        if (mUploadServiceManager.isWorking()) {
                            mUploadServiceManager.stopUpload();
                        } else {
                            mUploadServiceManager.startUpload();
                        }
                    } else {
                        if (mAutoUploadServiceManager.isWorking()) {
                            mAutoUploadServiceManager.stopUpload();
                        } else {
                            mAutoUploadServiceManager.startUpload();
                        }
                    }
                    refreshUI();
                    break;
                case R.id.fragment_upload_history_Button_clearComplete:
                    // The manual tab deletes state-4 records from the database and reloads the
                    // rest. The auto tab instead rewrites them as state 5 and reloads everything
                    // except state 5.
                    mViewingHistoryList.clear();
                    if (mCurrentUploadType == UploadType.UPLOAD) {
                        mUploadProvideAdapter.deleteByState(4);
                        mUploadHistoryList = mUploadProvideAdapter.getAllData();
                        mViewingHistoryList.addAll(mUploadHistoryList);
                        for (HistoryData data : mUploadHistoryList) {
                            mHistoryMap.put(data.getKey(), data);
                        }
                    } else {
                        // Auto-upload entries are not deleted; completed ones are moved to state 5 and hidden
                        List<HistoryData> completeList = mAutoUploadProvideAdapter.getAllData(4);
                        for (HistoryData data : completeList) {
                            data.setState(5);
                            mAutoUploadProvideAdapter.updateData(data);
                        }
                        // With records in states 3, 4 and 4, both state-4 rows become 5 and this
                        // reload returns only the state-3 record.
                        mAutoUploadHistoryList = mAutoUploadProvideAdapter.getAllDataWithOutState(5);
                        mViewingHistoryList.addAll(mAutoUploadHistoryList);
                        for (HistoryData data : mAutoUploadHistoryList) {
                            mHistoryMap.put(data.getKey(), data);
                        }
                    }
                    // refreshUI rescans the reloaded list, so the clear button turns off unless a
                    // state-4 record is still present.
                    refreshUI();
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private HistoryAdapter.HistoryAdapterDelegate mAdapterDelegate = new HistoryAdapter.HistoryAdapterDelegate() {
        @Override
        public void onStart(HistoryData data) {

        }

        @Override
        public void onPause(HistoryData data) {

        }

        @Override
        public void onCancel(HistoryData data) {
            // A record cancelled from its row leaves the index and the shown list first, and then
            // its tab's list, matched by List.remove's equals.
            mHistoryMap.remove(data.getKey());
            mViewingHistoryList.remove(data);
            switch (mCurrentUploadType) {
                case UPLOAD:
                    mUploadHistoryList.remove(data);
                    // Manual records are deleted outright, and the service is told to cancel only
                    // when the record is not already in state 4.
                    mUploadProvideAdapter.deleteData(data);
                    if (data.getState() != 4) {
                        mUploadServiceManager.cancel(data);
                    }
                    break;
                default:
                    mAutoUploadHistoryList.remove(data);
                    // Auto records stay in the database as state 5, which every auto reload
                    // excludes, and the service is always told to cancel.
                    data.setState(5);
                    mAutoUploadProvideAdapter.updateData(data);
                    mAutoUploadServiceManager.cancel(data);
                    break;
            }
            mListAdapter.notifyDataSetChanged();
            refreshUI();
        }

        @Override
        public void onExecute(HistoryData data) {

        }

        @Override
        public void onShare(HistoryData data) {
        }

        @Override
        public void onDelete(HistoryData data) {

        }
    };

    private UploadServiceManager.UploadServiceManagerDelegate mUploadServiceManagerDelegate = new UploadServiceManager.UploadServiceManagerDelegate() {
        @Override
        public void onEnqueue(String key) {
            // Every manual-upload event is forwarded to the shared handlers with isAutoUpload
            // false.
            onEnqueueImp(key, false);
        }

        @Override
        public void onNotEnoughStorage(String key) {
            onNotEnoughStorageImp(key, false);
        }

        @Override
        public void onStartUpload(String key) {
            onStartUploadImp(key, false);
        }

        @Override
        public void onUpdateProgress(String key, long currentLength, long totalLength) {
            onUpdateProgressImp(key, currentLength, totalLength, false);
        }

        @Override
        public void onCancelUpload(String key) {
            onCancelUploadImp(key, false);
        }

        @Override
        public void onFaileUpload(String key) {
            onFaileUploadImp(key, false);
        }

        @Override
        public void onCompleteUpload(String key) {
            onCompleteUploadImp(key, false);
        }

        @Override
        public void onBind() {
            dismissProgressDialog();
            // Reloads the full manual history; the shown list is replaced only when the manual tab
            // is current, but the keys are always indexed so events for this tab find their
            // records.
            mUploadHistoryList = mUploadProvideAdapter.getAllData();
            boolean isUploadType = mCurrentUploadType == UploadType.UPLOAD;
            if (isUploadType) {
                mViewingHistoryList.clear();
                mViewingHistoryList.addAll(mUploadHistoryList);
            }
            for (HistoryData data : mUploadHistoryList) {
                mHistoryMap.put(data.getKey(), data);
            }
            refreshUI();
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnbind() {
        }
    };

    private AutoUploadServiceManager.AutoUploadServiceManagerDelegate mAutoUploadServiceManagerDelegate = new AutoUploadServiceManager.AutoUploadServiceManagerDelegate() {
        @Override
        public void onEnqueue(String key) {
            // Every auto-upload event is forwarded to the same handlers with isAutoUpload true.
            onEnqueueImp(key, true);
        }

        @Override
        public void onNotEnoughStorage(String key) {
            onNotEnoughStorageImp(key, true);
        }

        @Override
        public void onStartUpload(String key) {
            onStartUploadImp(key, true);
        }

        @Override
        public void onUpdateProgress(String key, long currentLength, long totalLength) {
            onUpdateProgressImp(key, currentLength, totalLength, true);
        }

        @Override
        public void onCancelUpload(String key) {
            onCancelUploadImp(key, true);
        }

        @Override
        public void onFaileUpload(String key) {
            onFaileUploadImp(key, true);
        }

        @Override
        public void onCompleteUpload(String key) {
            onCompleteUploadImp(key, true);
        }

        @Override
        public void onAppendToDb(List<HistoryData> appendList) {
            // Drops records already in the auto list, compared by contains and so by equals; only
            // new ones are indexed. For example, appending a and b when a is present adds only b.
            List<HistoryData> noDuplicateList = new ArrayList<HistoryData>(appendList.size());
            for (HistoryData data : appendList) {
                if (!mAutoUploadHistoryList.contains(data)) {
                    noDuplicateList.add(data);
                    mHistoryMap.put(data.getKey(), data);
                }
            }

            // The shown list and the toggle button change only while the auto tab is current;
            // otherwise the records wait in mAutoUploadHistoryList for the next tab switch.
            if (noDuplicateList.size() > 0) {
                mAutoUploadHistoryList.addAll(noDuplicateList);
                if (mCurrentUploadType == UploadType.AUTO_UPLOAD) {
                    mViewingHistoryList.addAll(noDuplicateList);
                    mListAdapter.notifyDataSetChanged();
                    mUploadToggleButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onBind() {
            dismissProgressDialog();
            // Leaves out state 5, matching what clear-completed and onCancel write for auto
            // records.
            mAutoUploadHistoryList = mAutoUploadProvideAdapter.getAllDataWithOutState(5);
            boolean isAutoUploadType = mCurrentUploadType == UploadType.AUTO_UPLOAD;
            if (isAutoUploadType) {
                mViewingHistoryList.clear();
                mViewingHistoryList.addAll(mAutoUploadHistoryList);
            }
            for (HistoryData data : mAutoUploadHistoryList) {
                mHistoryMap.put(data.getKey(), data);
            }
            refreshUI();
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnbind() {
        }
    };

    private void onUpdateProgressImp(String key, long currentLength, long totalLength, boolean isAutoUpload) {
        // Progress is skipped entirely while MainActivity's slide menu is open; the cast requires
        // the host activity to be MainActivity.
        if (!((MainActivity)getActivity()).isOpenSlideMenu()) {
            HistoryData data = mHistoryMap.get(key);
            if (data != null) {
                // Progress also sets state 3, so a row whose start event was missed still shows as
                // uploading.
                data.setState(3);
                mListAdapter.setProgress(key, currentLength, totalLength);
                mListAdapter.displayLayout(key);
            }
        }
    }

    private void onStartUploadImp(String key, boolean isAutoUpload) {
        // The handlers below map events to states: enqueue 2, start and progress 3, complete 4,
        // failure -1, not enough storage -2, cancel 1. A key missing from mHistoryMap is ignored.
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            data.setState(3);
            mListAdapter.displayLayout(key);
        }
    }

    private void onEnqueueImp(String key, boolean isAutoUpload) {
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            data.setState(2);
            mListAdapter.displayLayout(key);
        }
    }

    private void onCompleteUploadImp(String key, boolean isAutoUpload) {
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            data.setState(4);
            mListAdapter.displayLayout(key);
        }
        // refreshUI runs even for an unknown key, because the clear button and toggle label depend
        // on service and database state.
        refreshUI();
    }

    private void onFaileUploadImp(String key, boolean isAutoUpload) {
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            data.setState(-1);
            mListAdapter.displayLayout(key);
        }
        // A failed record goes to state -1; refreshUI then re-reads isWorking and existWorkable
        // for the toggle.
        refreshUI();
    }

    private void onNotEnoughStorageImp(String key, boolean isAutoUpload) {
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            // State -2 marks a record stopped for lack of storage.
            data.setState(-2);
            mListAdapter.displayLayout(key);
        }
        refreshUI();
    }

    private void onCancelUploadImp(String key, boolean isAutoUpload) {
        HistoryData data = mHistoryMap.get(key);
        if (data != null) {
            // A cancel event from the service puts the record in state 1 and keeps it in the
            // lists, unlike a cancel tapped on the row.
            data.setState(1);
            mListAdapter.displayLayout(key);
        }
        refreshUI();
    }

    /**
     * Called after every change that can affect the buttons, and always for the current tab only.
     */
    private void refreshUI() {
        switch (mCurrentUploadType) {
            case UPLOAD:
                mUploadTabButton.setSelected(true);
                mAutoUploadTabButton.setSelected(false);
                // Reset before the scan so the button stays off when no entry matches.
                mClearCompleteButton.setEnabled(false);
                // With states 3, 4 and -1, the loop stops at the second entry and the button is
                // enabled; with 3 and -1 it stays disabled.
                for (HistoryData entry : mUploadHistoryList) {
                    int state = entry.getState();
                    if (state == 4) {
                        mClearCompleteButton.setEnabled(true);
                        break;
                    }
                }
                if (mUploadServiceManager.isWorking()) {
                    mUploadToggleButton.setText(R.string.cancel_upload_btn);
                } else {
                    mUploadToggleButton.setText(R.string.start_upload_btn);
                }
                // Enablement comes from a database query, not from the in-memory list.
                mUploadToggleButton.setEnabled(mUploadProvideAdapter.existWorkable());
                break;
            case AUTO_UPLOAD:
                mUploadTabButton.setSelected(false);
                mAutoUploadTabButton.setSelected(true);
                mClearCompleteButton.setEnabled(false);
                // Same scan over the auto list, which holds no state-5 records after a reload.
                for (HistoryData entry : mAutoUploadHistoryList) {
                    int state = entry.getState();
                    if (state == 4) {
                        mClearCompleteButton.setEnabled(true);
                        break;
                    }
                }
                if (mAutoUploadServiceManager.isWorking()) {
                    mUploadToggleButton.setText(R.string.cancel_upload_btn);
                } else {
                    mUploadToggleButton.setText(R.string.start_upload_btn);
                }
                // The auto tab's toggle follows AutoUploadHistoryDbAdapter.existWorkable, though
                // onAppendToDb may also enable it directly.
                mUploadToggleButton.setEnabled(mAutoUploadProvideAdapter.existWorkable());
                break;
        }
    }
}
