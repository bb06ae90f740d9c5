package com.lge.lgcloud.sdk.updown.download;

import com.lge.lgcloud.sdk.updown.download.data.XCDownloadData;
import com.lge.lgcloud.sdk.updown.download.data.XCDownloadEnum.XCDownloadState;
import com.lge.lgcloud.sdk.updown.exception.XCCancelException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A download queue with its worker threads. An item is reported READY when queued and START when a
 * worker takes it; the delegate then sets its URL (onPreExecuteInBackground) and the worker GETs it
 * into the item's local path, reporting progress against the Content-Length. It ends COMPLETE,
 * FAIL (no URL, an HTTP error, an I/O error; the partial file is removed) or CANCEL. A cancel
 * interrupts the worker. Callbacks never run under the queue's lock.
 */
public class XCMultiDownloadManager {

    private final XCMultiDownloadDelegate mDelegate;
    private final int mDownloaderCount;
    private final LinkedList<XCDownloadData> mQueue = new LinkedList<XCDownloadData>();
    /** The keys being transferred, with their workers. */
    private final HashMap<String, Thread> mRunning = new HashMap<String, Thread>();
    private final HashSet<String> mCancelled = new HashSet<String>();
    private boolean mStarted;
    /** Worker threads that have not yet returned. */
    private int mWorkers;

    public XCMultiDownloadManager(XCMultiDownloadDelegate delegate, int count) {
        mDelegate = delegate;
        mDownloaderCount = count;
    }

    public synchronized void start() {
        mStarted = true;
        for (int i = mWorkers; i < mDownloaderCount; i++) {
            mWorkers++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "XCMultiDownloadManager-" + i).start();
        }
    }

    /** The workers take no more items. */
    public synchronized void stop() {
        mStarted = false;
        notifyAll();
    }

    /** True while an item is queued or being fetched. */
    public synchronized boolean isDownloading() {
        return !mQueue.isEmpty() || !mRunning.isEmpty();
    }

    public void add(XCDownloadData data) {
        add(Integer.MAX_VALUE, data);
    }

    public void add(int queuePosition, XCDownloadData data) {
        mDelegate.onChangeState(data.getKey(), XCDownloadState.READY);
        synchronized (this) {
            mQueue.add(Math.max(0, Math.min(queuePosition, mQueue.size())), data);
            notifyAll();
        }
    }

    /** True while the key is queued or being fetched. */
    public synchronized boolean contains(String key) {
        for (XCDownloadData data : mQueue) {
            if (data.getKey().equals(key)) {
                return true;
            }
        }
        return mRunning.containsKey(key);
    }

    /** A queued item leaves the queue as CANCEL; a running one is interrupted and ends as CANCEL. */
    public void cancel(String key) {
        boolean dequeued = false;
        synchronized (this) {
            for (Iterator<XCDownloadData> it = mQueue.iterator(); it.hasNext(); ) {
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
            mDelegate.onChangeState(key, XCDownloadState.CANCEL);
        }
    }

    private void work() {
        while (true) {
            XCDownloadData data;
            synchronized (this) {
                while (mStarted && mQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // only a cancel interrupts, and it is for an item this worker no longer runs
                    }
                }
                if (!mStarted) {
                    mWorkers--;
                    return;
                }
                data = mQueue.removeFirst();
                mRunning.put(data.getKey(), Thread.currentThread());
            }
            download(data);
        }
    }

    private void download(XCDownloadData data) {
        String key = data.getKey();
        XCDownloadState end;
        Exception failure = null;
        mDelegate.onChangeState(key, XCDownloadState.START);
        try {
            mDelegate.onPreExecuteInBackground(data);
            if (data.getUrl() == null) {
                throw new IOException("No download address for " + key);
            }
            fetch(data);
            end = finish(key) ? XCDownloadState.CANCEL : XCDownloadState.COMPLETE;
        } catch (Exception e) {
            end = finish(key) ? XCDownloadState.CANCEL : XCDownloadState.FAIL;
            failure = e;
        }
        if (end == XCDownloadState.FAIL) {
            mDelegate.onFailDownload(key, failure);
        }
        mDelegate.onChangeState(key, end);
    }

    /** Ends the item's run and clears its worker's interrupt; true when it was cancelled. */
    private synchronized boolean finish(String key) {
        mRunning.remove(key);
        Thread.interrupted();
        return mCancelled.remove(key);
    }

    private void fetch(XCDownloadData data) throws IOException {
        File file = new File(data.getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + data.getUrl());
            }
            long total = connection.getContentLengthLong();
            if (total < 0) {
                total = data.getFileLength();
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                long reported = 0;
                long lastNotifyTime = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new XCCancelException("Thread Interrupt");
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    // At most one report per 200 ms, and always the last one.
                    long now = System.currentTimeMillis();
                    if (now - lastNotifyTime > 200) {
                        lastNotifyTime = now;
                        reported = received;
                        mDelegate.onUpdateProgress(data.getKey(), received, total);
                    }
                }
                if (reported != received) {
                    mDelegate.onUpdateProgress(data.getKey(), received, total);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
