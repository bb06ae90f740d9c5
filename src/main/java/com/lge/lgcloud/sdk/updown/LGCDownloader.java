/*
 * Wraps a multi-worker download manager. add turns a cloud storage path into a timestamped local
 * file path and queues the item under a caller key. Before each transfer, the inner delegate asks
 * the storage API for a download URL using the stored storage path. State changes are then
 * forwarded to the caller's delegate. A key set mirrors queued keys so that cancelAll can cancel
 * them, and keys leave it on completion, cancellation, failure or cancelAll.
 */
package com.lge.lgcloud.sdk.updown;

import android.content.Context;

import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.storage.LGCGetterResponse;
import com.lge.lgcloud.sdk.updown.download.XCMultiDownloadDelegate;
import com.lge.lgcloud.sdk.updown.download.XCMultiDownloadManager;
import com.lge.lgcloud.sdk.updown.download.data.XCDownloadData;
import com.lge.lgcloud.sdk.updown.download.data.XCDownloadEnum;
import com.lge.lgcloud.sdk.utils.Trace;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

public class LGCDownloader {

	public static interface LGCDownloaderDelegate {

		/**
		 * Occurs when download progress is changed
		 */
		public abstract void onUpdateProgress(String key, long currentlyReceived, long totalReceived);

		/**
		 * Occurs when enqueued download is started
		 */
		public abstract void onStartDownload(String key);

		/**
		 * Occurs when download is completed
		 */
		public abstract void onCompleteDownload(String key);

		/**
		 * Occurs when download is failed
		 */
		public abstract void onFailDownload(String key);

		/**
		 * Occurs when download is cancelled
		 */
		public abstract void onCancelDownload(String key);

		/**
		 * Occurs when download data is enqueued
		 */
		public abstract void onEnqueue(String key);
	}

	// ===========================================================
	// FIELD
	// ===========================================================

	private LGCStorageApi mLGCStorageApi;
	private String mBaseDirPath;
	private XCMultiDownloadManager mDownloadManager;
	/**
	 * Holds keys added and not yet finished, cancelled or failed. Only cancelAll reads it;
	 * contains asks the manager instead.
	 */
	private HashSet<String> mKeySet;
	private LGCDownloaderDelegate mDelegate;

	// ===========================================================
	// CONSTRUCT
	// ===========================================================

	public LGCDownloader(Context context, int downloaderCnt, String basePath) {

		this.mBaseDirPath = basePath;
		// mDownloadDelegate has a field initializer, which Java runs before this constructor body,
		// so the manager receives a non-null delegate.
		this.mDownloadManager = new XCMultiDownloadManager(this.mDownloadDelegate, downloaderCnt);
		this.mKeySet = new HashSet<String>();

		this.mLGCStorageApi = new LGCStorageApi(context);
	}

	// ===========================================================
	// METHODS
	// ===========================================================

	public void start() {

		this.mDownloadManager.start();
	}

	public void stop() {

		this.mDownloadManager.stop();
	}

	public boolean isDownloading() {

		return mDownloadManager.isDownloading();
	}

	/**
	 * The storage path is kept as the item's object so the background step can fetch its URL.
	 * Returns the local path the file will be written to.
	 */
	public String add(String key, String storagePath, long size) {

		String path = getDownloadPath(storagePath);
		XCDownloadData data = new XCDownloadData(key, path, null);
		data.setObject(storagePath);
		data.setFileLength(size);
		this.mKeySet.add(key);
		this.mDownloadManager.add(data);
		return path;
	}

	/**
	 * Same as the other add, except start is passed to the manager's positional add.
	 */
	public String add(int start, String key, String storagePath, long size) {

		String path = getDownloadPath(storagePath);
		XCDownloadData data = new XCDownloadData(key, path, null);
		data.setObject(storagePath);
		data.setFileLength(size);
		this.mKeySet.add(key);
		this.mDownloadManager.add(start, data);
		return path;
	}

	/**
	 * Calendar months start at 0, hence the +1. Each time field is padded to two digits, and the
	 * name is the text after the last slash, or the whole path if it has none. For example,
	 * a/b/photo.jpg at month 3, day 5, 9:07 gives base/<year>/03/05/09/07/photo.jpg.
	 */
	public String getDownloadPath(String storagePath) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String name = storagePath.substring(storagePath.lastIndexOf("/") + 1, storagePath.length());
		String path = String.format(Locale.ENGLISH, "%s/%02d/%02d/%02d/%02d/%02d/%s", this.mBaseDirPath, year, month, day, hour, minute,
				name);
		return path;
	}

	public void cancel(String key) {

		this.mDownloadManager.cancel(key);
		this.mKeySet.remove(key);
	}

	public void cancelAll() {

		// Iterates a snapshot because CANCEL callbacks remove keys from this same set.
		String[] itemKey = this.mKeySet.toArray(new String[0]);
		for (String key : itemKey) {
			this.mDownloadManager.cancel(key);
		}
		this.mKeySet.clear();
	}

	public boolean contains(String key) {

		return this.mDownloadManager.contains(key);
	}

	public void setDelegate(LGCDownloaderDelegate delegate) {

		this.mDelegate = delegate;
	}

	/**
	 * Bridges manager callbacks to the caller's delegate. Each forward checks for null because
	 * setDelegate may never have been called.
	 */
	private XCMultiDownloadDelegate mDownloadDelegate = new XCMultiDownloadDelegate() {

		@Override
		public void onUpdateProgress(String key, long currentlyReceived, long totalReceived) {

			if (mDelegate != null) {
				mDelegate.onUpdateProgress(key, currentlyReceived, totalReceived);
			}
		}

		@Override
		public void onPreExecuteInBackground(XCDownloadData data) {

			// Runs in the background before the transfer. On an unsuccessful or failed lookup the
			// URL is left as it was and the error is logged; an interrupt is passed back to the thread.
			final String path = data.getObject().toString();
			try {
				// On success the item's URL is replaced with the one returned for the storage
				// path.
				LGCGetterResponse response = LGCDownloader.this.mLGCStorageApi.getterSync(path, false);
				if (response.isSuccess()) {
					data.setUrl(response.getUrl());
				}

			} catch (InterruptedException e) {
				
				Trace.Error(e.toString());
				Thread.currentThread().interrupt();

			} catch (Exception e) {
				
				Trace.Error(e.toString());
			} 
		}

		// Only logs the exception; the caller's onFailDownload is called from the FAIL state
		// instead.
		@Override
		public void onFailDownload(String key, Exception e) {
			
			Trace.Error(e.toString());
		}

		@Override
		public void onChangeState(String key, XCDownloadEnum.XCDownloadState state) {

			// COMPLETE, CANCEL and FAIL end an item, so they drop its key from the set before
			// notifying. READY and START only forward.
			switch (state) {
			case READY:
				if (mDelegate != null) {
					mDelegate.onEnqueue(key);
				}
				break;
				
			case START:
				if (mDelegate != null) {
					mDelegate.onStartDownload(key);
				}
				break;
				
			case COMPLETE:
				mKeySet.remove(key);
				if (mDelegate != null) {
					mDelegate.onCompleteDownload(key);
				}
				break;
				
			case CANCEL:
				mKeySet.remove(key);
				if (mDelegate != null) {
					mDelegate.onCancelDownload(key);
				}
				break;
				
			case FAIL:
				mKeySet.remove(key);
				if (mDelegate != null) {
					mDelegate.onFailDownload(key);
				}
				break;
			}
		}
	};
}
