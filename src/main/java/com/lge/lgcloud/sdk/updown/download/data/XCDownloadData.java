package com.lge.lgcloud.sdk.updown.download.data;

/**
 * One file to download: the local path it is written to, the URL it is read from (set just before
 * the transfer), the caller's object (the storage path) and the expected length.
 */
public class XCDownloadData {

    private final String mKey;
    private final String mPath;
    private String mUrl;
    private Object mObject;
    private long mFileLength;

    public XCDownloadData(String key, String localPath, String url) {
        mKey = key;
        mPath = localPath;
        mUrl = url;
    }

    public String getKey() {
        return mKey;
    }

    public String getPath() {
        return mPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /** The length to report as the total when the server sends none. */
    public long getFileLength() {
        return mFileLength;
    }

    public void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }
}
