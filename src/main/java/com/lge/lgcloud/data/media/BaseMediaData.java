package com.lge.lgcloud.data.media;

import android.net.Uri;

import com.lge.lgcloud.image.loader.IMediaThumbnail;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A device media group or item read from MediaStore. Type is 1 image, 2 audio or 3 video. Two
 * entries of the same class are equal when type and id match, which the loaders use to drop
 * repeated rows. The thumbnail path is kept as a string so a picker result stays serializable.
 */
public class BaseMediaData implements Serializable, IMediaThumbnail {
	private static final long serialVersionUID = 4415637260930425712L;

	public static final String INTENT_FILER_LIST = BaseMediaData.class.getName() + "_LIST";

	private long mId;
	private String mName;
	private int mType;
	private String mThumbnailPath;
	private HashMap<String, String> mMetaMap = new HashMap<String, String>();

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public Uri getThumbnailPath() {
		return mThumbnailPath == null ? null : Uri.parse(mThumbnailPath);
	}

	public void setThumbnailPath(Uri thumbnailPath) {
		mThumbnailPath = thumbnailPath == null ? null : thumbnailPath.toString();
	}

	public void addMeta(String key, String value) {
		mMetaMap.put(key, value);
	}

	/**
	 * The THUMBNAIL_ID meta entry when the loader set one (a video bucket's first video, an
	 * image bucket's newest photo), else the entry's own id.
	 */
	@Override
	public long getThumbnailId() {
		String thumbnailId = mMetaMap.get("THUMBNAIL_ID");
		return thumbnailId == null ? mId : Long.parseLong(thumbnailId);
	}

	/**
	 * The ORIENTATION meta entry in degrees; only images carry one.
	 */
	@Override
	public int getRotate() {
		String orientation = mMetaMap.get("ORIENTATION");
		return orientation == null ? 0 : Integer.parseInt(orientation);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		BaseMediaData other = (BaseMediaData) o;
		return other.mType == mType && other.mId == mId;
	}

	@Override
	public int hashCode() {
		return (int) (mId ^ (mId >>> 32)) * 31 + mType;
	}
}
