/*
 * Keeps decoded bitmaps, wrapped in RecyclingBitmapWrapper, in an in-memory LRU cache whose budget
 * is a fraction of the VM heap, counted in kilobytes. Each wrapper is flagged as cached when
 * inserted and unflagged when the LRU drops or replaces it, so holders can tell whether the cache
 * still keeps it. Static helpers measure a bitmap's bytes per API level and test whether a bitmap
 * could be reused for a decode.
 */
package com.lge.lgcloud.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * This class holds our bitmap caches (memory).
 */
public class ImageCache {

	private static final String TAG = ImageCache.class.getSimpleName();
	// Default memory cache size in kilobytes
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB

	private LruCache<String, RecyclingBitmapWrapper> mMemoryCache;

	/**
	 * cacheSize is a fraction of the heap: 0.1 with a 64 MB heap (67108864 bytes) gives
	 * round(6710886.4 / 1024) = 6554 KB of budget, which sizeOf is measured against.
	 */
	public ImageCache(float cacheSize) {
		int memCacheSize = Math.round(cacheSize
				* Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, RecyclingBitmapWrapper>(memCacheSize) {

			@Override
			protected void entryRemoved(boolean evicted, String key,
					RecyclingBitmapWrapper oldValue,
					RecyclingBitmapWrapper newValue) {
				
				// LruCache calls this on eviction, explicit removal, evictAll and replacement
				// under the same key.
				oldValue.setIsCached(false);
			};

			@Override
			protected int sizeOf(String key, RecyclingBitmapWrapper value) {
				// Kilobytes match the budget's unit; a bitmap under 1 KB counts as 1 so every
				// entry uses some budget.
				int size = getBitmapSize(value) / 1024;
				return size == 0 ? 1 : size;
			}
		};
	}

	public void addBitmapToCache(String data, RecyclingBitmapWrapper value) {
		// Null keys and values are dropped here because LruCache.put throws on them.
		if (data == null || value == null || mMemoryCache == null) {
			return;
		}

		value.setIsCached(true);
		mMemoryCache.put(data, value);
	}

	public RecyclingBitmapWrapper getBitmapFromMemCache(String data) {
		RecyclingBitmapWrapper memValue = null;

		if (mMemoryCache != null) {
			memValue = mMemoryCache.get(data);
		}

		return memValue;
	}

	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}

	/**
	 * On KitKat and later the allocation can exceed the pixel byte count when a larger bitmap was
	 * reused, so that figure is taken.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static int getBitmapSize(RecyclingBitmapWrapper value) {
		Bitmap bitmap = value.getBitmap();

		// KitKat and above
		if (Utils.hasKitKat()) {
			return bitmap.getAllocationByteCount();
		}

		// HC-MR1
		if (Utils.hasHoneycombMR1()) {
			return bitmap.getByteCount();
		}

		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean canUseForInBitmap(Bitmap candidate,
			BitmapFactory.Options targetOptions) {

		if (!Utils.hasKitKat()) {
			// Before KitKat the sizes must match exactly and inSampleSize
			// must be 1.
			return candidate.getWidth() == targetOptions.outWidth
					&& candidate.getHeight() == targetOptions.outHeight
					&& targetOptions.inSampleSize == 1;
		} else {

			// From Android 4.4 (KitKat) onward we can re-use if the byte size
			// of the new bitmap is smaller than the reusable bitmap candidate
			// allocation byte count.
			int width = targetOptions.outWidth / targetOptions.inSampleSize;
			int height = targetOptions.outHeight / targetOptions.inSampleSize;
			int byteCount = width * height
					* getBytesPerPixel(candidate.getConfig());
			return byteCount <= candidate.getAllocationByteCount();
		}

	}

	/**
	 * Any config not matched below, including null, counts as 1 byte per pixel.
	 */
	private static int getBytesPerPixel(Bitmap.Config config) {
		if (config == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (config == Bitmap.Config.RGB_565) {
			return 2;
		} else if (config == Bitmap.Config.ARGB_4444) {
			return 2;
		} else if (config == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		return 1;
	}

}
