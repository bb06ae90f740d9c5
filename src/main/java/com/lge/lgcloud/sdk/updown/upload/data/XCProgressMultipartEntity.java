/*
 * Extends the httpmime multipart entity so that writing it reports progress. writeTo wraps the
 * target stream in a counting stream that forwards every array write and adds its length to a
 * running total. At most every 200 ms it passes that total and the entity's content length to the
 * listener. The counting stream also turns thread interruption into an XCCancelException before
 * anything is written.
 */
package com.lge.lgcloud.sdk.updown.upload.data;

import com.lge.lgcloud.sdk.updown.exception.XCCancelException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class XCProgressMultipartEntity extends MultipartEntity {

    private XCProgressListener mListener;

    public XCProgressMultipartEntity(final XCProgressListener listener) {
        super();
        this.mListener = listener;
    }

    public XCProgressMultipartEntity(final HttpMultipartMode mode) {
        super(mode);
    }

    public XCProgressMultipartEntity(HttpMultipartMode mode,final String boundary, final Charset charset) {
        super(mode, boundary, charset);
    }

    public void setProgressListener(XCProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        long contentsLength = getContentLength();
        // The listener is passed on without a null check and the counting stream calls it
        // directly, so one must be set, through the first constructor or setProgressListener,
        // before writing.
        super.writeTo(new XCCountingOutputStream(outstream, contentsLength, mListener));
    }

    public static interface XCProgressListener {
        void transferred(long completed, long total);
    }

    public static class XCCountingOutputStream extends FilterOutputStream {

        private final XCProgressListener listener;
        private long transferred;
        private long contentLength;
        private long lastNotifyTime;

        public XCCountingOutputStream(final OutputStream out, long contentLength, final XCProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.contentLength = contentLength;
            this.lastNotifyTime = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {

            if (Thread.currentThread().isInterrupted()) {
                throw new XCCancelException("Thread Interrupt");
            }

            // Bytes are written before they are counted, so a failed write is never reported as
            // transferred.
            out.write(buffer, offset, length);

            transferred += length;

            long currentTime = System.currentTimeMillis();
            // A write that falls within 200 ms of the previous report goes unreported, so the last
            // callback can show less than the total.
            if ((currentTime - lastNotifyTime) > 200) {
                lastNotifyTime = currentTime;
                listener.transferred(transferred, contentLength);
            }
        }
    }
}
