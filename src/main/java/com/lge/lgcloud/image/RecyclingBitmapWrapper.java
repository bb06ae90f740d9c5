package com.lge.lgcloud.image;

import android.graphics.Bitmap;

/**
 * A bitmap held by ImageCache. The cache marks it cached on each put and uncached on each removal;
 * once no cache entry holds it any more, its pixels are recycled.
 */
public class RecyclingBitmapWrapper {

	private final Bitmap mBitmap;
	private int mCacheRefCount = 0;

	public RecyclingBitmapWrapper(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Counted, because one wrapper may sit under several keys, and a put that replaces an entry
	 * with the same wrapper first counts it in and then out again.
	 */
	public synchronized void setIsCached(boolean isCached) {
		if (isCached) {
			mCacheRefCount++;
		} else {
			mCacheRefCount--;
			if (mCacheRefCount <= 0 && mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
	}
}
