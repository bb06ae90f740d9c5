/*
 * Binds a client to the auto-upload service over AIDL and relays the service's callbacks to one
 * delegate on the main thread. bindService starts the bind. When the connection arrives, the
 * manager stores the remote interface, registers its callback stub, runs a one-shot runnable if
 * one was given, then calls onBind. The control methods forward to the remote interface only while
 * it is set, and swallow RemoteException. unbindService unregisters the callback, drops the
 * interface and unbinds before calling onUnbind.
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
import com.lge.lgcloud.service.ILGCloudAutoUploadServiceCallback;
import com.lge.lgcloud.service.ILGCloudAutoUploadServiceInterface;
import com.lge.lgcloud.service.LGCloudAutoUploadService;

import java.util.List;

public class AutoUploadServiceManager {

	/**
	 * Receives upload events on the main thread; each event method takes the upload key the
	 * service reported.
	 */
	public interface AutoUploadServiceManagerDelegate {
		void onBind();
		void onUnbind();
		void onStartUpload(String key);
		void onFaileUpload(String key);
		void onEnqueue(String key);
		void onCompleteUpload(String key);
		void onCancelUpload(String key);
		void onUpdateProgress(String key, long currentLength, long totalLength);
		void onAppendToDb(List<HistoryData> appendList);
		void onNotEnoughStorage(String key);
	}
	
	/**
	 * Null until onServiceConnected and again after unbindService; every control method tests it
	 * before calling the service.
	 */
	private ILGCloudAutoUploadServiceInterface mInterface;
	/**
	 * Binder calls arrive off the main thread, so each method posts to mHandler. mDelegate is read
	 * when the runnable runs, so whichever delegate is set at that moment gets the event, and a
	 * null delegate drops it.
	 */
	private ILGCloudAutoUploadServiceCallback mCallback = new ILGCloudAutoUploadServiceCallback.Stub() {
		
		@Override
		public void onUpdateProgress(final String key, final long currentLength, final long totalLength) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onUpdateProgress(key, currentLength, totalLength);
					}
				}
			});
		}
		
		@Override
		public void onStartUpload(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onStartUpload(key);
					}
				}
			});
		}
		
		@Override
		public void onFailUpload(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onFaileUpload(key);
					}
				}
			});
		}

		@Override
		public void onEnqueue(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onEnqueue(key);
					}
				}
			});
		}

		@Override
		public void onCompleteUpload(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onCompleteUpload(key);
					}
				}
			});
		}

		@Override
		public void onCancelUpload(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onCancelUpload(key);
					}
				}
			});
		}

		@Override
		public void onAppendToDb(final List<HistoryData> appendList) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onAppendToDb(appendList);
					}
				}
			});
		}

		@Override
		public void onNotEnoughStorage(final String key) throws RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onNotEnoughStorage(key);
					}
				}
			});
		}
	};
	
	private Context mContext;
	/**
	 * Bound to the main looper, so every delegate callback runs on the main thread.
	 */
	private Handler mHandler;
	private AutoUploadServiceManagerDelegate mDelegate;
	
	public void setDelegate(AutoUploadServiceManagerDelegate delegate) {
		mDelegate = delegate;
	}
	
	public AutoUploadServiceManager(Context context) {
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	private Runnable mBindRunnable;
	
	/**
	 * The runnable runs once, on the next connection, after the callback is registered and before
	 * onBind.
	 */
	public void bindService(Runnable bindRunnable) {
		mBindRunnable = bindRunnable;
		bindService();
	}
	
	public void bindService() {
		Intent intent = new Intent(mContext, LGCloudAutoUploadService.class);
		// Binding is asynchronous; control methods do nothing until onServiceConnected sets
		// mInterface.
		mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mInterface = ILGCloudAutoUploadServiceInterface.Stub.asInterface(service);
			
			try {
				// A failed registration is swallowed; the runnable and onBind still run, but no
				// upload events will arrive.
				mInterface.registerCallback(mCallback);
			} catch (RemoteException e) {
			}
			
			if(mBindRunnable != null) {
				mBindRunnable.run();
				// Cleared so a later reconnection does not run it again.
				mBindRunnable = null;
			}
			
			if(mDelegate != null) {
				mDelegate.onBind();
			}
		}
	};
	
	/**
	 * Unregisters before unbinding so the service drops this callback; Context.unbindService
	 * throws IllegalArgumentException if the connection is not bound.
	 */
	public void unbindService() {
		if(mInterface != null) {
			try {
				mInterface.unregisterCallback(mCallback);
			} catch (RemoteException e) {
			}
			mInterface = null;
		}
		mContext.unbindService(mServiceConnection);
		
		if(mDelegate != null) {
			mDelegate.onUnbind();
		}
	}
	
	public void startUpload() {
		try {
			if(mInterface != null) {
				mInterface.startUpload();
			}
		} catch (RemoteException e) {
		}
	}
	
	public void stopUpload() {
		try {
			if(mInterface != null) {
				mInterface.stopUpload();
			}
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * False both when not connected and when the remote call fails.
	 */
	public boolean isWorking() {
		try {
			if(mInterface != null) {
				return mInterface.isWorking();
			}
		} catch (RemoteException e) {
		}
		return false;
	}
	
	public void cancel(HistoryData td) {
		try {
			if(mInterface != null) {
				mInterface.cancel(td.getKey());
			}
		} catch (RemoteException e) {
		}
	}
}
