package com.lge.lgcloud.sdk.updown.upload;

import com.lge.lgcloud.sdk.updown.upload.data.XCUploadData;
import com.lge.lgcloud.sdk.updown.upload.data.XCUploadEnum;

/**
 * What XCMultiUploadManager reports about each item; every call but READY's, and a queued
 * item's CANCEL, comes from a worker thread.
 */
public interface XCMultiUploadDelegate {

    void onUpdateProgress(String key, long curr, long total);

    /**
     * Prepares the item on its worker before the transfer; false drops it, its failure or
     * cancel being already reported.
     */
    boolean onPreExecuteInBackground(XCUploadData data);

    void onCompleteUpload(String key, String xmlResponse);

    void onFailUpload(String key, Exception e);

    void onChangePartNumber(String key, int partNumber);

    void onChangeState(String key, XCUploadEnum.XCUploadState state);
}
