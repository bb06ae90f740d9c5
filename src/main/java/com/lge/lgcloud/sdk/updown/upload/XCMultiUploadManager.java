package com.lge.lgcloud.sdk.updown.upload;

import android.content.Context;

import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.http.HttpConnector;
import com.lge.lgcloud.sdk.response.storage.LGCCompleteMultipartUploadSignResponse;
import com.lge.lgcloud.sdk.response.storage.LGCUploadPartSignResponse;
import com.lge.lgcloud.sdk.updown.upload.data.LGMultiPartUploadStream;
import com.lge.lgcloud.sdk.updown.upload.data.XCProgressMultipartEntity;
import com.lge.lgcloud.sdk.updown.upload.data.XCUploadData;
import com.lge.lgcloud.sdk.updown.upload.data.XCUploadEnum.XCUploadState;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * An upload queue with its worker threads. An item is reported READY when queued and START when a
 * worker takes it; the delegate then prepares it (onPreExecuteInBackground) and the worker sends
 * the file through HttpURLConnection: a file of one part as a multipart form POST (httpmime) to the
 * prepared URL with its fields, a larger one part by part, each PUT to the address
 * upload_part_sign gives, then the completion POST to the one complete_multipart_upload_sign gives. It ends COMPLETE, FAIL or CANCEL. A cancel
 * interrupts the worker; whatever the transfer then throws counts as the cancel. Callbacks never
 * run under the queue's lock.
 */
public class XCMultiUploadManager {

    private final XCMultiUploadDelegate mDelegate;
    private final int mUploaderCount;
    private final LinkedList<XCUploadData> mQueue = new LinkedList<XCUploadData>();
    /** The keys being transferred, with their workers. */
    private final HashMap<String, Thread> mRunning = new HashMap<String, Thread>();
    private final HashSet<String> mCancelled = new HashSet<String>();
    private LGCStorageApi mStorageApi;
    private boolean mStarted;
    /** Counts starts, so that the workers of an earlier start end after their item. */
    private int mGeneration;

    private final XCUploadDelegate mProgressDelegate = new XCUploadDelegate() {
        @Override
        public void onUpdateProgress(XCUploadData data, long current, long total) {
            mDelegate.onUpdateProgress(data.getKey(), current, total);
        }
    };

    public XCMultiUploadManager(XCMultiUploadDelegate delegate, int uploaderCount) {
        mDelegate = delegate;
        mUploaderCount = uploaderCount;
    }

    public synchronized void start(Context context) {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mStorageApi = new LGCStorageApi(context);
        final int generation = ++mGeneration;
        for (int i = 0; i < mUploaderCount; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    work(generation);
                }
            }, "XCMultiUploadManager-" + i).start();
        }
    }

    /** The workers take no more items; the queue stays for the next start. */
    public synchronized void stop() {
        mStarted = false;
        notifyAll();
    }

    /** True while an item is queued or being sent by another thread than the caller's. */
    public synchronized boolean isUploading() {
        if (!mQueue.isEmpty()) {
            return true;
        }
        for (Thread worker : mRunning.values()) {
            if (worker != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    public void add(XCUploadData data) {
        add(Integer.MAX_VALUE, data);
    }

    public void add(int queuePosition, XCUploadData data) {
        mDelegate.onChangeState(data.getKey(), XCUploadState.READY);
        synchronized (this) {
            mQueue.add(Math.max(0, Math.min(queuePosition, mQueue.size())), data);
            notifyAll();
        }
    }

    public synchronized int size() {
        return mQueue.size();
    }

    /** A queued item leaves the queue as CANCEL; a running one is interrupted and ends as CANCEL. */
    public void cancel(String key) {
        boolean dequeued = false;
        synchronized (this) {
            for (Iterator<XCUploadData> it = mQueue.iterator(); it.hasNext(); ) {
                if (it.next().getKey().equals(key)) {
                    it.remove();
                    dequeued = true;
                    break;
                }
            }
            Thread worker = mRunning.get(key);
            if (!dequeued && worker != null) {
                mCancelled.add(key);
                worker.interrupt();
            }
        }
        if (dequeued) {
            mDelegate.onChangeState(key, XCUploadState.CANCEL);
        }
    }

    private void work(int generation) {
        while (true) {
            XCUploadData data;
            synchronized (this) {
                while (mStarted && generation == mGeneration && mQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // only a cancel interrupts, and it is for an item this worker no longer runs
                    }
                }
                if (!mStarted || generation != mGeneration) {
                    return;
                }
                data = mQueue.removeFirst();
                mRunning.put(data.getKey(), Thread.currentThread());
            }
            upload(data);
        }
    }

    private void upload(XCUploadData data) {
        String key = data.getKey();
        XCUploadState end;
        Exception failure = null;
        mDelegate.onChangeState(key, XCUploadState.START);
        try {
            if (!mDelegate.onPreExecuteInBackground(data)) {
                finish(key);
                return;
            }
            String reply = data.getTotalPartNumber() > 1 ? putParts(data) : post(data);
            end = finish(key) ? XCUploadState.CANCEL : XCUploadState.COMPLETE;
            if (end == XCUploadState.COMPLETE) {
                mDelegate.onCompleteUpload(key, reply);
            }
        } catch (Exception e) {
            end = finish(key) ? XCUploadState.CANCEL : XCUploadState.FAIL;
            failure = e;
        }
        if (end == XCUploadState.FAIL) {
            mDelegate.onFailUpload(key, failure);
        }
        mDelegate.onChangeState(key, end);
    }

    /** Ends the item's run and clears its worker's interrupt; true when it was cancelled. */
    private synchronized boolean finish(String key) {
        mRunning.remove(key);
        Thread.interrupted();
        return mCancelled.remove(key);
    }

    private String post(XCUploadData data) throws IOException {
        final String key = data.getKey();
        if (data.getUrl() == null) {
            throw new IOException("No upload address for " + key);
        }
        XCProgressMultipartEntity entity = new XCProgressMultipartEntity(new XCProgressMultipartEntity.XCProgressListener() {
            @Override
            public void transferred(long completed, long total) {
                mDelegate.onUpdateProgress(key, completed, total);
            }
        });
        for (Map.Entry<String, String> param : data.getParams().entrySet()) {
            entity.addPart(param.getKey(), new StringBody(param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8)));
        }
        entity.addPart(data.getFileParamName(), new FileBody(new File(data.getFilePath())));
        HttpURLConnection connection = open("POST", data.getUrl(), null, null, entity.getContentLength());
        try {
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            return reply(connection);
        } finally {
            connection.disconnect();
        }
    }

    private String putParts(XCUploadData data) throws Exception {
        String name = data.getStoragePath();
        String uploadId = data.getUploadId();
        int total = data.getTotalPartNumber();
        for (int part = data.getPartNumber(); part < total; part++) {
            LGCUploadPartSignResponse sign = mStorageApi.uploadPartSignSync(name, uploadId, part + 1);
            if (!sign.isSuccess()) {
                throw new IOException(sign.getMessage());
            }
            InputStream in = new BufferedInputStream(new FileInputStream(data.getFilePath()));
            try {
                LGMultiPartUploadStream stream = new LGMultiPartUploadStream(in, part, data, mProgressDelegate);
                HttpURLConnection connection = open("PUT", sign.getHost() + sign.getPath(), sign.getDate(), sign.getAuthorization(),
                        stream.getContentLength());
                try {
                    OutputStream out = connection.getOutputStream();
                    byte[] buffer = new byte[8192];
                    // The stream doesn't stop at its part, so only the part's length is read.
                    for (long left = stream.getContentLength(); left > 0; ) {
                        int n = stream.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            throw new IOException("The file ended before its part " + (part + 1));
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                    out.close();
                    reply(connection);
                } finally {
                    connection.disconnect();
                }
            } finally {
                in.close();
            }
            data.setPartNumber(part + 1);
            mDelegate.onChangePartNumber(data.getKey(), part + 1);
        }
        LGCCompleteMultipartUploadSignResponse sign = mStorageApi.completeMultipartUploadSignSync(name, uploadId);
        if (!sign.isSuccess()) {
            throw new IOException(sign.getMessage());
        }
        HttpURLConnection connection = open("POST", sign.getHost() + sign.getPath(), sign.getDate(), sign.getAuthorization(), 0);
        try {
            connection.getOutputStream().close();
            return reply(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** A request with a body of a known length, with the Date and Authorization of a sign answer when given. */
    private static HttpURLConnection open(String method, String url, String date, String authorization, long length)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("Authorization", authorization);
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(length);
        return connection;
    }

    /** The reply body; a status other than 2xx throws. */
    private static String reply(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status + " from " + connection.getURL());
        }
        return HttpConnector.body(connection);
    }
}
