/*
 * Pairs a local file path with the remote storage path it will be uploaded to. The object passes
 * through a Parcel by serializing itself whole, which CREATOR reads back and casts.
 */
package com.lge.lgcloud.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class LGCUploadData implements Serializable, Parcelable {

	/**
	 * Serial Number.
	 */
	private static final long serialVersionUID = -3558466050044634300L;

	public static final Parcelable.Creator<LGCUploadData> CREATOR = new Parcelable.Creator<LGCUploadData>() {

		@Override
		public LGCUploadData createFromParcel(Parcel in) {
			return (LGCUploadData) in.readSerializable();
		}

		@Override
		public LGCUploadData[] newArray(int size) {
			return new LGCUploadData[size];
		}
	};

	private String mStoragePath;
	private String mFilePath;

	public LGCUploadData(String storagePath, String filePath) {
		File f = new File(filePath);
		String name = null;
		try {
			name = f.getName();
		} catch (Exception e) {
		}
		// The local file's last path segment is appended directly, with no separator added, so
		// storagePath is expected to end with one: /docs/ and /sdcard/a.jpg give /docs/a.jpg.
		mStoragePath = storagePath + name;
		mFilePath = filePath;
	}

	public String getStoragePath() {
		return mStoragePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
