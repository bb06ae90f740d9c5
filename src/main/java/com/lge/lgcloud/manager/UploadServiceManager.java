/*
 * Binds to the background upload service and forwards its events to a single delegate on the main
 * thread. The caller starts or binds the service. When the connection arrives, the binder becomes
 * the remote interface and the callback stub is registered. Any runnable passed to
 * bindService(Runnable) then runs once, and the delegate hears onBind. The queue and control
 * methods reach the service only while that interface is set. Before binding or after
 * unbindService they do nothing, or return false. Service events may arrive off the main thread,
 * so each one is reposted through a main-looper Handler.
 */
package com.lge.lgcloud.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.service.ILGCloudUploadServiceCallback;
import com.lge.lgcloud.service.ILGCloudUploadServiceInterface;
import com.lge.lgcloud.service.LGCloudUploadService;

import java.io.File;

public class UploadServiceManager {
    private Context mContext;
    private ILGCloudUploadServiceInterface mInterface;
    private UploadServiceManagerDelegate mDelegate;
    /**
     * Bound to the main looper, so every service event reaches the delegate on the UI thread in
     * the order it was posted.
     */
    private Handler mHandler;
    /**
     * One-shot action set by bindService(Runnable). It runs on the next connection and is then
     * cleared, so a later reconnect does not repeat it.
     */
    private Runnable mBindRunnable;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // asInterface gives a local object when the service lives in this process and a proxy
            // otherwise.
            mInterface = ILGCloudUploadServiceInterface.Stub.asInterface(arg1);
            try {
                // The callback is registered before the pending runnable runs, so uploads that the
                // runnable queues already report back. A RemoteException is ignored and binding
                // still completes.
                mInterface.registerCallback(mCallback);
            } catch (RemoteException e) {
            }

            if (mBindRunnable != null) {
                mBindRunnable.run();
                mBindRunnable = null;
            }

            // The delegate is told only after registration and the pending runnable, so it sees an
            // interface that is ready to use.
            if (mDelegate != null) mDelegate.onBind();
        }
    };

    /**
     * Each callback captures its arguments as finals and posts to mHandler. mDelegate is read when
     * the runnable executes, so a delegate replaced or cleared in between decides who receives the
     * event.
     */
    private ILGCloudUploadServiceCallback mCallback = new ILGCloudUploadServiceCallback.Stub() {
        @Override
        public void onUpdateProgress(final String key, final long currentLength,
                final long totalLength) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null)
                        mDelegate.onUpdateProgress(key, currentLength, totalLength);
                }
            });
        }

        @Override
        public void onStartUpload(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null)
                        mDelegate.onStartUpload(key);
                }
            });
        }

        @Override
        public void onFailUpload(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The service's failure event maps to onFaileUpload, the same method that add
                    // uses when a remote call throws.
                    if (mDelegate != null)
                        mDelegate.onFaileUpload(key);
                }
            });
        }

        @Override
        public void onEnqueue(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) 
                        mDelegate.onEnqueue(key);
                }
            });
        }

        @Override
        public void onCompleteUpload(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) 
                        mDelegate.onCompleteUpload(key);
                }
            });
        }

        @Override
        public void onCancelUpload(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) 
                        mDelegate.onCancelUpload(key);
                }
            });
        }

        @Override
        public void onNotEnoughStorage(final String key) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) 
                        mDelegate.onNotEnoughStorage(key);
                }
            });
        }
    };

    public UploadServiceManager(Context context) {
        mContext = context;
        // The main looper is taken no matter which thread constructs the manager.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setDelegate(UploadServiceManagerDelegate delegate) {
        mDelegate = delegate;
    }

    public void startService() {
        Intent intent = new Intent(mContext, LGCloudUploadService.class);
        // A started service keeps running after unbind. Once stopService is called, it ends only
        // when no bound client remains.
        mContext.startService(intent);
    }

    public void stopService() {
        Intent intent = new Intent(mContext, LGCloudUploadService.class);
        mContext.stopService(intent);
    }

    public void bindService() {
        Intent intent = new Intent(mContext, LGCloudUploadService.class);
        // BIND_AUTO_CREATE creates the service if needed. The result arrives later through
        // mServiceConnection, so mInterface stays null until then.
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void bindService(Runnable r) {
        // A second call before the connection arrives replaces the earlier runnable, so only the
        // last one runs.
        mBindRunnable = r;
        bindService();
    }

    public void unbindService() {
        if (mInterface != null) {
            try {
                // The callback is unregistered before the reference is dropped, so the service
                // stops sending events to this manager.
                mInterface.unregisterCallback(mCallback);
            } catch (RemoteException e) {
            }
            mInterface = null;
        }

        // bindService must have been called first, because unbinding an unknown connection throws
        // IllegalArgumentException.
        mContext.unbindService(mServiceConnection);

        if (mDelegate != null) mDelegate.onUnbind();
    }

    public void add(File uploadFile, String storagePath, long mediaStoreId) {
        String localPath = uploadFile.getAbsolutePath();
        // The same file sent to two storage paths yields keys that differ in the middle part, so
        // the service tracks them apart.
        final String key = getKey(localPath, storagePath, mediaStoreId);
        try {
            // A RemoteException is reported to the delegate, on the main thread, as a failed upload for this key.
            if (mInterface != null) mInterface.add(key, storagePath, localPath, mediaStoreId);
        } catch (RemoteException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null)
                        mDelegate.onFaileUpload(key);
                }
            });
        }
    }

    public void add(int position, HistoryData data) {
        try {
            // Unlike the File overload, this reuses the key and paths stored in the history entry,
            // so a re-queued item keeps its identity. A remote failure is ignored.
            if (mInterface != null) mInterface.addPosition(position, data.getKey(), data.getStoragePath(), data.getLocalPath());
        } catch (RemoteException e) {
        }
    }

    public void startUpload() {
        try {
            if (mInterface != null) mInterface.startUpload();
        } catch (RemoteException e) {
        }
    }

    public void stopUpload() {
        try {
            if (mInterface != null) mInterface.stopUpload();
        } catch (RemoteException e) {
        }
    }

    public boolean isWorking() {
        try {
            // False is returned both when unbound and when the call fails, so false does not prove
            // that the service is idle.
            if (mInterface != null) return mInterface.isWorking();
        } catch (RemoteException e) {
        }
        return false;
    }

    public boolean isUploading() {
        try {
            if (mInterface != null) return mInterface.isUploading();
        } catch (RemoteException e) {
        }
        return false;
    }

    public void cancel(HistoryData data) {
        try {
            if (mInterface != null) mInterface.cancel(data.getKey());
        } catch (RemoteException e) {
        }
    }

    private String getKey(String localPath, String storagePath, long mediaStoreId) {
        // Joins the two path hash codes and the id with colons. For example, hashes 12 and -7 with
        // id 5 give "12:-7:5".
        return localPath.hashCode() + ":" + storagePath.hashCode() + ":" + mediaStoreId;
    }

    /**
     * Service events and add failures reach these methods on the main thread. onBind comes from
     * the connection callback, and onUnbind comes from whichever thread calls unbindService.
     */
    public interface UploadServiceManagerDelegate {
        void onUpdateProgress(String upload_info_key, long currentLength, long totalLength);

        void onStartUpload(String upload_info_key);

        void onFaileUpload(String upload_info_key);

        void onBind();

        void onUnbind();

        void onEnqueue(String upload_info_key);

        void onCompleteUpload(String upload_info_key);

        void onCancelUpload(String upload_info_key);

        void onNotEnoughStorage(String upload_info_key);
    }

}
