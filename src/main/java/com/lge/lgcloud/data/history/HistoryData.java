/*
 * Describes one transfer history entry identified by a string key: its paths, file type, state,
 * size, creation time, multipart upload details and media metadata, all set through plain
 * accessors. Identity rests on the key alone, so equals and hashCode treat two entries with the
 * same key as one whatever their other fields hold. The entry crosses process boundaries by
 * writing itself as a Serializable into a Parcel, and serves as an IMediaThumbnail by deriving a
 * media type from its file type string and using its MediaStore id as the thumbnail id.
 */
package com.lge.lgcloud.data.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lge.lgcloud.constSet.ConstSet;
import com.lge.lgcloud.image.loader.IMediaThumbnail;

import java.io.Serializable;

public class HistoryData implements Serializable, Parcelable, IMediaThumbnail {

    private static final long serialVersionUID = -8579410699667726521L;
    private String mKey;
    private String mStoragePath;
    private String mLocalPath;
    private String mFileType;
    private int mState;
    private long mFileLength;
    private long mCreated;
    private int mPartNum;
    private String mUploadId;
    /**
     * HistoryDataComparator sorts entries by this value.
     */
    private int mId;
    private boolean mUploadData;
    private String mArtist;
    private String mTitle;
    private long mMediaStoreId;

    /**
     * Equals this class's fully qualified name.
     */
    public static final String INTENT_FILTER = HistoryData.class.getName();

    /**
     * Every entry starts in HistoryState.NONE (0); other fields keep Java defaults until set.
     */
    public HistoryData(String key) {
        mKey = key;
        mState = ConstSet.HistoryState.NONE;
    }

    @Override
    public boolean equals(Object o) {
        // Only the keys are compared; a null or non-HistoryData argument gives false.
        boolean result = false;
        if (o instanceof HistoryData) {
            HistoryData data = (HistoryData) o;
            result = this.mKey.equals(data.getKey());
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes only the key, with 0 for a null key, so hashing agrees with equals and entries
        // behave correctly as HashMap or HashSet keys.
        return mKey == null ? 0 : mKey.hashCode();
    }

    /**
     * @return the id
     */
    public int getId() {
        return mId;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * @return the storagePath
     */
    public String getStoragePath() {
        return mStoragePath;
    }

    /**
     * @param storagePath the storagePath to set
     */
    public void setStoragePath(String storagePath) {
        this.mStoragePath = storagePath;
    }

    /**
     * @return the localPath
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    /**
     * @return the state
     */
    public int getState() {
        return mState;
    }

    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * @return the fileLength
     */
    public long getFileLength() {
        return mFileLength;
    }

    /**
     * @param fileLength the fileLength to set
     */
    public void setFileLength(long fileLength) {
        this.mFileLength = fileLength;
    }

    /**
     * @return the created
     */
    public long getCreated() {
        return mCreated;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(long created) {
        this.mCreated = created;
    }

    public void setPartNum(int partNum) {
        mPartNum = partNum;
    }

    public int getPartNum() {
        return mPartNum;
    }

    public void setUploadId(String id) {
        mUploadId = id;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadData(boolean isData) {
        this.mUploadData = isData;
    }

    public boolean isUploadData() {
        return mUploadData;
    }

    public boolean supportThumbnail() {
        // Matching ignores case, so "Image" or "VIDEO" both count; the file type must be set
        // before this call because it is dereferenced directly.
        String type = getFileType();
        return type.equalsIgnoreCase("image") || type.equalsIgnoreCase("video");
    }

    public void setArtist(String artistName) {
        this.mArtist = artistName;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mMediaStoreId = mediaStoreId;
    }

    public long getMediaStoreId() {
        return mMediaStoreId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Hands the whole object to Java serialization, so every non-transient field travels and
        // serialVersionUID must match between writer and reader.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<HistoryData> CREATOR = new Parcelable.Creator<HistoryData>() {

        public HistoryData createFromParcel(Parcel p) {
            // Reads back the serialized object written by writeToParcel and casts it.
            return (HistoryData) p.readSerializable();
        }

        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };

    @Override
    public int getType() {
        // The file type must be set first; matching ignores case, so "Video" yields 3, and any
        // other string, including an empty one, reaches the -1 branch.
        String type = getFileType();
        int typeNum = -1;

        // 1: image, 3: video, 2: audio, -1: unknown
        if (type.equalsIgnoreCase("image")) {
            typeNum = 1;
        } else if (type.equalsIgnoreCase("video")) {
            typeNum = 3;
        } else if (type.equalsIgnoreCase("audio")) {
            typeNum = 2;
        } else {
            typeNum = -1;
        }

        return typeNum;
    }

    @Override
    public int getRotate() {
        // Always reports no rotation.
        return 0;
    }

    @Override
    public long getThumbnailId() {
        // Reuses the MediaStore id, which stays 0 until setMediaStoreId is called.
        return getMediaStoreId();
    }

    @Override
    public Uri getThumbnailPath() {
        // Always returns null; this class keeps no thumbnail Uri.
        return null;
    }
}
