/*
 * Runs a download queue for remote files and keeps a database record of every item and its state,
 * so both clients and later restarts can see the history. Clients bind and call add or
 * addPosition: the downloader enqueues the file and returns its local path, and a row is inserted
 * or updated with state 2. The downloader reports progress through mDownloaderDelegate. That
 * delegate changes the row's state when a download completes, fails or is cancelled, then relays
 * each event to the registered ILGCloudDownloadServiceCallback clients. The relays are posted
 * through mHandler. At creation, rows still in state 2 are queued again, and a notification
 * appears once the queue goes idle after a completion or failure.
 */
package com.lge.lgcloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.DownloadHistoryDbAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.updown.LGCDownloader;
import com.lge.lgcloud.sdk.utils.Trace;

import java.io.File;
import java.util.List;

public class LGCloudDownloadService extends Service {
	
    /**
     * One fixed id, derived from the class name, shared by showNotification and
     * cancelNotification, so each new notification replaces the last one and a single cancel
     * removes it.
     */
    private static final int NOTIFICATION_ID = LGCloudDownloadService.class.getName().hashCode();
    
    /**
     * A no-argument Handler binds to the Looper of the thread constructing the service, the main
     * thread. Every broadcast Runnable therefore runs there one at a time, which keeps
     * beginBroadcast/finishBroadcast pairs from overlapping.
     */
    private Handler mHandler = new Handler();

    private NotificationManager mNotificationManager;
    private LGCDownloader mDownloader;
    private DownloadHistoryDbAdapter mDbAdapter;
    
	/**
	 * RemoteCallbackList tracks clients by binder, so registering the same callback twice keeps
	 * one entry. It drops clients whose process has died, and register/unregister may be called
	 * from binder threads.
	 */
	private RemoteCallbackList<ILGCloudDownloadServiceCallback> mCallbacks;

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceInterfaceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		mCallbacks = new RemoteCallbackList<ILGCloudDownloadServiceCallback>();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		String account = LGCloudPreferences.getInstance().getLoginAccount(this);
		// The download root includes the login account, so each account gets its own folder. The
		// account is read only here, so a later account change takes effect only when the service
		// is recreated.
		mDownloader = new LGCDownloader(this, 1, FilePathConstSet.DIR_DOWNLOAD_ROOT + account);
		// The delegate is attached before start(), so events raised once the downloader runs
		// already reach this service.
		mDownloader.setDelegate(mDownloaderDelegate);
		mDownloader.start();
		
		// The adapter must exist before addQueueData reads from it.
		mDbAdapter = new DownloadHistoryDbAdapter(this);
		// re-queue the downloads that were waiting
		addQueueData(2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detached first, so nothing the downloader does while stopping calls back into the
		// database, the callbacks or the notification code.
		mDownloader.setDelegate(null);
		mDownloader.stop();
		cancelNotification();
		
		// Unregisters every client and makes later register calls fail, so no broadcast reaches
		// anyone after destruction.
		mCallbacks.kill();
		
		Trace.Error("Download Service Down");
	}
	
	private void addQueueData(int state) {
		// Every row in the given state is enqueued again using its stored remote path and length.
		// The local path add returns is discarded and the rows are left unchanged, so they stay in
		// that state. An empty result enqueues nothing.
		List<HistoryData> datas = mDbAdapter.getAllData(state);
		for(HistoryData data:datas) {
			mDownloader.add(data.getKey(), data.getStoragePath(), data.getFileLength());
		}
	}
	/************************************************************* 
	 * 
	 * Service Callback broadcasts
	 *
	 *************************************************************/
	private void onLoadHistoryList(final List<HistoryData> noneList,
			final List<HistoryData> pauseList, final List<HistoryData> waitList,
			final List<HistoryData> failList, final List<HistoryData> completeList) {
		// Delivers the five lists to every registered client, not only to the one that called
		// loadHistory.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// beginBroadcast takes a snapshot of the clients and returns their count, and
				// finishBroadcast must follow it before the next broadcast can begin. A
				// RemoteException from one client is swallowed so the loop still reaches the rest;
				// with no clients the loop does nothing.
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onLoadHistoryList(noneList, pauseList, waitList, failList, completeList);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}

	private void onEnqueueBroadcast(final String key) {
		// Same posted broadcast pattern as onLoadHistoryList, relaying the enqueue of a key.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onEnqueue(key);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}

	private void onStartDownloadBroadcast(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			    final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
			    for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
			    	try {
			    		final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
			    		callback.onStartDownload(key);
			    	} catch (RemoteException e) { }
			    }
			    mCallbacks.finishBroadcast();
			}
		});
	}
	
	private void onUpdateProgressBroadcast(final String key, final long currentLength, final long totalLength) {
		// Passes the downloader's byte counts through unchanged; clients compute any percentage
		// themselves.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onUpdateProgress(key, currentLength, totalLength);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}
	
	private void onCompleteDownloadBroadcast(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onCompleteDownload(key);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}

	private void onFailDownloadBroadcast(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onFailDownload(key);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}
	
	private void onCancelDownloadBroadcast(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final int MAX_CALLBACKS = mCallbacks.beginBroadcast();
				for (int idx = 0; idx < MAX_CALLBACKS; idx++) {
					try {
						final ILGCloudDownloadServiceCallback callback = mCallbacks.getBroadcastItem(idx);
						callback.onCancelDownload(key);
					} catch (RemoteException e) { }				
				}
				mCallbacks.finishBroadcast();
			}
		});
	}
	
	/*************************************************************
	 * 
	 * Downloader Delegate
	 *
	 *************************************************************/
	private LGCDownloader.LGCDownloaderDelegate mDownloaderDelegate = new LGCDownloader.LGCDownloaderDelegate() {

		@Override
		public void onEnqueue(final String key) {
			onEnqueueBroadcast(key);
		}

		@Override
		public void onStartDownload(final String key) {
			onStartDownloadBroadcast(key);
		}

		@Override
		public void onUpdateProgress(final String key, final long currentLength, final long totalLength) {		
			onUpdateProgressBroadcast(key, currentLength, totalLength);
		}

		@Override
		public void onCompleteDownload(final String key) {
			// Download events for keys with no database row are not relayed to clients, but the
			// idle notification below is still checked.
			final HistoryData data = mDbAdapter.getData(key);
			if (data != null) {
				data.setState(4);
				mDbAdapter.updateData(data);
				
				final File savedFile = new File(data.getLocalPath());
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savedFile.getAbsolutePath())));
				
				onCompleteDownloadBroadcast(key);
			}
			
			// The notification appears only when nothing is downloading any more, so a batch of
			// five downloads raises it once, after the last one finishes.
			if ( mDownloader.isDownloading() == false ) {
				showNotification(getString(R.string.noti_down_content_complete), getString(R.string.noti_down_ticker_complete), true);
			}
		}

		@Override
		public void onFailDownload(final String key) {
			final HistoryData data = mDbAdapter.getData(key);
			if (data != null) {
				// State -1 is the value loadHistory returns in failList. Failure shows the same
				// notification text as completion.
				data.setState(-1);
				mDbAdapter.updateData(data);
				onFailDownloadBroadcast(key);
			}
			
			if ( mDownloader.isDownloading() == false ) {
				showNotification(getString(R.string.noti_down_content_complete), getString(R.string.noti_down_ticker_complete), true);
			}
		}

		@Override
		public void onCancelDownload(final String key) {
			final HistoryData data = mDbAdapter.getData(key);
			if (data != null) {
				// State 1 is what loadHistory returns in pauseList. No notification is shown here;
				// cancel() clears it instead.
				data.setState(1);
				mDbAdapter.updateData(data);
				
				onCancelDownloadBroadcast(key);
			}
		}

	};
	/*************************************************************
	 * 
	 * Service Interface implements. 
	 *
	 *************************************************************/
	private final ILGCloudDownloadServiceInterface.Stub mServiceInterfaceBinder = new ILGCloudDownloadServiceInterface.Stub() {
		
		@Override
		public void loadHistory() throws RemoteException {
			// Five separate queries, one per state code; the results arrive later through each
			// client's onLoadHistoryList callback, not as a return value.
			List<HistoryData> noneList = mDbAdapter.getAllData(0);
			List<HistoryData> pauseList = mDbAdapter.getAllData(1);
			List<HistoryData> waitList = mDbAdapter.getAllData(2);
			List<HistoryData> failList = mDbAdapter.getAllData(-1);
			List<HistoryData> completeList = mDbAdapter.getAllData(4);
			onLoadHistoryList(noneList, pauseList, waitList, failList, completeList);
		}

		@Override
		public String add(String key, String remotePath, String type,
				final long fileLength, final long created, String artist, String title) throws RemoteException {
			// The downloader is asked first because it decides the local path that the row stores
			// and the caller receives.
			final String downloadPath = mDownloader.add(key, remotePath, fileLength);
			HistoryData data = new HistoryData(key);
			data.setState(2);
			data.setLocalPath(downloadPath);
			data.setStoragePath(remotePath);
			data.setFileLength(fileLength);
			data.setCreated(created);
			data.setFileType(type);
			data.setArtist(artist);
			data.setTitle(title);
			// Inserts a new row or updates the existing one, so a key added again keeps a single
			// row, now reset to state 2 with the new metadata.
			if(!mDbAdapter.isExistData(data)) {
				mDbAdapter.insertData(data);
			} else {
				mDbAdapter.updateData(data);
			}
			
			return downloadPath;
		}

		@Override
		public String addPosition(int position, String key, String remotePath,
				String type, final long fileLength, final long created, String artist, String title) throws RemoteException {
			// Like add, but the downloader inserts the item at the given queue position; the
			// database row is built the same way.
			final String downloadPath = mDownloader.add(position, key, remotePath, fileLength);
			HistoryData data = new HistoryData(key);
			data.setState(2);
			data.setLocalPath(downloadPath);
			data.setStoragePath(remotePath);
			data.setFileLength(fileLength);
			data.setCreated(created);
			data.setFileType(type);
			data.setArtist(artist);
			data.setTitle(title);
			if(!mDbAdapter.isExistData(data)) {
				mDbAdapter.insertData(data);
			} else {
				mDbAdapter.updateData(data);
			}
			
			return downloadPath;
		}


		@Override
		public boolean contains(String key) throws RemoteException {
			return mDownloader.contains(key);
		}

		@Override
		public boolean isDownloading() throws RemoteException {
			return mDownloader.isDownloading();
		}

		@Override
		public String getDownloadPath(String remotePath)
				throws RemoteException {
			return mDownloader.getDownloadPath(remotePath);
		}

		@Override
		public void cancel(String key) throws RemoteException {
			// Also removes the notification; cancelAll leaves it in place.
			mDownloader.cancel(key);
			cancelNotification();
		}

		@Override
		public void cancelAll() throws RemoteException {
			mDownloader.cancelAll();
		}

		@Override
		public void registerCallback(ILGCloudDownloadServiceCallback cb)
				throws RemoteException {
			mCallbacks.register(cb);
		}

		@Override
		public void unregisterCallback(ILGCloudDownloadServiceCallback cb)
				throws RemoteException {
			mCallbacks.unregister(cb);
		}
	};

	/*************************************************************
	 * 
	 * Notification Panel Function Implementations.
	 *
	 *************************************************************/
	private void showNotification(String contentText, String ticker,
			boolean autoCancel) {

		Intent intent = new Intent(this, MainActivity.class);
		// Opens MainActivity with COMMAND_OPEN set to 1. Request code 1 with FLAG_UPDATE_CURRENT
		// reuses one PendingIntent and refreshes its extras on each call.
		intent.putExtra("COMMAND_OPEN", 1);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this);
		mNotificationBuilder.setSmallIcon(R.drawable.lg_cloud_icon_notification);
		mNotificationBuilder.setContentTitle(getString(R.string.noti_down_title));
		mNotificationBuilder.setContentIntent(contentIntent);
		mNotificationBuilder.setContentText(contentText);
		mNotificationBuilder.setTicker(ticker);
		mNotificationBuilder.setWhen(System.currentTimeMillis());
		mNotificationBuilder.setAutoCancel(autoCancel);
		// Ongoing is the opposite of autoCancel; both callers in this file pass true, so the
		// notification can be dismissed.
		mNotificationBuilder.setOngoing(!autoCancel);
		
		// Removes any current notification with this id before posting, so the new one is posted
		// fresh rather than changed in place.
		mNotificationManager.cancel(NOTIFICATION_ID);
		mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
	}
	
	private void cancelNotification() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
