package com.lge.lgcloud.sdk.updown.download;

import com.lge.lgcloud.sdk.updown.download.data.XCDownloadData;
import com.lge.lgcloud.sdk.updown.download.data.XCDownloadEnum;

/**
 * What XCMultiDownloadManager reports about each item; every call but READY's, and a queued
 * item's CANCEL, comes from a worker thread.
 */
public interface XCMultiDownloadDelegate {

    void onUpdateProgress(String key, long currentlyReceived, long total);

    /** Runs on the worker before the transfer and sets the URL to fetch; none is a failure. */
    void onPreExecuteInBackground(XCDownloadData data);

    void onFailDownload(String key, Exception e);

    void onChangeState(String key, XCDownloadEnum.XCDownloadState state);
}
