package com.lge.lgcloud.image.loader;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads device thumbnails of IMediaThumbnail items off the main thread: MediaStore image (1) and
 * video (3) thumbnails by thumbnail id, and audio (2) album art from its (small) file. load, cancelLoad
 * and release are called on the main thread; a result lands only on a view whose request is
 * still the latest one for it.
 */
public class MediaThumbnailLoader {

	private static MediaThumbnailLoader sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, Request> mRequestMap = new HashMap<ImageView, Request>();
	private ExecutorService mExecutor;

	public static synchronized MediaThumbnailLoader getInstance() {
		if (sInstance == null) {
			sInstance = new MediaThumbnailLoader();
		}
		return sInstance;
	}

	/**
	 * Clears the view and loads the item's thumbnail into it, replacing any pending request of
	 * that view.
	 */
	public void load(IMediaThumbnail media, ImageView view) {
		cancelLoad(view);
		view.setImageDrawable(null);
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(2);
		}
		Request request = new Request(media, view);
		mRequestMap.put(view, request);
		request.mFuture = mExecutor.submit(request);
	}

	public void cancelLoad(ImageView view) {
		Request request = mRequestMap.remove(view);
		if (request != null) {
			request.mFuture.cancel(false);
		}
	}

	/**
	 * Drops every pending request and stops the workers; the next load starts new ones.
	 */
	public void release() {
		for (Request request : mRequestMap.values()) {
			request.mFuture.cancel(false);
		}
		mRequestMap.clear();
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	private static Bitmap loadThumbnail(ContentResolver resolver, IMediaThumbnail media) {
		Bitmap bitmap = null;
		switch (media.getType()) {
		case 1:
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, media.getThumbnailId(),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			if (bitmap != null && media.getRotate() != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(media.getRotate());
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			break;
		case 2:
			Uri path = media.getThumbnailPath();
			if (path != null) {
				bitmap = BitmapFactory.decodeFile(path.getPath());
			}
			break;
		case 3:
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, media.getThumbnailId(),
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			break;
		default:
			break;
		}
		return bitmap;
	}

	private class Request implements Runnable {
		private final IMediaThumbnail mMedia;
		private final ImageView mView;
		private final ContentResolver mResolver;
		private Future<?> mFuture;

		Request(IMediaThumbnail media, ImageView view) {
			mMedia = media;
			mView = view;
			mResolver = view.getContext().getContentResolver();
		}

		@Override
		public void run() {
			final Bitmap bitmap = loadThumbnail(mResolver, mMedia);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mRequestMap.get(mView) == Request.this) {
						mRequestMap.remove(mView);
						if (bitmap != null) {
							mView.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
	}
}
