package com.lge.lgcloud.sdk.updown.upload;

import com.lge.lgcloud.sdk.updown.upload.data.XCUploadData;

/**
 * Progress of one transfer, reported by its stream against the whole file.
 */
public interface XCUploadDelegate {

    void onUpdateProgress(XCUploadData data, long current, long total);
}
