package com.lge.lgcloud.data.media;

/**
 * One device file of a media group: its absolute path (MediaStore DATA) and size in bytes.
 */
public class MediaItem extends BaseMediaData {
	private static final long serialVersionUID = -3318201597325431189L;

	private String mPath;
	private long mSize;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}
}
