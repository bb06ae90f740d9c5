package com.lge.lgcloud.sdk.updown.upload.data;

import com.lge.lgcloud.sdk.constSet.LGCConstSet;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * One file to upload: where it goes in the storage, and what its preparation found, the form URL
 * with its fields for a single POST, or the upload id and the next part (0-based, the number of
 * parts sent) for a file of several parts.
 */
public class XCUploadData {

    private final String mKey;
    private String mUrl;
    private final String mFilePath;
    private final String mFileParamName;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
    private String mStoragePath;
    private int mPartNumber;
    private String mUploadId;

    public XCUploadData(String key, String url, String filePath, String fileParamName) {
        mKey = key;
        mUrl = url;
        mFilePath = filePath;
        mFileParamName = fileParamName;
    }

    public String getKey() {
        return mKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** The name of the form field that carries the file. */
    public String getFileParamName() {
        return mFileParamName;
    }

    /** Adds a form field sent before the file. */
    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public LinkedHashMap<String, String> getParams() {
        return mParams;
    }

    public String getStoragePath() {
        return mStoragePath;
    }

    public void setStoragePath(String storagePath) {
        mStoragePath = storagePath;
    }

    public int getPartNumber() {
        return mPartNumber;
    }

    public void setPartNumber(int partNumber) {
        mPartNumber = partNumber;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadId(String uploadId) {
        mUploadId = uploadId;
    }

    /** The file's parts of PART_SIZE bytes, at least one, so an empty or small file is one POST. */
    public int getTotalPartNumber() {
        long partSize = LGCConstSet.MultiPartUploadSet.PART_SIZE;
        return (int) Math.max(1, (new File(mFilePath).length() + partSize - 1) / partSize);
    }
}
