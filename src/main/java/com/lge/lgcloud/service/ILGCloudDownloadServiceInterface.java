/*
 * Defines the two-way Binder contract for queueing, querying and cancelling downloads, and for
 * registering callbacks. On the client, Stub.asInterface returns either the service object itself
 * or a Proxy. Each Proxy method writes the interface token and its arguments into a fresh Parcel,
 * calls transact with that method's code, waits, then reads the exception marker and any result.
 * On the service, Stub.onTransact switches on the code, checks the token, reads the arguments in
 * the order they were written, calls the abstract method and writes the marker and the result. A
 * change to any signature must therefore be made, in matching order, in both the Proxy method and
 * its onTransact case.
 */
package com.lge.lgcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LGCloudDownloadService, used by DownloadServiceManager. Calls are two-way:
 * the caller waits for the service's answer, and a RemoteException on the service side comes
 * back to it.
 */
public interface ILGCloudDownloadServiceInterface extends IInterface {

    /**
     * Answers asynchronously through ILGCloudDownloadServiceCallback.onLoadHistoryList.
     */
    void loadHistory() throws RemoteException;

    /**
     * Queues a download and returns the local path it will be written to.
     */
    String add(String key, String remotePath, String type, long fileLength, long created, String artist, String title) throws RemoteException;

    /**
     * As add, at the given queue position.
     */
    String addPosition(int position, String key, String remotePath, String type, long fileLength, long created, String artist, String title) throws RemoteException;

    /**
     * The boolean crosses the binder as an int, 1 or 0, written by onTransact and read back by the
     * Proxy.
     */
    boolean contains(String key) throws RemoteException;

    boolean isDownloading() throws RemoteException;

    /**
     * Takes the remote path alone, not the key that add and cancel use, and the answer comes back
     * as a String read from the reply.
     */
    String getDownloadPath(String remotePath) throws RemoteException;

    void cancel(String key) throws RemoteException;

    void cancelAll() throws RemoteException;

    /**
     * Across processes, registerCallback and unregisterCallback each receive a fresh proxy
     * wrapping the same callback binder, so matching a callback between the two calls needs
     * asBinder() rather than object identity.
     */
    void registerCallback(ILGCloudDownloadServiceCallback cb) throws RemoteException;

    void unregisterCallback(ILGCloudDownloadServiceCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements ILGCloudDownloadServiceInterface {
        /**
         * Both sides must use this exact descriptor; enforceInterface rejects parcels carrying
         * another.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.ILGCloudDownloadServiceInterface";
        /**
         * Codes are positional; reordering or inserting one breaks any peer compiled with
         * different codes.
         */
        static final int TRANSACTION_loadHistory = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_add = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_addPosition = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_contains = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDownloadPath = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 8);
        /**
         * FIRST_CALL_TRANSACTION is 1, so these codes run from 1 for loadHistory to 10 for
         * unregisterCallback; any other code reaches super.onTransact.
         */
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILGCloudDownloadServiceInterface interface,
         * generating a proxy if needed.
         */
        public static ILGCloudDownloadServiceInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls run directly; otherwise a
            // Proxy marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement the interface; such an object falls through to a Proxy.
            if (((iin != null) && (iin instanceof ILGCloudDownloadServiceInterface))) {
                return ((ILGCloudDownloadServiceInterface) iin);
            }
            // A new Proxy is made on every call, so two calls with the same binder give two Proxy
            // objects sharing one remote binder.
            return new ILGCloudDownloadServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the stub is itself the binder handed to clients.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers a descriptor query without enforceInterface, since such a parcel carries no
            // token; this lets a remote peer learn DESCRIPTOR.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_loadHistory: {
                // enforceInterface reads the token written by writeInterfaceToken and throws a
                // SecurityException if it names another interface, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                this.loadHistory();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_add: {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the Proxy's write order exactly: key, remotePath, type, then
                // fileLength and created as longs, then artist and title. Swapping two string
                // reads would silently swap their values.
                String key = data.readString();
                String remotePath = data.readString();
                String type = data.readString();
                long fileLength = data.readLong();
                long created = data.readLong();
                String artist = data.readString();
                String title = data.readString();
                String _result = this.add(key, remotePath, type, fileLength, created, artist, title);
                // The no-exception marker goes before the result because the Proxy calls
                // readException before readString, so both sides must keep this order.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_addPosition: {
                data.enforceInterface(DESCRIPTOR);
                // position comes first, ahead of key, as it does in the Proxy's writes; the rest
                // of the layout matches add shifted by one int.
                int position = data.readInt();
                String key = data.readString();
                String remotePath = data.readString();
                String type = data.readString();
                long fileLength = data.readLong();
                long created = data.readLong();
                String artist = data.readString();
                String title = data.readString();
                String _result = this.addPosition(position, key, remotePath, type, fileLength, created, artist, title);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_contains: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                boolean _result = this.contains(key);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isDownloading: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isDownloading();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_getDownloadPath: {
                data.enforceInterface(DESCRIPTOR);
                String remotePath = data.readString();
                // A null path survives the round trip, since Parcel strings can carry null.
                String _result = this.getDownloadPath(remotePath);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_cancel: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                this.cancel(key);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_cancelAll: {
                data.enforceInterface(DESCRIPTOR);
                this.cancelAll();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder returns the caller's callback binder, and asInterface wraps it
                // in a Proxy or returns the local object in the same process. A null binder
                // becomes a null cb passed on to registerCallback.
                ILGCloudDownloadServiceCallback cb = ILGCloudDownloadServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(cb);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                ILGCloudDownloadServiceCallback cb = ILGCloudDownloadServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(cb);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Marshals each call into a Parcel and sends it to the remote binder.
         */
        private static class Proxy implements ILGCloudDownloadServiceInterface {
            /**
             * Holds the service's binder for the Proxy's lifetime; every transact goes through it,
             * and it is never replaced.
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

            /**
             * Returns the local constant without a transaction, unlike an INTERFACE_TRANSACTION
             * query to the service.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void loadHistory() throws RemoteException {
                // Both parcels come from a shared pool and must be returned to it exactly once;
                // the finally block recycles them even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two-way: the caller waits for the reply, and readException rethrows what the
                    // service threw.
                    mRemote.transact(Stub.TRANSACTION_loadHistory, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The reply is recycled before the data parcel; the order has no effect on the
                    // result.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String add(String key, String remotePath, String type, long fileLength, long created, String artist, String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Assigned only inside try. If transact or readException throws, the exception
                // leaves the method after the parcels are recycled, and this value is never
                // returned.
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(remotePath);
                    _data.writeString(type);
                    _data.writeLong(fileLength);
                    _data.writeLong(created);
                    _data.writeString(artist);
                    _data.writeString(title);
                    mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
                    // readException must run before readString: it consumes the marker written by
                    // writeNoException and rethrows any exception the service reported, so a
                    // string is read only on success.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String addPosition(int position, String key, String remotePath, String type, long fileLength, long created, String artist, String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written before the other fields, matching onTransact, which reads position
                    // first.
                    _data.writeInt(position);
                    _data.writeString(key);
                    _data.writeString(remotePath);
                    _data.writeString(type);
                    _data.writeLong(fileLength);
                    _data.writeLong(created);
                    _data.writeString(artist);
                    _data.writeString(title);
                    mRemote.transact(Stub.TRANSACTION_addPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean contains(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_contains, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, so the 1 or 0 that onTransact writes maps
                    // back to the original boolean.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDownloading() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDownloadPath(String remotePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remotePath);
                    mRemote.transact(Stub.TRANSACTION_getDownloadPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cancel(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ILGCloudDownloadServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null cb sends a null binder; onTransact then passes null to
                    // registerCallback instead of this side failing.
                    _data.writeStrongBinder(((((cb != null)) ? (cb.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ILGCloudDownloadServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a cb that is a local Stub, asBinder returns the Stub itself, so the same
                    // object sends the same binder in register and unregister.
                    _data.writeStrongBinder(((((cb != null)) ? (cb.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
