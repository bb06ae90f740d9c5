/*
 * Carries download events from the download service to a client: the history lists and, per key,
 * enqueue, start, progress, completion, failure and cancellation. The client implements Stub and
 * hands it to the service, which holds it as the interface returned by asInterface; across
 * processes that is a Proxy writing the arguments and sending each call without a reply parcel. On
 * the client, onTransact reads the arguments back in the order they were written and calls the
 * matching method. As there is no reply, neither side writes or reads an exception marker.
 */
package com.lge.lgcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lge.lgcloud.data.history.HistoryData;

import java.util.List;

/**
 * Binder callback interface for download events; most calls carry the download's key. The Proxy
 * sends every call one-way, so the service never waits for a client.
 */
public interface ILGCloudDownloadServiceCallback extends IInterface {

    /**
     * The download history, one list per state, in answer to loadHistory.
     */
    void onLoadHistoryList(List<HistoryData> noneList, List<HistoryData> pauseList, List<HistoryData> waitList, List<HistoryData> failList, List<HistoryData> completeList) throws RemoteException;

    void onEnqueue(String key) throws RemoteException;

    void onStartDownload(String key) throws RemoteException;

    /**
     * Current and total lengths are sent as two longs; one-way calls to the same binder are
     * delivered in the order they are sent, so progress updates arrive in sequence.
     */
    void onUpdateProgress(String key, long currentLength, long totalLength) throws RemoteException;

    void onCompleteDownload(String key) throws RemoteException;

    void onFailDownload(String key) throws RemoteException;

    void onCancelDownload(String key) throws RemoteException;

    /**
     * Client-side base class: a client subclasses it with the seven event methods and passes an
     * instance to the service, and onTransact then runs those methods in the client's process.
     */
    public static abstract class Stub extends Binder implements ILGCloudDownloadServiceCallback {
        /**
         * Both sides must use this exact descriptor; enforceInterface rejects parcels carrying
         * another.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.ILGCloudDownloadServiceCallback";
        /**
         * Codes are positional; reordering or inserting one breaks any peer compiled with
         * different codes.
         */
        static final int TRANSACTION_onLoadHistoryList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEnqueue = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStartDownload = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onUpdateProgress = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onCompleteDownload = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onFailDownload = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onCancelDownload = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface returns it directly when the
            // service runs in the same process as the client.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILGCloudDownloadServiceCallback interface,
         * generating a proxy if needed.
         */
        public static ILGCloudDownloadServiceCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so the holder must check it before
            // calling.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls run directly; otherwise a
            // Proxy marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILGCloudDownloadServiceCallback))) {
                return ((ILGCloudDownloadServiceCallback) iin);
            }
            return new ILGCloudDownloadServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returning itself lets the client write this Stub into a parcel with
            // writeStrongBinder, which is how the service gets a binder it can call.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's interface query; it carries no token, so
                // enforceInterface is skipped.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onLoadHistoryList: {
                // The token comes first, ahead of the five lists, so it is checked before any list
                // is read.
                data.enforceInterface(DESCRIPTOR);
                // Written with writeTypedList, so a null list arrives as null; the order is
                // the Proxy's write order.
                List<HistoryData> noneList = data.createTypedArrayList(HistoryData.CREATOR);
                List<HistoryData> pauseList = data.createTypedArrayList(HistoryData.CREATOR);
                List<HistoryData> waitList = data.createTypedArrayList(HistoryData.CREATOR);
                List<HistoryData> failList = data.createTypedArrayList(HistoryData.CREATOR);
                List<HistoryData> completeList = data.createTypedArrayList(HistoryData.CREATOR);
                // Nothing is written after the call, unlike two-way interfaces that write a
                // no-exception marker, because one-way calls have no reply parcel.
                this.onLoadHistoryList(noneList, pauseList, waitList, failList, completeList);
                return true;
            }
            case TRANSACTION_onEnqueue: {
                data.enforceInterface(DESCRIPTOR);
                // A null key written by the service is read back as null.
                String key = data.readString();
                this.onEnqueue(key);
                return true;
            }
            case TRANSACTION_onStartDownload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onStartDownload(key);
                return true;
            }
            case TRANSACTION_onUpdateProgress: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                // Read in the Proxy's write order, current first and then total; changing the
                // order on one side alone would silently swap the two values.
                long currentLength = data.readLong();
                long totalLength = data.readLong();
                this.onUpdateProgress(key, currentLength, totalLength);
                return true;
            }
            case TRANSACTION_onCompleteDownload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onCompleteDownload(key);
                return true;
            }
            case TRANSACTION_onFailDownload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onFailDownload(key);
                return true;
            }
            case TRANSACTION_onCancelDownload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onCancelDownload(key);
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Marshals each call into a Parcel and sends it to the remote binder.
         */
        private static class Proxy implements ILGCloudDownloadServiceCallback {
            /**
             * The client's callback binder; every event is a one-way transact on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLoadHistoryList(List<HistoryData> noneList, List<HistoryData> pauseList, List<HistoryData> waitList, List<HistoryData> failList, List<HistoryData> completeList) throws RemoteException {
                // Only a data parcel is obtained, since a one-way call has no reply and null is
                // passed in its place.
                Parcel _data = Parcel.obtain();
                try {
                    // Written first so the client's enforceInterface accepts the parcel.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each list is written as its size followed by each HistoryData's own parcel
                    // form, in the same order the Stub reads them.
                    _data.writeTypedList(noneList);
                    _data.writeTypedList(pauseList);
                    _data.writeTypedList(waitList);
                    _data.writeTypedList(failList);
                    _data.writeTypedList(completeList);
                    // One-way: no reply parcel, the caller does not wait, and exceptions in the
                    // callee do not reach it.
                    mRemote.transact(Stub.TRANSACTION_onLoadHistoryList, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even when transact
                    // throws, for example a DeadObjectException when the client's process has
                    // died.
                    _data.recycle();
                }
            }

            @Override
            public void onEnqueue(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key is the only argument, written after the token.
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onEnqueue, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStartDownload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onStartDownload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateProgress(String key, long currentLength, long totalLength) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The two lengths follow the key, current before total, matching the Stub's
                    // reads.
                    _data.writeLong(currentLength);
                    _data.writeLong(totalLength);
                    mRemote.transact(Stub.TRANSACTION_onUpdateProgress, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCompleteDownload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other per-key events, only the key follows the token.
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onCompleteDownload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailDownload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onFailDownload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCancelDownload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Cancellation is the last transaction code; a new event added after it keeps
                    // every code above unchanged.
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onCancelDownload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
