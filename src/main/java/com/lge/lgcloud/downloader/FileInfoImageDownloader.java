package com.lge.lgcloud.downloader;

/**
 * Downloader of the file information icon. Its callers only take the instance; the images
 * themselves load through ImageUtil.displayImageLoad.
 */
public class FileInfoImageDownloader {

	private static FileInfoImageDownloader sInstance;

	public static synchronized FileInfoImageDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new FileInfoImageDownloader();
		}
		return sInstance;
	}
}
