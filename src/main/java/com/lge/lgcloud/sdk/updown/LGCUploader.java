/*
 * Queues files for upload through a multi-worker upload manager and prepares each one on the
 * worker before transfer. Files over the size limit go as multipart uploads. Their upload id and
 * part number are passed in by the caller and reported back, so a later add can resume them.
 * Smaller files get a single post URL and form fields. A map from key to upload data holds the
 * items in flight and is guarded by mWorkLock together with the manager. On COMPLETE the server is
 * told the file has loaded before the caller hears of success.
 */
package com.lge.lgcloud.sdk.updown;

import android.content.Context;

import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCPosterData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCInitiateMultipartUploadResponse;
import com.lge.lgcloud.sdk.response.storage.LGCPosterResponse;
import com.lge.lgcloud.sdk.updown.upload.XCMultiUploadDelegate;
import com.lge.lgcloud.sdk.updown.upload.XCMultiUploadManager;
import com.lge.lgcloud.sdk.updown.upload.data.XCUploadData;
import com.lge.lgcloud.sdk.updown.upload.data.XCUploadEnum;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.sdk.utils.Trace;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class LGCUploader {

	public static interface LGCUploaderDelegate {

		public void onUpdateProgress(String key, long curr, long total);

		public void onStartUpload(String key);

		public void onCompleteUpload(String key);

		public void onFailUpload(String key);

		public void onCancelUpload(String key);

		public void onEnqueue(String key);

		public void onChangePartNumber(String key, int partNumber);

		public void onCompletePartInit(String key, String uploadId);
		/**
		 * Occurs when an uploading file with same name exists in cloud server
		 */
		public void onAlreadyUploadedFile(String key);
		/**
		* Occurs when the user's cloud storage has not enough space for the file.
		*/
		public void onNotEnoughStorage(String key);
	}

	// ===========================================================
	// FIELD
	// ===========================================================

	private Context mContext;
	private LGCStorageApi mLGCStorageApi;

	private XCMultiUploadManager mUploadManager;
	private HashMap<String, XCUploadData> mUploadDataMap;

	/**
	 * True between start and stop. Both are synchronized, so the manager is started or stopped
	 * only once per transition.
	 */
	private boolean mWoking;

	/**
	 * Guards mUploadDataMap together with the manager's queue, so adds, cancels and removals by
	 * callbacks do not interleave.
	 */
	private final Object mWorkLock;

	private LGCUploaderDelegate mDelegate;

	// ===========================================================
	// CONSTRUCT
	// ===========================================================

	public LGCUploader(Context context, int uploaderCnt) {

		this.mContext = context;
		this.mUploadManager = new XCMultiUploadManager(this.mUploadDelegate, uploaderCnt);
		this.mUploadDataMap = new HashMap<String, XCUploadData>();

		this.mLGCStorageApi = new LGCStorageApi(context);

		this.mWorkLock = new Object();
	}

	// ===========================================================
	// METHODS
	// ===========================================================

	public synchronized void start() {

		if (false == this.mWoking) {
			this.mWoking = true;
			this.mUploadManager.start(this.mContext);
		}
	}

	public synchronized void stop() {

		if (true == this.mWoking) {
			this.mWoking = false;
			this.mUploadManager.stop();
		}
	}

	public boolean isWorking() {

		return this.mWoking;
	}

	public boolean isUploading() {

		return this.mUploadManager.isUploading();
	}

	/**
	 * When partNumber is not below the data's total part count (e.g. 3 of 3), every part is
	 * already sent, so completion is reported at once and nothing is queued. Otherwise the item
	 * enters the map and the queue under one lock.
	 */
	public void add(String key, String storagePath, String path, String uploadId, int partNumber) {

		XCUploadData data = new XCUploadData(key, null, path, "file");
		data.setStoragePath(storagePath);
		data.setPartNumber(partNumber);
		data.setUploadId(uploadId);
		Trace.Debug("Added: " + path);

		int currPartNumber = partNumber;
		int totalPartNumber = data.getTotalPartNumber();

		if (currPartNumber >= totalPartNumber) {

			if (this.mDelegate != null) {
				this.mDelegate.onCompleteUpload(key);
			}

		} else {

			synchronized (this.mWorkLock) {
				this.mUploadDataMap.put(key, data);
				this.mUploadManager.add(data);
			}
		}
	}

	/**
	 * Same as the other add, except start is passed to the manager's positional add and the path
	 * is not logged.
	 */
	public void add(int start, String key, String storagePath, String path, String uploadId, int partNumber) {

		XCUploadData data = new XCUploadData(key, null, path, "file");
		data.setStoragePath(storagePath);
		data.setPartNumber(partNumber);
		data.setUploadId(uploadId);

		int currPartNumber = data.getPartNumber();
		int totalPartNumber = data.getTotalPartNumber();

		if (currPartNumber >= totalPartNumber) {

			if (this.mDelegate != null) {
				this.mDelegate.onCompleteUpload(key);
			}

		} else {

			synchronized (this.mWorkLock) {
				this.mUploadDataMap.put(key, data);
				this.mUploadManager.add(start, data);
			}
		}
	}

	public int getQueueCount() {

		synchronized (this.mWorkLock) {
			return this.mUploadManager.size();
		}
	}

	public void cancel(String key) {

		synchronized (this.mWorkLock) {
			this.mUploadManager.cancel(key);
			this.mUploadDataMap.remove(key);
		}
	}

	public void cancelAll() {

		synchronized (this.mWorkLock) {
			// Keys are copied first so the loop never walks the live key set while cancels may
			// remove entries.
			String[] itemKey = this.mUploadDataMap.keySet().toArray(new String[0]);
			for (String key : itemKey) {
				this.mUploadManager.cancel(key);
			}
			this.mUploadDataMap.clear();
		}
	}

	public void setDelegate(LGCUploaderDelegate delegate) {

		this.mDelegate = delegate;
	}

	private XCMultiUploadDelegate mUploadDelegate = new XCMultiUploadDelegate() {

		@Override
		public void onUpdateProgress(String key, long curr, long total) {

			if (LGCUploader.this.mDelegate != null) {
				LGCUploader.this.mDelegate.onUpdateProgress(key, curr, total);
			}
		}

		@Override
		public boolean onPreExecuteInBackground(XCUploadData data) {
			final XCUploadData multipartData = data;
			final String storagePath = multipartData.getStoragePath();
			final long length = new File(data.getFilePath()).length();

			try {
				// Files larger than 6 MB are uploaded in parts
				if (length > 6291456L) {
					String uploadId = multipartData.getUploadId();
					// A missing id or part 0 starts a new multipart upload, with the size sent in
					// KiB (e.g. 10,485,760 bytes becomes 10240). The new id goes to the caller to
					// keep for resuming.
					if (uploadId == null || uploadId.trim().length() == 0 || multipartData.getPartNumber() == 0) {

						LGCInitiateMultipartUploadResponse response = LGCUploader.this.mLGCStorageApi.initiateMultipartUploadSync(
								storagePath, true, length / 1024, false, false);
						
						if (!response.isSuccess()) {
							processFailResponse(response, data.getKey());
							return false;
						}

						uploadId = response.getUploadId();
						multipartData.setUploadId(uploadId);

						if (LGCUploader.this.mDelegate != null) {
							LGCUploader.this.mDelegate.onCompletePartInit(data.getKey(), uploadId);
						}

					} else {

						// With a saved id and a nonzero part number, listing the parts checks that
						// the server still knows the id before resuming.
						LGCResponse response = LGCUploader.this.mLGCStorageApi.listPartsSync(storagePath, uploadId);
						if (response.isSuccess()) {
							// nothing to do
						} else {
							// The saved id is no longer usable, so a new upload is started from the
							// first part and the delegate gets the new id to keep.
							response = LGCUploader.this.mLGCStorageApi.initiateMultipartUploadSync(storagePath, true, length / 1024,
									false, false);
							if (!response.isSuccess()) {
								processFailResponse(response, data.getKey());
								return false;
							}

							// The cast holds because this response came from
							// initiateMultipartUploadSync.
							uploadId = ((LGCInitiateMultipartUploadResponse) response).getUploadId();
							multipartData.setUploadId(uploadId);
							multipartData.setPartNumber(0);

							if (LGCUploader.this.mDelegate != null) {
								LGCUploader.this.mDelegate.onCompletePartInit(data.getKey(), uploadId);
							}
						}
					}
					
				} else {
					
					// For a single-request upload, the response supplies the URL and the form
					// fields, each added as a parameter. The size is in KiB here too, so a file
					// under 1024 bytes is sent as 0.
					final LGCPosterResponse response = LGCUploader.this.mLGCStorageApi.posterSync(storagePath, false, length / 1024, false,
							false);
					if (response.isSuccess()) {
						data.setUrl(response.getUrl());
						Iterator<LGCPosterData> it = response.iterator();
						while (it.hasNext()) {
							final LGCPosterData posterData = it.next();
							data.addParam(posterData.getName(), posterData.getValue());
					    }
					
					} else {
						processFailResponse(response, data.getKey());
						return false;
					}
				}
			} catch (InterruptedException e) {
				// Only a cancel interrupts the worker, so the item ends as cancelled.
				synchronized (mWorkLock) {
					mUploadDataMap.remove(data.getKey());
				}

				if (mDelegate != null) {
					mDelegate.onCancelUpload(data.getKey());
				}
				return false;
			} catch (Exception e) {
				// Any other error ends the item as a general failure after logging.
				Trace.Error("LGCUploader: " + e.toString());
				synchronized (mWorkLock) {
					mUploadDataMap.remove(data.getKey());
				}

				if (mDelegate != null) {
					mDelegate.onFailUpload(data.getKey());
				}
				return false;
			}

			return true;
		}

		// Completion is handled in the COMPLETE state, which also confirms with the server.
		@Override
		public void onCompleteUpload(String key, String xmlResponse) {
			// nothing to do
		}

		@Override
		public void onFailUpload(String key, Exception e) {
			
			Trace.Error(e.toString());
		}

		@Override
		public void onChangePartNumber(String key, int partNumber) {
			if (mDelegate != null) {
				mDelegate.onChangePartNumber(key, partNumber);
			}
		}

		@Override
		public void onChangeState(String key, XCUploadEnum.XCUploadState state) {

			switch (state) {
			case READY:
				if (mDelegate != null) {
					mDelegate.onEnqueue(key);
				}
				break;
				
			case START:
				if (mDelegate != null) {
					mDelegate.onStartUpload(key);
				}
				break;
				
			case COMPLETE:
				XCUploadData data = null;
				synchronized (mWorkLock) {
					// Removing the data under the lock makes this the item's single completion
					// path. If the data is already gone, e.g. after cancel, break leaves the
					// switch without calling the server or the delegate.
					data = mUploadDataMap.remove(key);

					if (null == data) {
						break;
					}
				}

				try {
					// Reports the storage path with the current time in milliseconds. A
					// non-success answer is thrown so it shares the failure branch, and an
					// interrupt is reported as a cancel.
					final LGCResponse res = mLGCStorageApi.loadedSync(data.getStoragePath(), System.currentTimeMillis());
					if (res.isSuccess()) {
						if (mDelegate != null) {
							mDelegate.onCompleteUpload(key);
						}
					} else {
						throw new Exception("loaded fail");
					}

				} catch (InterruptedException e) {
					if (mDelegate != null) {
						mDelegate.onCancelUpload(key);
					}
				} catch (Exception e) {
					if (mDelegate != null) {
						mDelegate.onFailUpload(key);
					}
				}
				break;
				
			case CANCEL:
				synchronized (mWorkLock) {
					mUploadDataMap.remove(key);
				}

				if (mDelegate != null) {
					mDelegate.onCancelUpload(key);
				}
				break;
				
			case FAIL:
				synchronized (mWorkLock) {
					mUploadDataMap.remove(key);
				}

				if (mDelegate != null) {
					mDelegate.onFailUpload(key);
				}
				break;
			}
		}
	};

	/**
	 * Prefers the detail text and falls back to the general message when the detail is empty; both
	 * known messages are matched ignoring case. Every branch removes the key from the map, then
	 * calls exactly one delegate method.
	 */
	private void processFailResponse(LGCResponse response, String key) {
		final String errorMsg = response.getMessageDetail();
		final String errorMessage = StringUtils.isEmpty(errorMsg)? response.getMessage() : errorMsg;
		
		if("File already exists".equalsIgnoreCase(errorMessage)) {
			synchronized (this.mWorkLock) {
				this.mUploadDataMap.remove(key);
			}

			if (this.mDelegate != null) {
				this.mDelegate.onAlreadyUploadedFile(key);
			}
			
		} else if("User exceeded storage size".equalsIgnoreCase(errorMessage)) {
			synchronized (this.mWorkLock) {
				this.mUploadDataMap.remove(key);
			}

			if (this.mDelegate != null) {
				this.mDelegate.onNotEnoughStorage(key);
			}
			
		} else {
			synchronized (this.mWorkLock) {
				this.mUploadDataMap.remove(key);
			}

			if (this.mDelegate != null) {
				this.mDelegate.onFailUpload(key);
			}
		}	
	}
}
