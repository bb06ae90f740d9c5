/*
 * Holds two enums: upload methods POST and PUT, and upload states from NONE through FAIL.
 */
package com.lge.lgcloud.sdk.updown.upload.data;

public class XCUploadEnum {

    public enum XCUploadMethod {
        POST,
        PUT
    }
    
    public enum XCUploadState {
        NONE,
        READY,
        START,
        CANCEL,
        COMPLETE,
        FAIL,
    }

}
