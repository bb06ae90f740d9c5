/*
 * Binds to the download service, forwards queue commands to it, and relays its callbacks to one
 * delegate on the main thread. startService and stopService control the service's started state,
 * apart from the binding that bindService and unbindService manage. Items reach the service as
 * string keys that getKey derives from the caller's data, so add, contains and getDownloadPath
 * agree on an item only when they derive the same key. Each remote call is skipped while
 * mInterface is null and swallows RemoteException, returning false or an empty string where a
 * value is expected.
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
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.service.ILGCloudDownloadServiceCallback;
import com.lge.lgcloud.service.ILGCloudDownloadServiceInterface;
import com.lge.lgcloud.service.LGCloudDownloadService;

import java.util.HashMap;
import java.util.List;

public class DownloadServiceManager {
	
	/**
	 * Download events on the main thread; onLoadHistoryList hands over the history split into five
	 * lists.
	 */
	public interface DownloadServiceManagerDelegate {
		void onUnbind();
		void onBind();
		void onStartDownload(String key);
		void onFaileDownload(String key);
		void onEnqueue(String key);
		void onCompleteDownload(String key);
		void onCancelDownload(String key);
		void onUpdateProgress(String key, long currentLength, long totalLength);
		void onLoadHistoryList(List<HistoryData> noneList, List<HistoryData> pauseList, List<HistoryData> enqueueList, List<HistoryData> failList, List<HistoryData> completeList);
	}
	
	/**
	 * Null until the connection arrives and again after unbindService.
	 */
	private ILGCloudDownloadServiceInterface mInterface;
	
	/**
	 * On connect, stores the remote interface, registers mCallback and then calls onBind.
	 */
	public ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mInterface = ILGCloudDownloadServiceInterface.Stub.asInterface(service);
			
			try {
				// A failed registration is swallowed, so onBind still fires but no download events
				// will arrive.
				mInterface.registerCallback(mCallback);
			} catch (RemoteException e) {
			}
			
			if(mDelegate != null) {
				mDelegate.onBind();
			}
		}
	};
	
	/**
	 * Each method posts to the main-thread handler and reads mDelegate when the runnable runs, so
	 * a delegate that is null at that time drops the event.
	 */
	private ILGCloudDownloadServiceCallback mCallback = new ILGCloudDownloadServiceCallback.Stub() {
		
		public void onUpdateProgress(final String key, final long currentLength, final long totalLength) throws android.os.RemoteException {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onUpdateProgress(key, currentLength, totalLength);
					}
				}
			});
			
		};
		
		public void onStartDownload(final String key) throws android.os.RemoteException {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onStartDownload(key);
					}
				}
			});
			
		};
		
		// The service's waitList is passed positionally as the delegate's enqueueList.
		public void onLoadHistoryList(final List<HistoryData> noneList, final List<HistoryData> pauseList, final List<HistoryData> waitList, final List<HistoryData> failList, final List<HistoryData> completeList) throws android.os.RemoteException {

			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onLoadHistoryList(noneList, pauseList, waitList, failList, completeList);
					}
				}
			});
			
		};
		
		public void onFailDownload(final String key) throws android.os.RemoteException {

			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onFaileDownload(key);
					}
				}
			});
			
		};
		
		public void onEnqueue(final String key) throws android.os.RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onEnqueue(key);
					}
				}
			});
		};
		
		public void onCompleteDownload(final String key) throws android.os.RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onCompleteDownload(key);
					}
				}
			});
		};
		
		public void onCancelDownload(final String key) throws android.os.RemoteException {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mDelegate != null) {
						mDelegate.onCancelDownload(key);
					}
				}
			});
		};
	};
	
	
	private Context mContext;
	private DownloadServiceManagerDelegate mDelegate;
	private Handler mHandler;
	
	public void setDelegate(DownloadServiceManagerDelegate delegate) {
		mDelegate = delegate;
	}
	
	public DownloadServiceManager(Context context) {
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Starts the service as a started service, which keeps it running apart from any binding until
	 * stopService or until it stops itself.
	 */
	public void startService() {
		Intent startIntent = new Intent(mContext, LGCloudDownloadService.class);
		mContext.startService(startIntent);
	}
	
	public void stopService() {
		Intent stopIntent = new Intent(mContext, LGCloudDownloadService.class);
		mContext.stopService(stopIntent);
	}
	
	public void bindService() {
		Intent bindIntent = new Intent(mContext, LGCloudDownloadService.class);
		// BIND_AUTO_CREATE creates the service if needed; the connection arrives later, so remote
		// calls are skipped until then.
		mContext.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void unbindService() {
		if(mInterface != null) {
			try {
				mInterface.unregisterCallback(mCallback);
			} catch (RemoteException e) {
			}
		}
		
		// Cleared whether or not unregistering succeeded.
		mInterface = null;
		// Context.unbindService throws IllegalArgumentException if the connection is not bound.
		mContext.unbindService(mServiceConnection);
		
		if(mDelegate != null) {
			mDelegate.onUnbind();
		}
	}
	
	/**
	 * The history comes back asynchronously through onLoadHistoryList, not as a return value.
	 */
	public void loadHistory() {
		try {
			if(mInterface != null) {
				mInterface.loadHistory();
			}
		} catch (RemoteException e) {
		}
	}
	
	public void add(LGCListData lgcListData) {
		try {
			if(mInterface != null) {
				// The key is the item's name, which is also sent as the second argument; artist
				// and title come from the item's metadata.
				mInterface.add(getKey(lgcListData), // key
								lgcListData.getName(),
								lgcListData.getType(), 
								lgcListData.getFileSize(), 
								lgcListData.getCreated(), 
								lgcListData.getMetaValue("artist"), 
								lgcListData.getMetaValue("title"));
			}
		} catch (RemoteException e) {
		}
	}
	
	public void add(BaseViewerData baseViewerData) {
		// Type defaults to image: a VideoViewerData gives video, an AudioViewerData gives audio,
		// and any other subclass stays image.
		String type = "image";
		if(baseViewerData instanceof VideoViewerData) {
			type = "video";
		} else if(baseViewerData instanceof AudioViewerData) {
			type = "audio";
		}
		
		try {
			if(mInterface != null) {
				// Missing artist or title keys yield null from HashMap.get and are sent as null.
				HashMap<String, String> metas = baseViewerData.getMetaMap();
				
				mInterface.add(getKey(baseViewerData), // key
								baseViewerData.getStoragePath(), 
								type, 
								baseViewerData.getFileLength(), 
								baseViewerData.getCreated(), 
								metas.get("artist"), 
								metas.get("title"));
			}
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Sends a history entry with its stored key and fields to the service's addPosition at index
	 * pos.
	 */
	public void add(int pos, HistoryData td) {
		try {
			if(mInterface != null) {
				mInterface.addPosition(pos, 
									   td.getKey(), 
									   td.getStoragePath(), 
									   td.getFileType(), 
									   td.getFileLength(), 
									   td.getCreated(), 
									   td.getArtist(), 
									   td.getTitle());
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * False both when the service does not know the key and when not connected, so callers cannot
	 * tell the two apart.
	 */
	public boolean contains(BaseViewerData baseViewerData) {
		try {
			if(mInterface != null) {
				return mInterface.contains(getKey(baseViewerData));
			}
		} catch (RemoteException e) {
		}
		return false;
	}
	
	public boolean contains(LGCListData lgcListData) {
		try {
			if(mInterface != null) {
				return mInterface.contains(getKey(lgcListData));
			}
		} catch (RemoteException e) {
		}
		return false;
	}
	
	/**
	 * Returns an empty string when not connected or when the call fails.
	 */
	public String getDownloadPath(LGCListData lgcListData) {
		try {
			if(mInterface != null) {
				return mInterface.getDownloadPath(getKey(lgcListData));
			}
		} catch (RemoteException e) {
		}
		
		return "";
	}
	
	public String getDownloadPath(BaseViewerData baseViewerData) {
		try {
			if(mInterface != null) {
				// This overload passes getKey(), the same key used by add and contains, to the service.
				return mInterface.getDownloadPath(getKey(baseViewerData));
			}
		} catch (RemoteException e) {
		}
		
		return "";
	}
	
	public boolean isDownloading() {
		try {
			if(mInterface != null) {
				return mInterface.isDownloading();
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

	/**
	 * Viewer data is keyed by storage path and list data by name; an item reached both ways
	 * matches only when these strings are equal.
	 */
	public String getKey(BaseViewerData baseViewerData) {
		return baseViewerData.getStoragePath();
	}
	
	public String getKey(LGCListData lgcListData) {
		return lgcListData.getName();
	}
}
