package com.lge.lgcloud.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lge.lgcloud.LGCloudApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.alralia.view.widget.PositionData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image helpers: asynchronous URL loads through Universal Image Loader with the application's
 * display options, local file decodes, and the original-size preview URLs already fetched for
 * cloud files (written from worker threads, read on the UI thread).
 */
public class ImageUtil {

	/** Smallest side, in pixels, that a list thumbnail is decoded to at least. */
	private static final int THUMB_SIZE = 128;

	private static final Map<String, String> sOriginImageUrlMap = new ConcurrentHashMap<String, String>();

	public static void displayImageLoad(String url, ImageView view) {
		displayImageLoad(url, view, 0);
	}

	/**
	 * defaultResId, when not 0, shows while loading and for an empty URL or a failed load; such
	 * calls come from list and grid cells and use the thumbnail options.
	 */
	public static void displayImageLoad(String url, ImageView view, int defaultResId) {
		LGCloudApplication application = LGCloudApplication.getInstance();
		DisplayImageOptions options = application.mDisplayImageOptions;
		if (defaultResId != 0) {
			options = new DisplayImageOptions.Builder().cloneFrom(application.mDisplayImageOptionsThumbnail)
					.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId).build();
		}
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * Decodes a local image for the full-screen viewer, halved when the file is large.
	 */
	public static Bitmap getBitmapScale(String localPath) {
		return new PositionData(0, localPath).getImageBitmap();
	}

	/**
	 * Decodes a local image down-sampled by powers of two while both sides stay at least
	 * THUMB_SIZE; null when the file can't be decoded.
	 */
	public static Bitmap getBitmapThumbScale(String localPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(localPath, options);
	}

	public static void putOriginImageUrl(String filePath, String url) {
		sOriginImageUrlMap.put(filePath, url);
	}

	public static boolean containOriginImageKey(String filePath) {
		return sOriginImageUrlMap.containsKey(filePath);
	}

	public static String getOriginImageUrl(String filePath) {
		return sOriginImageUrlMap.get(filePath);
	}
}
