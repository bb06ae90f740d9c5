/*
 * Common state for every file shown in a viewer, filled from either a local transfer-history
 * record or a cloud listing entry. Subclasses call one of the two constructors and then set mTitle
 * themselves. The cloud path marks the item as server storage and copies all its meta key/value
 * pairs. The local path keeps the HistoryData instead and leaves the meta map null. The display
 * file name is derived whenever the file path is set.
 */
package com.lge.lgcloud.data.viewer;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public abstract class BaseViewerData implements Serializable {
    private static final long serialVersionUID = -2072227286857199517L;

    private String  mFileNameWithExtension;

    private String  mFilePath;
    protected String  mTitle;
    private boolean mFavorite;
    /**
     * Unboxed from the Integer argument in both constructors, so a null position throws
     * NullPointerException.
     */
    private final int   mOriginPosition;

    private long    mFileLength;
    private long    mCreated;
    private long    mModTime;

    private String  mStoragePath;

    private boolean mServerStorage;

    private HistoryData mHistoryData;
    
    private HashMap<String, String> mMetaMap;

    protected BaseViewerData(HistoryData historyData, Integer aPostion) {
        mStoragePath = historyData.getStoragePath();
        setFilePath(historyData.getLocalPath());

        mFileLength = historyData.getFileLength();
        mCreated = historyData.getCreated();
        // Local records carry no modification time, so the creation time stands in for it.
        mModTime = historyData.getCreated();

        mOriginPosition = aPostion;

        mServerStorage = false;

        mHistoryData = historyData;
    }

    protected BaseViewerData(LGCListData cloudData, Integer aPostion) {
        mStoragePath = cloudData.getName();
        // For cloud items the storage path and the file path are both the entry name.
        setFilePath(mStoragePath);

        mFileLength = cloudData.getFileSize();
        mCreated = cloudData.getCreated();
        mModTime = cloudData.getModTime();

        mFavorite = cloudData.isFavorite();

        mOriginPosition = aPostion;

        mServerStorage = true;
        
        Set<String> metaSet = cloudData.getMetaKeySet();
        // Copies the meta pairs so the map no longer depends on the listing entry.
        mMetaMap = new HashMap<String, String>(metaSet.size());
        
        for (String key : metaSet) {
            mMetaMap.put(key, cloudData.getMetaValue(key));
        }
        
    }
    
    public void setTitle(String item) {
        mTitle = item;
    }
    
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns "" rather than null when no path has been set.
     */
    public String getFilePath() {
        return mFilePath == null ? "" : mFilePath;
    }

    /**
     * Sets the path and recomputes the cached file name, keeping the two consistent.
     */
    public void setFilePath(String path) {
        mFilePath = path;

        mFileNameWithExtension = LGCListUtils.getFileName(mFilePath, true, false);
    }

    public void setStoragePath(String storage_path) {
        mStoragePath = storage_path;
    }

    public String getStoragePath() {
        return mStoragePath;
    }

    public String getFileNameWithExtension() {
        return mFileNameWithExtension;
    }

    public long getCreated() {
        return mCreated;
    }

    public void setFavorite(boolean mFavorite) {
        this.mFavorite = mFavorite;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public int getOriginPosition() {
        return mOriginPosition;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public boolean isServerStorage() {
        return mServerStorage;
    }

    public long getModTime() {
        return mModTime;
    }
    
    /**
     * Null for items built from local history data.
     */
    public HashMap<String, String> getMetaMap() {
        return mMetaMap;
    }
    
    public HistoryData getHistoryData() {
        return mHistoryData;
    }
}
