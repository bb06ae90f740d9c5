package com.lge.lgcloud.sdk.updown.exception;

import java.io.IOException;

/**
 * Thrown from a transfer's stream when its thread was interrupted, that is, when the transfer was
 * cancelled.
 */
public class XCCancelException extends IOException {

    private static final long serialVersionUID = 1L;

    public XCCancelException(String message) {
        super(message);
    }
}
