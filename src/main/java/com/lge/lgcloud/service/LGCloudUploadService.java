/*
 * Runs a bound Android service that uploads files through an LGCUploader and records each file's
 * progress in an upload history database. Clients bind and call the stub to add files, start, stop
 * or cancel; adding first starts an idle uploader and re-queues stored rows. The uploader reports
 * back through a delegate, which updates the history row's state, part number or upload id. The
 * delegate then relays the event to every registered remote callback on the service's main thread.
 * When an upload ends and nothing else is uploading, one notification that opens MainActivity is
 * posted.
 */
package com.lge.lgcloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.UploadHistoryDbAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.updown.LGCUploader;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.utils.LGCloudCommonUtils;

import java.io.File;
import java.util.List;

public class LGCloudUploadService extends Service {

    /**
     * String.hashCode is fixed by the language, so this id is the same on every run and each post
     * replaces the previous notification instead of stacking.
     */
    private static final int NOTIFICATION_ID = LGCloudUploadService.class.getName().hashCode();
    /**
     * A separate id, derived the same way; onDestroy cancels it along with the main one.
     */
    private static final int NOTIFICATION_NOT_ENOUGH_STORAGE = "NOTIFICATION_NOT_ENOUGH_STORAGE"
            .hashCode();

    private LGCUploader mUploader;
    private UploadHistoryDbAdapter mDbAdapter;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;

    /**
     * RemoteCallbackList drops a client's callback when that client's process dies, so no manual
     * cleanup is needed.
     */
    private RemoteCallbackList<ILGCloudUploadServiceCallback> mCallbacks;
    /**
     * Created while the service is constructed, so it runs on the main looper. Every broadcast is
     * posted here and runs one at a time, which keeps beginBroadcast/finishBroadcast pairs from
     * overlapping; RemoteCallbackList does not allow nested broadcasts.
     */
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client receives this same stub instance.
        return mServiceInterfaceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mCallbacks = new RemoteCallbackList<ILGCloudUploadServiceCallback>();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // One builder is kept for the service's life; showNotification rewrites its text, intent
        // and flags on each call.
        mNotificationBuilder = new NotificationCompat.Builder(this);
        mNotificationBuilder.setSmallIcon(R.drawable.lg_cloud_icon_notification);
        mNotificationBuilder.setContentTitle(getString(R.string.noti_upload_title));

        mUploader = new LGCUploader(this, 1);
        // The delegate is attached before any client can bind, so events from the first add
        // already reach the database and callbacks.
        mUploader.setDelegate(mUploaderDelegate);

        mDbAdapter = new UploadHistoryDbAdapter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents are not inspected; all work arrives through the binder interface.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The delegate is cleared before stop, so events raised while the uploader shuts down no
        // longer touch the database or broadcast after teardown.
        mUploader.setDelegate(null);
        mUploader.stop();

        cancelNotification(NOTIFICATION_ID);
        cancelNotification(NOTIFICATION_NOT_ENOUGH_STORAGE);
        // kill unregisters every callback, so a broadcast still pending on the handler finds zero
        // clients.
        mCallbacks.kill();
        Trace.Error("Upload Service Down");
    }

    /**
     * Builds a history record in state 2 for the file, then inserts or updates its row. For a new
     * key the part number starts at 0. If the key already has a row with part 3 and an upload id,
     * both are carried over while the state, length and created time are overwritten, so the
     * uploader resumes from part 3.
     */
    private HistoryData getHistoryData(String key, String remotePath, String localPath,
            long mediaStoreId) {
        String inFileType = LGCloudCommonUtils.getListTypeFromPath(localPath);
        HistoryData newInHistory = new HistoryData(key);
        newInHistory.setState(2);
        newInHistory.setLocalPath(localPath);
        newInHistory.setStoragePath(remotePath);
        // File.length returns 0 when the path does not exist, so a missing file is recorded with
        // length 0 rather than failing here.
        newInHistory.setFileLength(new File(localPath).length());
        newInHistory.setCreated(System.currentTimeMillis());
        newInHistory.setFileType(inFileType);
        newInHistory.setMediaStoreId(mediaStoreId);

        if (mDbAdapter.isExistData(newInHistory) == false) {
            newInHistory.setPartNum(0);
            mDbAdapter.insertData(newInHistory);
        } else {
            HistoryData dbHistoryData = mDbAdapter.getData(key);
            newInHistory.setPartNum(dbHistoryData.getPartNum());
            newInHistory.setUploadId(dbHistoryData.getUploadId());
            mDbAdapter.updateData(newInHistory);
        }
        return newInHistory;
    }

    /**
     * Enqueues rows in list order, passing each row's stored upload id and part number so partial
     * uploads resume.
     */
    private void addQueueData(List<HistoryData> datas) {
        for (HistoryData data : datas) {
            mUploader.add(data.getKey(), data.getStoragePath(), data.getLocalPath(),
                    data.getUploadId(), data.getPartNum());
        }
    }

    /**
     * Each handler looks up the history row by key, writes the change and then broadcasts; a key
     * with no row skips both the write and the broadcast.
     */
    private LGCUploader.LGCUploaderDelegate mUploaderDelegate = new LGCUploader.LGCUploaderDelegate() {

        @Override
        public void onEnqueue(String key) {
            onEnqueueBroadcast(key);
        }

        @Override
        public void onStartUpload(String key) {
            onStartUploadBroadcast(key);
        }

        @Override
        public void onUpdateProgress(String key, long currentLength, long totalLength) {
            onUpdateProgressBroadcast(key, currentLength, totalLength);
        }

        @Override
        public void onCompletePartInit(String key, String uploadId) {
            // Saves the id returned when a multipart upload begins, so a later restart can pass it
            // back to the uploader.
            HistoryData data = mDbAdapter.getData(key);
            if (data != null) {
                data.setUploadId(uploadId);
                mDbAdapter.updateData(data);
            }

        }

        @Override
        public void onChangePartNumber(String key, int partNumber) {
            // Saved after each part, so a stop or crash loses at most the part in progress.
            HistoryData data = mDbAdapter.getData(key);
            if (data != null) {
                data.setPartNum(partNumber);
                mDbAdapter.updateData(data);
            }
        }

        @Override
        public void onCancelUpload(String key) {
            HistoryData cancelData = mDbAdapter.getData(key);
            if (cancelData != null) {
                // State 1 is what startUpload loads with getAllData(1), so cancelled rows are
                // queued again the next time the uploader starts. Cancelling posts no
                // notification.
                cancelData.setState(1);
                mDbAdapter.updateData(cancelData);

                onCancelUploadBroadcast(key);
            }

        }

        @Override
        public void onCompleteUpload(String key) {
            HistoryData completeData = mDbAdapter.getData(key);
            if (completeData != null) {
                // State 4 marks the row finished.
                completeData.setState(4);
                mDbAdapter.updateData(completeData);

                onCompleteUploadBroadcast(key);
            }

            // The notification is checked even when the row was missing. It appears only once the
            // uploader has nothing left, so a batch ends with a single notification.
            if (!mUploader.isUploading()) {
                showNotification(getString(R.string.noti_upload_content_complete),
                        getString(R.string.noti_upload_ticker_complete), true);
            }
        }

        @Override
        public void onFailUpload(String key) {
            HistoryData completeData = mDbAdapter.getData(key);
            if (completeData != null) {
                // State -1 is written here; failed rows come back through getFailAllData on the
                // next startUpload.
                completeData.setState(-1);
                mDbAdapter.updateData(completeData);

                onFailUploadBroadcast(key);
            }

            if (!mUploader.isUploading()) {
                showNotification(getString(R.string.noti_upload_content_complete),
                        getString(R.string.noti_upload_ticker_complete), true);
            }
        }

        // Handled exactly like a completion: the same state 4 and the same onCompleteUpload
        // callback, so clients see no difference.
        @Override
        public void onAlreadyUploadedFile(String key) {
            HistoryData uploadFile = mDbAdapter.getData(key);
            if (uploadFile != null) {
                uploadFile.setState(4);
                mDbAdapter.updateData(uploadFile);

                onCompleteUploadBroadcast(key);
            }
            if (!mUploader.isUploading()) {
                showNotification(getString(R.string.noti_upload_content_complete),
                        getString(R.string.noti_upload_ticker_complete), true);
            }
        }

        // The row gets state -2 and clients get their own callback. The notification, however,
        // uses the main id and the completion strings.
        @Override
        public void onNotEnoughStorage(String key) {
            HistoryData uploadFile = mDbAdapter.getData(key);
            if (uploadFile != null) {
                uploadFile.setState(-2);
                mDbAdapter.updateData(uploadFile);

                onNotEnoughStorageBroadcast(key);
            }
            if (!mUploader.isUploading()) {
                showNotification(getString(R.string.noti_upload_content_complete),
                        getString(R.string.noti_upload_ticker_complete), true);
            }

        }
    };

    /**
     * Stub methods run on binder threads and call the uploader and database directly; only the
     * callback broadcasts are moved to the main thread.
     */
    private final ILGCloudUploadServiceInterface.Stub mServiceInterfaceBinder = new ILGCloudUploadServiceInterface.Stub() {

        @Override
        public void startUpload() throws RemoteException {
            // Stored rows are queued only when the uploader is idle, so repeated calls, including
            // the one made by every add, do not queue them twice. Failed rows go first, then state
            // 1, then state 2.
            if (mUploader.isWorking() == false) {
                List<HistoryData> failUploadDatas = mDbAdapter.getFailAllData();
                List<HistoryData> pauseUploadDatas = mDbAdapter.getAllData(1);
                List<HistoryData> readyEnqueueDatas = mDbAdapter.getAllData(2);

                addQueueData(failUploadDatas);
                addQueueData(pauseUploadDatas);
                addQueueData(readyEnqueueDatas);

                // 스타트
                mUploader.start();
            }
        }

        @Override
        public void stopUpload() throws RemoteException {
            // An idle uploader is left alone, so calling stop twice is harmless. Queued items are
            // cancelled before stop, so each one gets its cancel event and row update.
            if (mUploader.isWorking()) {
                mUploader.cancelAll();
                mUploader.stop();
            }
        }

        @Override
        public void add(String key, String remotePath, String localPath, long mediaStoreId)
                throws RemoteException {
            // Calls startUpload through the stub itself. An idle uploader is started and its
            // stored rows queued ahead of this file; a working one is left as is.
            LGCloudUploadService.this.mServiceInterfaceBinder.startUpload();

            // The row is written before enqueueing, so the delegate's lookups by key find it once
            // events begin.
            HistoryData newInHistory = getHistoryData(key, remotePath, localPath, mediaStoreId);
            mUploader.add(key, remotePath, localPath, newInHistory.getUploadId(),
                    newInHistory.getPartNum());

        }

        @Override
        public void addPosition(int position, String key, String remotePath, String localPath)
                throws RemoteException {
            LGCloudUploadService.this.mServiceInterfaceBinder.startUpload();

            // This path has no media store id and records 0.
            HistoryData newInHistory = getHistoryData(key, remotePath, localPath, 0);
            // The uploader is given the position to insert at, instead of appending as add does.
            mUploader.add(position, key, remotePath, localPath, newInHistory.getUploadId(),
                    newInHistory.getPartNum());
        }

        @Override
        public void cancel(String key) throws RemoteException {
            // Only the uploader is told; the row changes to state 1 when the onCancelUpload event
            // arrives.
            mUploader.cancel(key);
        }

        @Override
        public void cancelAll() throws RemoteException {
            mUploader.cancelAll();
        }

        @Override
        public void registerCallback(ILGCloudUploadServiceCallback cb) throws RemoteException {
            mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(ILGCloudUploadServiceCallback cb) throws RemoteException {
            mCallbacks.unregister(cb);
        }

        @Override
        public boolean isWorking() throws RemoteException {
            return mUploader.isWorking();
        }

        @Override
        public boolean isUploading() throws RemoteException {
            return mUploader.isUploading();
        }

    };

    /**
     * The delegate may report from a worker thread, so the callback loop is posted to the
     * main-thread handler. The key is captured as final for the runnable.
     */
    private void onEnqueueBroadcast(final String key) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // beginBroadcast takes a snapshot of the live callbacks and returns their count.
                // finishBroadcast must follow before the next broadcast can begin.
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onEnqueue(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();

            }
        });
    }

    /**
     * Same pattern as the enqueue broadcast, relaying the start of an upload.
     */
    private void onStartUploadBroadcast(final String key) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onStartUpload(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();

            }
        });
    }

    /**
     * One runnable is posted per progress report, so clients receive progress in the order the
     * uploader reported it.
     */
    private void onUpdateProgressBroadcast(final String key, final long currentLength,
            final long totalLength) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onUpdateProgress(key, currentLength, totalLength);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    /**
     * Used both for real completions and for files the uploader reports as already uploaded.
     */
    private void onCompleteUploadBroadcast(final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onCompleteUpload(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    /**
     * Sent only when the failed key still has a history row.
     */
    private void onFailUploadBroadcast(final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onFailUpload(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    /**
     * Clients receive this event; the user-visible notification still shows the completion text.
     */
    private void onNotEnoughStorageBroadcast(final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onNotEnoughStorage(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    /**
     * Triggered only from the delegate's cancel event, after the row is set to state 1.
     */
    private void onCancelUploadBroadcast(final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int callbackCnt = mCallbacks.beginBroadcast();
                for (int i = 0; i < callbackCnt; ++i) {
                    try {
                        ILGCloudUploadServiceCallback callback = mCallbacks.getBroadcastItem(i);
                        callback.onCancelUpload(key);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    private void showNotification(String contentText, String ticker, boolean autoCancel) {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives COMMAND_OPEN with value 2.
        intent.putExtra("COMMAND_OPEN", 2);
        // Request code 2 (the download notification's is 1) keeps this PendingIntent apart from
        // the download one; FLAG_UPDATE_CURRENT replaces its extras on each call.
        PendingIntent pi = PendingIntent.getActivity(this, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(pi);
        mNotificationBuilder.setContentText(contentText);
        mNotificationBuilder.setTicker(ticker);
        mNotificationBuilder.setWhen(System.currentTimeMillis());
        mNotificationBuilder.setAutoCancel(autoCancel);
        // Ongoing is the opposite of autoCancel. Every caller passes true, so the notification can
        // be dismissed and clears itself when tapped.
        mNotificationBuilder.setOngoing(!autoCancel);

        // Cancelling before notify makes the notification post again rather than update in place,
        // so its new ticker and time are shown.
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Used by onDestroy to remove both notification ids.
     */
    private void cancelNotification(int notiId) {
        mNotificationManager.cancel(notiId);
    }

}
