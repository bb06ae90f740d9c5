/*
 * Binder interface over which an upload service reports per-key events to a client: enqueue,
 * start, progress, completion, failure, cancellation and lack of storage, plus batches of
 * HistoryData. The Proxy writes each call into a Parcel as the interface token followed by the
 * arguments, and sends it one-way. On the receiving side the Stub checks the token, reads the
 * arguments in the same order and calls the matching abstract method. Both ends must agree on
 * DESCRIPTOR, the transaction codes and the order of values in each Parcel.
 */
package com.lge.lgcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lge.lgcloud.data.history.HistoryData;

import java.util.List;

public interface ILGCloudAutoUploadServiceCallback extends IInterface {

    /**
     * Each callback except onAppendToDb identifies the upload only by its key string, which the
     * Stub passes through unchanged.
     */
    void onEnqueue(String key) throws RemoteException;

    void onStartUpload(String key) throws RemoteException;

    /**
     * The two byte counts travel as longs after the key.
     */
    void onUpdateProgress(String key, long completedInBytes, long totalInBytes) throws RemoteException;

    void onCompleteUpload(String key) throws RemoteException;

    void onFailUpload(String key) throws RemoteException;

    void onCancelUpload(String key) throws RemoteException;

    /**
     * Carries a whole list in one transaction, unlike the other methods, which carry only a key.
     */
    void onAppendToDb(List<HistoryData> appendList) throws RemoteException;

    void onNotEnoughStorage(String key) throws RemoteException;

    public static abstract class Stub extends Binder implements ILGCloudAutoUploadServiceCallback {
        /**
         * The Proxy writes this as the interface token and the Stub checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.ILGCloudAutoUploadServiceCallback";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; renumbering only
         * one end would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_onEnqueue = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onStartUpload = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onUpdateProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCompleteUpload = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onFailUpload = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onCancelUpload = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onAppendToDb = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onNotEnoughStorage = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILGCloudAutoUploadServiceCallback interface,
         * generating a proxy if needed.
         */
        public static ILGCloudAutoUploadServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process answers queryLocalInterface with the object itself, so
            // calls skip parceling; a remote binder returns null and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILGCloudAutoUploadServiceCallback))) {
                return ((ILGCloudAutoUploadServiceCallback) iin);
            }
            return new ILGCloudAutoUploadServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the standard descriptor query so that callers can learn which interface
                // this binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onEnqueue: {
                // enforceInterface throws if the Parcel's token is not DESCRIPTOR, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onEnqueue(key);
                return true;
            }
            case TRANSACTION_onStartUpload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onStartUpload(key);
                return true;
            }
            case TRANSACTION_onUpdateProgress: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                // Reads the two longs in the order Proxy.onUpdateProgress wrote them: completed
                // first, then total.
                long completedInBytes = data.readLong();
                long totalInBytes = data.readLong();
                this.onUpdateProgress(key, completedInBytes, totalInBytes);
                return true;
            }
            case TRANSACTION_onCompleteUpload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onCompleteUpload(key);
                return true;
            }
            case TRANSACTION_onFailUpload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onFailUpload(key);
                return true;
            }
            case TRANSACTION_onCancelUpload: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onCancelUpload(key);
                return true;
            }
            case TRANSACTION_onAppendToDb: {
                data.enforceInterface(DESCRIPTOR);
                // Rebuilds the list with HistoryData.CREATOR, mirroring the writeTypedList call in
                // Proxy.onAppendToDb.
                List<HistoryData> appendList = data.createTypedArrayList(HistoryData.CREATOR);
                this.onAppendToDb(appendList);
                return true;
            }
            case TRANSACTION_onNotEnoughStorage: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.onNotEnoughStorage(key);
                return true;
            }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILGCloudAutoUploadServiceCallback {
            /**
             * Remote binder that carries every call.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token that every call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onEnqueue(String key) throws RemoteException {
                // Each call takes a pooled Parcel and recycles it in finally, so it is returned to
                // the pool even when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // client, so nothing comes back, not even exceptions thrown inside the
                    // callback.
                    mRemote.transact(Stub.TRANSACTION_onEnqueue, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStartUpload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onStartUpload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateProgress(String key, long completedInBytes,
                                         long totalInBytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(completedInBytes);
                    _data.writeLong(totalInBytes);
                    mRemote.transact(Stub.TRANSACTION_onUpdateProgress, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCompleteUpload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onCompleteUpload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailUpload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onFailUpload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCancelUpload(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onCancelUpload, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppendToDb(List<HistoryData> appendList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written as a marker that createTypedArrayList on the Stub
                    // side reads back as null.
                    _data.writeTypedList(appendList);
                    mRemote.transact(Stub.TRANSACTION_onAppendToDb, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotEnoughStorage(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onNotEnoughStorage, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
