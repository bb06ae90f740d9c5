package com.lge.lgcloud.sdk.updown.download.data;

/**
 * Lifecycle states of a download.
 */
public class XCDownloadEnum {

    public enum XCDownloadState {
        READY,
        START,
        COMPLETE,
        CANCEL,
        FAIL
    }
}
