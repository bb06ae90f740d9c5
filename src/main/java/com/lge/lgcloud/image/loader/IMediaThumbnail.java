/*
 * Read-only view of a media thumbnail: id, rotation, type and content Uri.
 */
package com.lge.lgcloud.image.loader;

import android.net.Uri;

public interface IMediaThumbnail {
	
	long getThumbnailId();
	int getRotate();
	int getType();
	Uri getThumbnailPath();
}
