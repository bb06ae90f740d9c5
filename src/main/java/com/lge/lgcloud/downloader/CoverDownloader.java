package com.lge.lgcloud.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lge.lgcloud.LGCloudApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Album covers for the music player. Cover URLs carry their own token, so covers are kept by
 * track (storage path and creation time) and a track played again keeps the cover it had.
 */
public class CoverDownloader {

	private static final int COVER_CACHE_COUNT = 8;

	private static CoverDownloader sInstance;

	private final LruCache<String, Bitmap> mCoverCache = new LruCache<String, Bitmap>(COVER_CACHE_COUNT);

	public static synchronized CoverDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new CoverDownloader();
		}
		return sInstance;
	}

	/**
	 * Loads synchronously, so it runs on the caller's worker thread, and reports to the listener
	 * on that thread.
	 */
	public void download(Context context, String storagePath, long created, String url, ImageView target,
			OnImageDownloadListener listener) {
		String key = storagePath + "_" + created;
		Bitmap cover = mCoverCache.get(key);
		if (cover == null) {
			cover = ImageLoader.getInstance().loadImageSync(url, LGCloudApplication.getInstance().mDisplayImageOptions);
		}
		if (cover != null) {
			mCoverCache.put(key, cover);
			listener.onLoadingComplete(url, target, cover);
		} else {
			listener.onLoadingFailed(url, target, new FailReason(FailReason.FailType.UNKNOWN, null));
		}
	}

	public interface OnImageDownloadListener {
		public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage);

		public void onLoadingFailed(String imageUri, View view, FailReason failReason);
	}
}
