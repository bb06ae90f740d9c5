package com.lge.lgcloud.downloader;

/**
 * Downloader of the gallery grid thumbnails. Its callers only take the instance; the images
 * themselves load through ImageUtil.displayImageLoad.
 */
public class ListThumbnailDownloader {

	private static ListThumbnailDownloader sInstance;

	public static synchronized ListThumbnailDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new ListThumbnailDownloader();
		}
		return sInstance;
	}
}
