/*
 * Defines the two-way Binder contract for starting and stopping upload work, queueing and
 * cancelling uploads, registering callbacks and asking about state. Stub.asInterface gives a
 * client either the service object in its own process or a Proxy. The Proxy writes the interface
 * token and arguments to a pooled Parcel, transacts with a fixed code and waits for the reply. On
 * the service side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the abstract method and answers with a no-exception marker. Only isWorking and isUploading
 * return data, each as an int that the Proxy turns back into a boolean.
 */
package com.lge.lgcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LGCloudUploadService, used by UploadServiceManager. Calls are two-way: the
 * caller waits for the service's answer, and a RemoteException on the service side comes back
 * to it.
 */
public interface ILGCloudUploadServiceInterface extends IInterface {

    /**
     * startUpload and stopUpload carry no arguments; their parcel holds only the interface token.
     */
    void startUpload() throws RemoteException;

    void stopUpload() throws RemoteException;

    /**
     * Sends key, remotePath, localPath and mediaStoreId, in that order. It returns nothing, so the
     * caller gets no path or status from this call.
     */
    void add(String key, String remotePath, String localPath, long mediaStoreId) throws RemoteException;

    /**
     * Carries no mediaStoreId, unlike add, so an entry queued this way sends only three strings
     * after its position.
     */
    void addPosition(int position, String key, String remotePath, String localPath) throws RemoteException;

    void cancel(String key) throws RemoteException;

    void cancelAll() throws RemoteException;

    void registerCallback(ILGCloudUploadServiceCallback cb) throws RemoteException;

    void unregisterCallback(ILGCloudUploadServiceCallback cb) throws RemoteException;

    /**
     * isWorking and isUploading are the only calls that return data; each is sent back as 1 or 0.
     */
    boolean isWorking() throws RemoteException;

    boolean isUploading() throws RemoteException;

    public static abstract class Stub extends Binder implements ILGCloudUploadServiceInterface {
        /**
         * Both sides must use this exact descriptor; enforceInterface rejects parcels carrying
         * another.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.ILGCloudUploadServiceInterface";
        /**
         * Codes are positional; reordering or inserting one breaks any peer compiled with
         * different codes.
         */
        static final int TRANSACTION_startUpload = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopUpload = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_add = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addPosition = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isWorking = (IBinder.FIRST_CALL_TRANSACTION + 8);
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the codes run from 1 for startUpload to 10 for
         * isUploading; the add code here is 3, not the 2 used by the download interface.
         */
        static final int TRANSACTION_isUploading = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILGCloudUploadServiceInterface interface,
         * generating a proxy if needed.
         */
        public static ILGCloudUploadServiceInterface asInterface(IBinder obj) {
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
            if (((iin != null) && (iin instanceof ILGCloudUploadServiceInterface))) {
                return ((ILGCloudUploadServiceInterface) iin);
            }
            // A new Proxy is made on every call, so two calls with the same binder give two Proxy
            // objects sharing one remote binder.
            return new ILGCloudUploadServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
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
            case TRANSACTION_startUpload: {
                // enforceInterface throws a SecurityException if the token names another
                // interface, so no argument or method runs for a wrong caller.
                data.enforceInterface(DESCRIPTOR);
                this.startUpload();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopUpload: {
                data.enforceInterface(DESCRIPTOR);
                this.stopUpload();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_add: {
                data.enforceInterface(DESCRIPTOR);
                // Read in the Proxy's write order: three strings, then mediaStoreId as a long.
                // Reading the long before a string would misalign every later field.
                String key = data.readString();
                String remotePath = data.readString();
                String localPath = data.readString();
                long mediaStoreId = data.readLong();
                this.add(key, remotePath, localPath, mediaStoreId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_addPosition: {
                data.enforceInterface(DESCRIPTOR);
                // position leads, and no long follows the strings, so this layout is not add's
                // with an int in front.
                int position = data.readInt();
                String key = data.readString();
                String remotePath = data.readString();
                String localPath = data.readString();
                this.addPosition(position, key, remotePath, localPath);
                reply.writeNoException();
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
                ILGCloudUploadServiceCallback cb = ILGCloudUploadServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(cb);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                ILGCloudUploadServiceCallback cb = ILGCloudUploadServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(cb);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isWorking: {
                data.enforceInterface(DESCRIPTOR);
                // isWorking and isUploading are separate transactions, so a client asking both
                // gets two answers taken at different moments.
                boolean _result = this.isWorking();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isUploading: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isUploading();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Marshals each call into a Parcel and sends it to the remote binder.
         */
        private static class Proxy implements ILGCloudUploadServiceInterface {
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
            public void startUpload() throws RemoteException {
                // Both parcels come from a shared pool and must be returned to it exactly once;
                // the finally block recycles them even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two-way: the caller waits for the reply, and readException rethrows what the
                    // service threw.
                    mRemote.transact(Stub.TRANSACTION_startUpload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopUpload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopUpload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void add(String key, String remotePath, String localPath, long mediaStoreId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(remotePath);
                    _data.writeString(localPath);
                    // mediaStoreId is written last, after the three strings, matching the read
                    // order in onTransact.
                    _data.writeLong(mediaStoreId);
                    mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPosition(int position, String key, String remotePath, String localPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written before the strings, matching onTransact, which reads position first.
                    _data.writeInt(position);
                    _data.writeString(key);
                    _data.writeString(remotePath);
                    _data.writeString(localPath);
                    mRemote.transact(Stub.TRANSACTION_addPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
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
            public void registerCallback(ILGCloudUploadServiceCallback cb) throws RemoteException {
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
            public void unregisterCallback(ILGCloudUploadServiceCallback cb) throws RemoteException {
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

            @Override
            public boolean isWorking() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWorking, _data, _reply, 0);
                    _reply.readException();
                    // readException comes first and rethrows a service failure; only after it is
                    // the int read, and any nonzero value means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    // Recycled in finally, so a failed call returns no value and still returns
                    // both parcels to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUploading() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUploading, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
