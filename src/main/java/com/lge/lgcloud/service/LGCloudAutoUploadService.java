/*
 * Scans the device media store for photos and videos, records each match as a row in an upload
 * history database, and feeds pending rows to an LGCUploader while relaying its events to bound
 * clients. Scans run one at a time on a dedicated HandlerThread. They are triggered by the startup
 * migration thread, by media-store changes and by setting broadcasts. A second thread polls about
 * every five seconds and hands rows to the uploader. Uploader events return through a delegate
 * that rewrites each row's state code and then broadcasts to the registered callbacks on the main
 * thread. The volatile mAutoUploadEnable flag is recomputed from preferences, Wi-Fi and battery,
 * and it decides whether polling enqueues anything.
 */
package com.lge.lgcloud.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.AutoUploadHistoryDbAdapter;
import com.lge.lgcloud.encrypt.MD5Hash;
import com.lge.lgcloud.manager.AutoUploadMigrationer;
import com.lge.lgcloud.preference.AutoUploadPreferences;
import com.lge.lgcloud.receiver.BatteryReceiver;
import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.updown.LGCUploader;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.utils.NetworkUtil;

import java.io.File;
import java.util.List;

public class LGCloudAutoUploadService extends Service {
	/**
	 * The media observer registers on these roots with descendants included, so a change under any
	 * item URI also queues a scan.
	 */
	public final static Uri IMAGE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public final static Uri VIDEO_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Used as the sort clause for both scans; the order only decides which insert happens first,
	 * since each row is checked for existence before insertion.
	 */
	public final static String DEFAULT_SORT_ORDER_IMAGE = "upper(_id) ASC";
	public final static String DEFAULT_SORT_ORDER_VIDEO = "upper(_id) ASC";
	
	/**
	 * Written by updateAutoUploadState and the option receiver from different threads and read by
	 * the poll loop, hence volatile; false stops new rows from being handed to the uploader but
	 * does not itself cancel uploads already queued.
	 */
	private volatile boolean mAutoUploadEnable = false;
	/**
	 * Cleared in onDestroy so the poll loop's while condition fails.
	 */
	private volatile boolean mServiceStart = false;
	private ContentResolver mContentResolver;
	private MediaLibraryObserver mMediaObserver;
	
	private RemoteCallbackList<ILGCloudAutoUploadServiceCallback> mCallbacks;
	private AutoUploadHistoryDbAdapter mDbAdapter;
	/**
	 * Created during field initialization, so it posts to the looper of the thread constructing
	 * the service, the main thread; all client broadcasts and the option receiver run there.
	 */
	private Handler mHandler = new Handler();
	private BatteryReceiver mBatteryReceiver;
	private WifiStateReceiver mWifiStateReceiver;
	/**
	 * Start date for the "now" start option when preferences hold no date; set in onCreate and
	 * replaced on the observer thread after each option change.
	 */
	private volatile long mOptionChangeTime;
	
	private Thread mUploadPoolLoopThread;
	/**
	 * Started once from onCreate; after migration returns it drops scan messages queued meanwhile,
	 * such as those from media changes, and posts a single scan.
	 */
	private Thread mObserverLoopThread = new Thread() {
		public void run() {
			new AutoUploadMigrationer(LGCloudAutoUploadService.this).doMigration();
			
			mObserverHandler.removeCallbacksAndMessages(null);
			mObserverHandler.obtainMessage().sendToTarget();
		}
	};
	
	private BroadcastReceiver mOptionChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Drops queued scans, blocks polling, and cancels then restarts the uploader so
			// nothing queued under the old settings keeps running.
			mObserverHandler.removeCallbacksAndMessages(null);
			mAutoUploadEnable = false;
			mUploader.cancelAll();
			mUploader.start();
			
			// Captured on the main thread at receipt, before the deferred runnable runs, so the
			// new "now" start point is the moment the setting changed.
			final long changeTime = System.currentTimeMillis();
			// Scans run on the observer thread, so rows that a running scan adds under the old
			// options are deleted after it ends, before the new scan.
			mObserverHandler.post(new Runnable() {
				@Override
				public void run() {
					mAutoUploadEnable = false;
					mDbAdapter.deleteByState(0);
					mOptionChangeTime = changeTime;
				}
			});
			// Queued after the runnable above, so the rescan sees the new change time and a table
			// without state 0 rows.
			mObserverHandler.obtainMessage().sendToTarget();

		}
	};
	
	private LGCUploader mUploader;
	private Runnable mUploadPoolLoop = new Runnable() {
		
		@Override
		public void run() {
			while(mServiceStart) {
				
				Trace.Debug("AutoUpload Loop: " + mAutoUploadEnable);
				
				// Refills only when auto upload is allowed, the uploader is running and its queue
				// has drained, so each pass adds at most one batch.
				if(mAutoUploadEnable && mUploader.isWorking() && mUploader.getQueueCount() == 0) {
					List<HistoryData> hData = mDbAdapter.getDataLimit(0, 10);
					
					for(HistoryData data : hData) {
						String localPath =  data.getLocalPath();
						String storagePath = data.getStoragePath();
						String uploadId = data.getUploadId();
						int partNum = data.getPartNum();
						
						// Rechecked per row because another thread can clear the flag or stop the
						// uploader while the batch is being added; skipped rows stay in the
						// database for a later pass.
						if(mAutoUploadEnable && mUploader.isWorking()) {
							mUploader.add(data.getKey(), storagePath, localPath, uploadId, partNum);
						}
					}
					
					// Clients receive the whole fetched batch, including rows skipped by the check
					// above, and also receive it when the batch is empty.
					sendOnAppendToDb(hData);
				}
				
				// An interrupt from onDestroy during the sleep ends the loop at once instead of
				// waiting for the flag check.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};
	
	/**
	 * Maps uploader events onto row states: 2 queued, 3 uploading, 4 done or already uploaded, -1
	 * failed, 1 cancelled, -2 out of storage. Apart from progress, every handler reloads the row
	 * by key. A row in state 5 is never changed and gets no broadcast. An unknown key skips the
	 * write, but the broadcast still goes out where the handler sends one.
	 */
	private LGCUploader.LGCUploaderDelegate mUploaderDelegate = new LGCUploader.LGCUploaderDelegate() {
		@Override
		public void onEnqueue(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				// Returning here for state 5 also suppresses the client callback, so frozen rows
				// stay silent.
				if(data.getState() == 5) {
					return;
				}
				
				data.setState(2);
				mDbAdapter.updateData(data);
			}
			
			sendOnEnqueue(key);
		}
		
		@Override
		public void onStartUpload(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				data.setState(3);
				mDbAdapter.updateData(data);
			}
			
			sendOnStartUpload(key);
		}
		
		@Override
		public void onUpdateProgress(String key, long currentLength,
				long totalLength) {
			// Progress touches no row; each uploader report is only forwarded.
			sendOnUpdateProgress(key, currentLength, totalLength);
		}
		
		@Override
		public void onCompletePartInit(String key, String uploadId) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				// Kept in the row so addQueueData and the poll loop pass it back to uploader.add
				// when the row is queued again.
				data.setUploadId(uploadId);
				mDbAdapter.updateData(data);
			}
		}
		
		@Override
		public void onChangePartNumber(String key, int partNumber) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				// Saved on every part change so a requeued row hands its latest part number to
				// uploader.add.
				data.setPartNum(partNumber);
				mDbAdapter.updateData(data);
			}
		}
		
		@Override
		public void onCompleteUpload(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				data.setState(4);
				mDbAdapter.updateData(data);
			}
			
			sendOnCompleteUpload(key);
		}
		
		@Override
		public void onFailUpload(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				// State -1 rows are the first group that startUpload queues again.
				data.setState(-1);
				mDbAdapter.updateData(data);
			}
			
			sendOnFailUpload(key);
		}
		
		@Override
		public void onCancelUpload(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				// State 1 rows are queued again by startUpload, after the failed ones.
				data.setState(1);
				mDbAdapter.updateData(data);
			}
			
			sendOnCancelUpload(key);
		}
		
		@Override
		public void onAlreadyUploadedFile(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				// Treated as success: the same state 4 and the same completion callback as
				// onCompleteUpload.
				data.setState(4);
				mDbAdapter.updateData(data);
			}
			
			sendOnCompleteUpload(key);
		}
		
		@Override
		public void onNotEnoughStorage(String key) {
			HistoryData data = mDbAdapter.getData(key);
			
			if(data != null) {
				
				if(data.getState() == 5) {
					return;
				}
				
				data.setState(-2);
				mDbAdapter.updateData(data);
			}
			
			sendOnNotEnoughStorage(key);
		}
	};
	
	private ILGCloudAutoUploadServiceInterface.Stub mAutoUploadServiceInterface = new ILGCloudAutoUploadServiceInterface.Stub() {

		@Override
		public void cancelAll() throws RemoteException {
			mUploader.cancelAll();
		}

		@Override
		public void cancel(String key) throws RemoteException {
			mUploader.cancel(key);
		}

		@Override
		public void registerCallback(ILGCloudAutoUploadServiceCallback cb)
				throws RemoteException {
			mCallbacks.register(cb);
		}

		@Override
		public void unregisterCallback(ILGCloudAutoUploadServiceCallback cb)
				throws RemoteException {
			mCallbacks.unregister(cb);
		}

		@Override
        public void startUpload() throws RemoteException {
            // Requeueing happens only on a stopped uploader; a call while it is working does
            // nothing.
            if (!mUploader.isWorking()) {

                List<HistoryData> failDatas = mDbAdapter
                        .getAllData(-1);
                List<HistoryData> pauseDatas = mDbAdapter
                        .getAllData(1);
                List<HistoryData> enQueueDatas = mDbAdapter
                        .getAllData(2);

				// Rows are handed over in this order: failed, then cancelled, then those recorded
				// as enqueued; start follows the adds.
				addQueueData(failDatas);
				addQueueData(pauseDatas);
				addQueueData(enQueueDatas);
			
				mUploader.start();
			}
		}

		@Override
        public void stopUpload() throws RemoteException {
			if(mUploader.isWorking()) {
				mUploader.cancelAll();
				mUploader.stop();
			}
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
	 * Field initializers run in textual order, so this thread exists before mObserverHandler below
	 * asks for its looper; declaring it after that field would leave it null there.
	 */
	private final HandlerThread mObserverHandlerThread = startObserverHandlerThread();
	
	private static HandlerThread startObserverHandlerThread() {
		HandlerThread thread = new HandlerThread("ObserverHandlerThread#");
		thread.start();
		return thread;
	}
	
	/**
	 * Handles every scan request: each message, whatever it contains, triggers one full scan of
	 * the enabled media types and then recomputes the upload gate.
	 */
	private Handler mObserverHandler = new Handler(mObserverHandlerThread.getLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Checks the interrupt flag of the handler thread itself; when set, the looper quits
			// instead of scanning.
			if (Thread.currentThread().isInterrupted()) {
				Looper.myLooper().quit();
			} else {
				if(AutoUploadPreferences.getInstance().isAutoUploadEnabled(LGCloudAutoUploadService.this)) {
					int targetOpt = AutoUploadPreferences.getInstance().getTargetOption(LGCloudAutoUploadService.this);
					
					// target option: 1 = photo and video, 2 = photo only, 3 = video only
					boolean videoEnable = (1 == targetOpt || 3 == targetOpt);
					boolean photoEnable = (1 == targetOpt || 2 == targetOpt);
					
					if(photoEnable) {
						loadImageMediaData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().build());
					}
					
					if(videoEnable) {
						loadVideoMediaData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().build());
					}
					
				} else {
					Trace.Debug("AutoUpload disabled");
				}
				
				// Runs even when auto upload is off, so the gate is also cleared in that case.
				updateAutoUploadState();	
			}
			
			// Returning false lets Handler.handleMessage run as well; it is not overridden here.
			return false;
		}
	});
	
	@Override
	public IBinder onBind(Intent intent) {
		return mAutoUploadServiceInterface;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// ignored because all work starts in onCreate.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mCallbacks = new RemoteCallbackList<ILGCloudAutoUploadServiceCallback>();
		mDbAdapter = new AutoUploadHistoryDbAdapter(this);
		
		// Built with the observer handler, so onChange is delivered on the scan thread.
		mMediaObserver = new MediaLibraryObserver(mObserverHandler);
		mContentResolver = getContentResolver();
		
		mBatteryReceiver = new BatteryReceiver(new BatteryReceiver.IBatteryChangeDelegate() {
			
			@Override
			public void onBatteryStateChange() {
				updateAutoUploadState();
			}
		});
		
		IntentFilter batteryChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Battery and Wi-Fi broadcasts only recompute the gate; they never start a scan.
		registerReceiver(mBatteryReceiver, batteryChangeFilter);
		
		mWifiStateReceiver = new WifiStateReceiver();
		IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(mWifiStateReceiver, filter);
		
		registerMediaObservers();
		
		// register option change receiver
		IntentFilter optionChangeFilter = new IntentFilter("ACTION_SET_SETTING");
		// Only senders holding this permission reach the receiver, and its onReceive runs through
		// mHandler on the main thread.
		registerReceiver(mOptionChangeReceiver, optionChangeFilter, LGCConstSet.ActionSet.PERMISSION_BROADCAST, mHandler);
		
		// Set before the poll thread starts so its first while check passes.
		mServiceStart = true;
		mUploadPoolLoopThread = new Thread(mUploadPoolLoop, "UploadPoolThread#");
		mUploadPoolLoopThread.start();
		
		// Until an option change, the "now" start point is the moment the service was created.
		mOptionChangeTime = System.currentTimeMillis();
		
		mObserverLoopThread.start();
		
		mUploader = new LGCUploader(this, 1);
		// The delegate is set before startUpload below, so queue events from the first requeue
		// already update rows.
		mUploader.setDelegate(mUploaderDelegate);
		
		try {
			// A direct call on the local stub, not through binder; if the new uploader reports it
			// is not working, failed, cancelled and enqueued rows from earlier runs are queued
			// again.
			mAutoUploadServiceInterface.startUpload();
		} catch (RemoteException e) { }
	}
	
	@Override
	public void onDestroy() {
		// After kill, broadcasts still posted to mHandler find no registered clients.
		mCallbacks.kill();
		mServiceStart = false;
		
		if(mUploader != null) {
			mUploader.cancelAll();
			mUploader.stop();
		}
		
		// Joining ensures the poll loop has exited, so it cannot use mUploader after the field is
		// set to null below.
		if(mUploadPoolLoopThread != null) {
			mUploadPoolLoopThread.interrupt();
			try {
				mUploadPoolLoopThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		mUploader = null;
		
		unregisterMediaObservers();
		
		unregisterReceiver(mWifiStateReceiver);
		unregisterReceiver(mBatteryReceiver);
		
		// Any exception from this unregister call is swallowed, including the
		// IllegalArgumentException Android raises for a receiver that is not registered.
		try {
			unregisterReceiver(mOptionChangeReceiver);
		} catch(Exception e) {}
		
		// Pending scans are dropped before the looper quits, and the migration thread receives an
		// interrupt.
		mObserverHandler.removeCallbacksAndMessages(null);
		mObserverLoopThread.interrupt();
		mObserverHandlerThread.quit();
		
		super.onDestroy();
	}
	
	private void registerMediaObservers() {
		// One observer instance covers both roots, so the single unregister call in
		// unregisterMediaObservers removes both registrations.
		getContentResolver().registerContentObserver(IMAGE_CONTENT_URI, true, mMediaObserver);
		getContentResolver().registerContentObserver(VIDEO_CONTENT_URI, true, mMediaObserver);
	}
	
	private void unregisterMediaObservers() {
		if(mMediaObserver != null) {
			getContentResolver().unregisterContentObserver(mMediaObserver);
			// Nulled so a second call does nothing.
			mMediaObserver = null;
		}
	}
	
	private void addQueueData(List<HistoryData> datas) {
		// Passes each row's saved upload id and part number, so requeued rows carry their
		// multipart progress to the uploader.
		for(HistoryData data : datas) {
			mUploader.add(data.getKey(), data.getStoragePath(), data.getLocalPath(), 
					data.getUploadId(), data.getPartNum());
		}
	}
	
	private void loadImageMediaData(Uri loadUri) {
		Cursor cursor = null;
		try {
			int startOpt = AutoUploadPreferences.getInstance().getStartOption(this);
			StringBuffer whereValue = new StringBuffer();
			
			// Start option 2 adds no date filter. Option 1 uses the stored "now" date, or
			// mOptionChangeTime when that date is -1. Any other value uses the custom start date.
			if(2 != startOpt) {
				long startDate = -1;
				
				if(1 == startOpt) {
					startDate = AutoUploadPreferences.getInstance().getNowDate(this);
					if(startDate == -1) {
						// first auto upload time set
						startDate = mOptionChangeTime;
					}
				} else {
					// DATE CUSTOM
					startDate = AutoUploadPreferences.getInstance().getStartCustomDate(this);
				}
				
				whereValue.append(ImageColumns.DATE_TAKEN);
				// Example: option 1, no stored date and mOptionChangeTime T give the filter
				// "datetaken > T AND _size > 0".
				whereValue.append(" > ").append(startDate);
				
				whereValue.append(" AND ");
			}
			
			whereValue.append(ImageColumns.SIZE);
			whereValue.append(" > ").append(0); // > zero byte
			
			// A null projection returns every column, and the selection has no arguments because
			// the values are inlined.
			cursor = mContentResolver.query(loadUri, null, 
					whereValue.toString(), null, DEFAULT_SORT_ORDER_IMAGE);
			
			if (cursor.isClosed() || (cursor.getCount() <= 0)) {
				return;
			}
			
			while (cursor.moveToNext()) {
				long date = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_TAKEN));
				int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
				long size = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
				String path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
				String title = cursor.getString(cursor.getColumnIndex(ImageColumns.TITLE));
				
				if(path == null) {
					continue;
				}
				
				File f = new File(path);
				
				String localPath = f.getAbsolutePath();
				// The remote path keeps only the file name under one folder, so same-named files
				// from different directories share a storage path.
				String stPath = "/My Mobile Gallery/" + f.getName();
				// The key mixes path and date taken, so the same path with a new date taken
				// produces a new row.
				String key = MD5Hash.hash(path + date);
				
				HistoryData data = new HistoryData(key);
				data.setStoragePath(stPath);
				data.setLocalPath(localPath);
				data.setTitle(title);
				data.setFileLength(size);
				data.setCreated(date);
				data.setPartNum(0);
				data.setUploadData(true);
				data.setState(0);
				data.setFileType("image");
				data.setMediaStoreId(id);
				
				// Rows the adapter reports as existing are not touched, so a rescan does not reset
				// their state.
				if(mDbAdapter.isExistData(data) == false) {
					// first insert history data from media content.
					mDbAdapter.insertData(data);
				}
			}
			
		} catch (Exception e) {
			// Any exception, one from a null cursor included, ends the scan quietly; rows already
			// inserted stay.
			;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Follows loadImageMediaData with video columns and sort order; the differences are the extra
	 * skip and the fields left unset below.
	 */
	private void loadVideoMediaData(Uri loadUri) {
		Cursor cursor = null;
		try {
			int startOpt = AutoUploadPreferences.getInstance().getStartOption(this);
			StringBuffer whereValue = new StringBuffer();
			
			if(2 != startOpt) {
				long startDate = -1;
				
				if(1 == startOpt) {
					startDate = AutoUploadPreferences.getInstance().getNowDate(this);
					if(startDate == -1) {
						// first auto upload time set
						startDate = mOptionChangeTime;
					}
				} else {
					// DATE CUSTOM
					startDate = AutoUploadPreferences.getInstance().getStartCustomDate(this);
				}
				
				whereValue.append(VideoColumns.DATE_TAKEN);
				whereValue.append(" > ").append(startDate);
				
				whereValue.append(" AND ");
			}
			
			whereValue.append(VideoColumns.SIZE);
			whereValue.append(" > ").append(0); // > zero byte
			
			cursor = mContentResolver.query(loadUri, null, 
					whereValue.toString(), null, DEFAULT_SORT_ORDER_VIDEO);
			
			if (cursor.isClosed() || (cursor.getCount() <= 0)) {
				return;
			}
			
			while (cursor.moveToNext()) {
				long date = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_TAKEN));
				int id = cursor.getInt(cursor.getColumnIndex(VideoColumns._ID));
				long size = cursor.getLong(cursor.getColumnIndex(VideoColumns.SIZE));
				String path = cursor.getString(cursor.getColumnIndex(VideoColumns.DATA));
				String title = cursor.getString(cursor.getColumnIndex(VideoColumns.TITLE));
				
				// Also skips paths that LGCListUtils.isNotSupportTsFile flags.
				if(path == null || LGCListUtils.isNotSupportTsFile(path)) {
					continue;
				}
				
				File f = new File(path);
				
				String localPath = f.getAbsolutePath();
				String stPath = "/My Mobile Gallery/" + f.getName();
				String key = MD5Hash.hash(path + date);
				
				HistoryData data = new HistoryData(key);
				data.setStoragePath(stPath);
				data.setLocalPath(localPath);
				data.setTitle(title);
				data.setFileLength(size);
				data.setCreated(date);
				data.setPartNum(0);
				// Unlike the image scan, the upload-data flag and the media store id are not set
				// on video rows.
				data.setState(0);
				data.setFileType("video");
				
				if(mDbAdapter.isExistData(data) == false) {
					// first insert history data from media content.
					mDbAdapter.insertData(data);
				}
			}
			
		} catch (Exception e) {
			;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * The result is enabled && (!onlyWifi || wifiConnected) && batteryOk; for example, enabled
	 * with Wi-Fi only and no Wi-Fi gives false whatever the battery says. Callers on several
	 * threads each write their own result into the volatile flag.
	 */
	private void updateAutoUploadState() {
		boolean isAutoEnabled = AutoUploadPreferences.getInstance().isAutoUploadEnabled(this);
		boolean onlyWifi = AutoUploadPreferences.getInstance().isOnlyWifi(this);
		boolean batteryEnabled = false;
		
		boolean connectedWifi = NetworkUtil.isWifiConnection(this);
		batteryEnabled = mBatteryReceiver.isAutoUploadEnable(this);

		if(isAutoEnabled) {
			if(onlyWifi) {
				isAutoEnabled = connectedWifi;
			}
			
			if(isAutoEnabled) {
				isAutoEnabled = batteryEnabled;
			}
		}
		
		mAutoUploadEnable = isAutoEnabled;
		

	}
	
	private class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any Wi-Fi state broadcast triggers a recompute; the intent contents are not read.
			updateAutoUploadState();
		}
	}

	
	private class MediaLibraryObserver extends ContentObserver {
		public MediaLibraryObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			// Each notification posts another scan and nothing merges them, so a burst of media
			// inserts queues one scan per notification.
			mObserverHandler.obtainMessage().sendToTarget();
			
			super.onChange(selfChange);
		}
	}
	
	private void sendOnEnqueue(final String key) {
		// Posted to mHandler so broadcasts run one at a time on the main thread. beginBroadcast
		// and finishBroadcast must pair, which is why finally is used. A RemoteException from one
		// client ends the loop, so later clients miss that event.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onEnqueue(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
	
	private void sendOnStartUpload(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onStartUpload(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
	
	private void sendOnUpdateProgress(final String key, final long currentLength, final long totalLength){
		// Called for every uploader progress report, so each report posts one main-thread
		// runnable.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onUpdateProgress(key, currentLength, totalLength);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private void sendOnCompleteUpload(final String key) {
		// Used both for real completion and for files the uploader reports as already uploaded.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onCompleteUpload(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
	
	private void sendOnFailUpload(final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onFailUpload(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
	
	private void sendOnNotEnoughStorage(final String key){
		// Sent after the row moves to state -2, unless the row was in state 5.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onNotEnoughStorage(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private void sendOnCancelUpload(final String key){
		// Sent after the row moves to state 1, where startUpload will pick it up again.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for(int i = 0; i < count; ++i) {
						mCallbacks.getBroadcastItem(i).onCancelUpload(key);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
	
	private void sendOnAppendToDb(final List<HistoryData> appendList) {
		// Carries the batch the poll loop fetched, in the order the adapter returned it.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					final int count = mCallbacks.beginBroadcast();
					for( int i = 0; i < count; ++i ) {
						mCallbacks.getBroadcastItem(i).onAppendToDb(appendList);
					}
				} catch(RemoteException e) {
				} finally {
					mCallbacks.finishBroadcast();
				}
			}
		});
	}
}
