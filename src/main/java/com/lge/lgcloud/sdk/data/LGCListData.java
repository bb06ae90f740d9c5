/*
 * Describes one stored file built from an XML element whose child elements are name/value pairs.
 * Six known names are lifted into typed fields, and every other pair goes into a metadata map that
 * the iterator and lookup methods expose. Equality and hashing depend only on the name and file
 * size, through an MD5 hash of the two. The object is passed through a Parcel by serializing
 * itself whole, which CREATOR reads back.
 */
package com.lge.lgcloud.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.lgcloud.sdk.encrypt.MD5Hash;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LGCListData implements Parcelable, Serializable {

	private static final long serialVersionUID = -7449209096736468873L;
	public static final String INTENT_FILTER = LGCListData.class.getName();
	public static final String INTENT_FILTER_LIST = LGCListData.class.getName() + "_LIST";

	/**
	 * Rebuilds an instance by reading back the Serializable that writeToParcel stored, so the two
	 * must stay paired; there is no field-by-field parcel layout.
	 */
	public static final Parcelable.Creator<LGCListData> CREATOR = new Parcelable.Creator<LGCListData>() {

		@Override
		public LGCListData createFromParcel(Parcel in) {
			return (LGCListData) in.readSerializable();
		}

		@Override
		public LGCListData[] newArray(int size) {
			return new LGCListData[size];
		}
	};

	/**
	 * Holds every child pair whose name is not one of the six known names; the known ones live
	 * only in their own fields.
	 */
	private HashMap<String, String> mMetaDataMap;

	private String mName;
	private long mModTime;
	private long mCreated;
	private long mFileSize;
	private String mType;
	private String mStatus;

	private boolean isFavorite;

	/**
	 * Used by newInstance to make an empty record that is filled through the setters; the map is
	 * created here so the metadata accessors also work on that empty record.
	 */
	protected LGCListData() {
		mMetaDataMap = new HashMap<String, String>();
	}

	public LGCListData(XMLElement xml) {
		mName = xml.getAttribute("origin");
		// A null origin attribute falls back to the name attribute, so origin wins when both are
		// present.
		if (mName == null)
			mName = xml.getAttribute("name");

		int size = xml.getChildSize();

		mMetaDataMap = new HashMap<String, String>(size);
		for (int i = 0; i < size; i++) {
			XMLElement element = xml.getChild(i);
			String name = element.getAttribute("name");
			String value = element.getAttribute("value");

			// Times are sent in seconds and stored in milliseconds
			if ("modtime".equalsIgnoreCase(name)) {
				// A value of 1500 seconds becomes 1500000 milliseconds; the -1 fallback would come
				// out as -1000.
				mModTime = LGCConvertUtils.convertToLong(value, -1L) * 1000L;
			} else if ("created".equalsIgnoreCase(name)) {
				mCreated = LGCConvertUtils.convertToLong(value, -1L) * 1000L;
			} else if ("size".equalsIgnoreCase(name)) {
				// Size is kept as sent, without the seconds-to-milliseconds scaling applied to the
				// two times.
				mFileSize = LGCConvertUtils.convertToLong(value, 0L);
			} else if ("type".equalsIgnoreCase(name)) {
				mType = value;
			} else if ("status".equalsIgnoreCase(name)) {
				mStatus = value;
			} else if ("favorite".equalsIgnoreCase(name)) {
				// Only the text true, in any letter case, gives true; anything else, including a
				// null value, gives false.
				isFavorite = Boolean.parseBoolean(value);
			} else {
				// Names are compared case-insensitively above but stored here exactly as sent; a
				// repeated name overwrites the earlier value.
				mMetaDataMap.put(name, value);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof LGCListData) {
			LGCListData obj = (LGCListData) o;
			// Two records count as equal when their hash codes match, so only name and file size
			// decide it; type, times, status and metadata are ignored.
			if (obj.hashCode() == hashCode()) {
				ret = true;
			} else {
				ret = false;
			}
		}

		return ret;
	}

	@Override
	public int hashCode() {
		// For name a.txt and size 12 this hashes the string "a.txt - 12" with MD5Hash and takes
		// the hash code of the result. Renaming through setName changes this value, so a record
		// should not be renamed while it sits in a hash-based collection.
		return MD5Hash.hash(getName() + " - " + getFileSize()).hashCode();
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * File的名称.
	 * 
	 * @return file名
	 */
	public String getName() {
		return mName;
	}

	public void setModTime(long modTime) {
		this.mModTime = modTime;
	}

	/**
	 * 最近更新日期
	 * 
	 * @return 最近更新日期
	 */
	public long getModTime() {
		return mModTime;
	}

	/**
	 * File的Size.
	 * 
	 * @return File的Size
	 */
	public long getFileSize() {
		return mFileSize;
	}

	public void setCreated(long created) {
		this.mCreated = created;
	}

	/**
	 * File创建日期
	 * 
	 * @return 创建日期
	 */
	public long getCreated() {
		return mCreated;
	}

	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * File的类型.
	 * 
	 * @return file类型
	 */
	public String getType() {
		return mType;
	}

	/**
	 * 状态
	 * 
	 * @return 状态
	 */
	public String getStatus() {
		return mStatus;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Favorite标志
	 * 
	 * @return Favorite标志
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * The iterator runs over the live map entries, so removing through it removes metadata from
	 * this record.
	 */
	public Iterator<Map.Entry<String, String>> iterator() {
		return mMetaDataMap.entrySet().iterator();
	}

	public Set<String> getMetaKeySet() {
		return mMetaDataMap.keySet();
	}

	public String getMetaValue(String key) {
		return mMetaDataMap.get(key);
	}

	/**
	 * 获取Meta Data的数量
	 * 
	 * @return Meta Data的数量
	 */
	public int length() {
		return mMetaDataMap.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, metadata map included, goes in as one Serializable; CREATOR reads it
		// back and casts it.
		dest.writeSerializable(this);
	}

	/**
	 * Gives a record with no name, zero times and size, and an empty metadata map.
	 */
	public static LGCListData newInstance() {
		return new LGCListData();
	}

}
