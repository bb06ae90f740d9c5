/*
 * Wraps an input stream so that one fixed-size part of it is uploaded. The constructor skips ahead
 * by partNumber part sizes, then works out this part's length and the whole stream's length. read
 * passes bytes through and counts them, and each counted byte may trigger a progress report to the
 * delegate, throttled to one every 200 ms. Each report gives the bytes done across all parts so
 * far against the total.
 */
package com.lge.lgcloud.sdk.updown.upload.data;

import com.lge.lgcloud.sdk.updown.upload.XCUploadDelegate;
import com.lge.lgcloud.sdk.utils.Trace;

import java.io.IOException;
import java.io.InputStream;

public class LGMultiPartUploadStream extends InputStream {

    /**
     * Part size in bytes; part n starts at n times this offset.
     */
    private final long mSkipLength = 6291456;
    
    private long lastNotifyTime;
    private int readTotalCnt;

    private InputStream is;
    private XCUploadData uploadData;
    private XCUploadDelegate delegate;

    private long contentLength;

    private long skipLength;
    private long totalContentLength;

    public LGMultiPartUploadStream(InputStream is, int partNumber, XCUploadData uploadData, XCUploadDelegate delegate) {
        this.is = is;
        this.delegate = delegate;
        this.uploadData = uploadData;
        // The int partNumber is promoted to long, so part 2 starts at 2 * 6291456 = 12582912
        // bytes.
        skipLength = (partNumber * mSkipLength);
        lastNotifyTime = 0;
        try {
            is.skip(skipLength);
            int available = is.available();
            Trace.Error("::UPLOAD::");
            Trace.Error("::UPLOAD:: available: "+available);
            // available() is taken as the bytes left after the skip, so the total is the skipped
            // prefix plus that remainder.
            totalContentLength = skipLength + available;
            // Content length is the smaller of the part size and what remains: 2000000 remaining
            // gives 2000000, while 10000000 remaining gives 6291456.
            if (mSkipLength > available) {
                setContentLength(available);
            } else {
                setContentLength(mSkipLength);
            }
        } catch (Exception e) {
            // If skip or available fails, the part cannot be positioned, so construction fails.
            Trace.Error("::UPLOAD:: Exception: "+skipLength);
            throw new IllegalStateException("Unable to position upload part at " + skipLength, e);
        }
        Trace.Error("::UPLOAD:: SkipLength: "+skipLength);
        Trace.Error("::UPLOAD:: totalContentLength: "+totalContentLength);
    }

    public void setContentLength(long length) {
        contentLength = length;
    }
    
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public int read() throws IOException {
        // Interrupting the uploading thread makes the next read fail with an IOException, which
        // aborts the transfer.
        if (Thread.currentThread().isInterrupted()) {
          throw new IOException();
        }

        int res = is.read();
        if (res != -1) {
            readTotalCnt++;
            sendUploadingProgress();
        }
        return res;
    }

    @Override
    public void close() throws IOException {
        is = null;
        delegate = null;
        uploadData = null;
    }

    private void sendUploadingProgress() {

        if (null != delegate) {
            long currentTime = System.currentTimeMillis();
            // lastNotifyTime starts at 0, so the first byte always reports; later bytes report
            // only once more than 200 ms have passed.
            if ((currentTime - lastNotifyTime) > 200) {
                lastNotifyTime = currentTime;
                // Progress counts the skipped earlier parts as done, so 1000 bytes into part 2
                // reports 12583912 against the total.
                delegate.onUpdateProgress(uploadData, readTotalCnt+skipLength, totalContentLength);
            }
        }
    }

}
