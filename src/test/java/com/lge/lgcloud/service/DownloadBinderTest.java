/*
 * These tests exercise the download service interface and its callback as a client in another
 * process would. remote() wraps each Stub in a Binder whose queryLocalInterface returns null, so
 * Stub.asInterface hands back a Proxy, and every call is marshalled into a Parcel and forwarded to
 * the stub's transact. The test checks that the arguments and return value of add survive the
 * trip, including a null. It also checks that loadHistory answers through a callback that crosses
 * the same kind of wrapper, with empty and null lists kept apart and HistoryData rebuilt as equal
 * but separate objects.
 */
package com.lge.lgcloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lge.lgcloud.data.history.HistoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The download binder pair as a client in another process uses it: every call and every callback
 * goes through the Proxy, a Parcel and the Stub's onTransact.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBinderTest {

    /** A binder that hides the local object, so asInterface hands out a Proxy. */
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null here is what makes asInterface build a Proxy instead of returning
                // the stub itself.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // transact runs the stub's onTransact, which unpacks the Parcel, calls the method
                // and writes any reply.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    private static HistoryData history(String key, int state, long length) {
        // The key, state, storage path and length are all set, so each field can be checked after
        // the round trip.
        HistoryData data = new HistoryData(key);
        data.setState(state);
        data.setStoragePath("/Pictures/" + key);
        data.setFileLength(length);
        return data;
    }

    @Test
    public void addAndHistoryListCrossTheBinder() throws RemoteException {
        final List<HistoryData> waiting = Arrays.asList(history("a.jpg", 2, 10), history("b.jpg", 2, 20));
        final List<HistoryData> complete = Collections.singletonList(history("c.jpg", 4, 30));
        final List<Object> serviceSaw = new ArrayList<Object>();
        ILGCloudDownloadServiceInterface.Stub service = new ILGCloudDownloadServiceInterface.Stub() {
            private ILGCloudDownloadServiceCallback mCallback;
            public void loadHistory() throws RemoteException {
                // This relies on registerCallback having been called first, otherwise mCallback is
                // null. It passes an empty list, two nulls and two filled lists so that each form
                // is tested crossing back.
                mCallback.onLoadHistoryList(new ArrayList<HistoryData>(), null, waiting, null, complete);
            }
            public String add(String key, String remotePath, String type, long fileLength, long created, String artist, String title) {
                // The arguments are recorded in call order, so the long values and the null title
                // can be compared as they arrived.
                serviceSaw.addAll(Arrays.<Object>asList(key, remotePath, type, fileLength, created, artist, title));
                // The return value is built from remotePath, which proves that the reply Parcel
                // carried a result derived from the argument.
                return "/sdcard/LGCloud" + remotePath;
            }
            // These members are never called by the test and only return defaults.
            public String addPosition(int position, String key, String remotePath, String type, long fileLength, long created, String artist, String title) { return null; }
            public boolean contains(String key) { return false; }
            public boolean isDownloading() { return false; }
            public String getDownloadPath(String remotePath) { return null; }
            public void cancel(String key) { }
            public void cancelAll() { }
            public void registerCallback(ILGCloudDownloadServiceCallback cb) { mCallback = cb; }
            public void unregisterCallback(ILGCloudDownloadServiceCallback cb) { }
        };
        final List<List<HistoryData>> clientGot = new ArrayList<List<HistoryData>>();
        ILGCloudDownloadServiceCallback.Stub callback = new ILGCloudDownloadServiceCallback.Stub() {
            public void onLoadHistoryList(List<HistoryData> noneList, List<HistoryData> pauseList, List<HistoryData> waitList, List<HistoryData> failList, List<HistoryData> completeList) {
                clientGot.addAll(Arrays.asList(noneList, pauseList, waitList, failList, completeList));
            }
            public void onEnqueue(String key) { }
            public void onStartDownload(String key) { }
            public void onUpdateProgress(String key, long currentLength, long totalLength) { }
            public void onCompleteDownload(String key) { }
            public void onFailDownload(String key) { }
            public void onCancelDownload(String key) { }
        };

        ILGCloudDownloadServiceInterface client = ILGCloudDownloadServiceInterface.Stub.asInterface(remote(service));
        // The object returned is the Proxy from asInterface, not the stub object itself.
        assertTrue(client != service);
        assertEquals("/sdcard/LGCloud/Music/s.mp3",
                client.add("s.mp3", "/Music/s.mp3", "audio", 4096L, 1400000000000L, "artist", null));
        // The null title arrives as null and the longs arrive boxed as Long, which matches the
        // recorded list.
        assertEquals(Arrays.<Object>asList("s.mp3", "/Music/s.mp3", "audio", 4096L, 1400000000000L, "artist", null), serviceSaw);

        // The callback is wrapped as well, so the service calls back through a Proxy too.
        client.registerCallback(ILGCloudDownloadServiceCallback.Stub.asInterface(remote(callback)));
        // Binder.transact runs onTransact on the calling thread, so clientGot is already filled
        // when loadHistory returns.
        client.loadHistory();

        assertEquals(5, clientGot.size());
        // After the trip the empty list is still empty, and the two null lists stay null rather
        // than becoming empty.
        assertTrue(clientGot.get(0).isEmpty());
        assertEquals(null, clientGot.get(1));
        assertEquals(null, clientGot.get(3));
        List<HistoryData> waitList = clientGot.get(2);
        assertEquals(waiting, waitList);
        // The entries are equal to the originals but are new objects, rebuilt from the Parcel.
        assertNotSame(waiting.get(0), waitList.get(0));
        assertEquals("/Pictures/b.jpg", waitList.get(1).getStoragePath());
        assertEquals(20, waitList.get(1).getFileLength());
        assertEquals(2, waitList.get(1).getState());
        assertEquals("c.jpg", clientGot.get(4).get(0).getKey());
        assertEquals(4, clientGot.get(4).get(0).getState());
    }
}
