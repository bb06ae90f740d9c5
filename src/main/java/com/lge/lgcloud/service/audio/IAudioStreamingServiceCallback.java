/*
 * Defines the callback contract an audio streaming service uses to report playback, playlist,
 * repeat-mode and download events to a client over Android Binder. A caller gets an implementation
 * from Stub.asInterface. In the same process that is the Stub subclass itself; otherwise it is a
 * Proxy that packs each call into a Parcel and sends it one-way over the IBinder. On the receiving
 * side Stub.onTransact checks the interface token, reads the arguments in the order the Proxy
 * wrote them, and invokes the matching method. Both sides depend on the transaction codes and the
 * descriptor string staying identical.
 */
package com.lge.lgcloud.service.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is void and the Proxy sends each call one-way, so an implementation has no way to
 * hand data back to the sender through these methods.
 */
public abstract interface IAudioStreamingServiceCallback extends IInterface {

    void onRepateModeChanged(int mode) throws RemoteException;

    /**
     * position and length travel as two longs in that order, and the Proxy and onTransact must
     * keep that order or the two values arrive swapped.
     */
    void onMusicPlayPositionChanged(long position, long length) throws RemoteException;

    void onPlayerStateChanged(int state) throws RemoteException;

    void onPlayListPositionChanged(int position) throws RemoteException;

    void onMusicPlayInit() throws RemoteException;

    void onMusicPlayStateChanged(int state) throws RemoteException;

    void onMusicPlayComplete() throws RemoteException;

    void onDawnloadState(int state) throws RemoteException;

    /**
     * Receiving side: an implementer subclasses Stub and supplies the eight callbacks, and
     * incoming transactions reach them through onTransact.
     */
    abstract class Stub extends Binder implements IAudioStreamingServiceCallback {
        /**
         * The same text is written as a literal in every token write, token check and descriptor
         * reply below, so each copy must stay identical for enforceInterface to accept a call.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback";
        /**
         * Codes 1 to 8 pair each method with a case label in onTransact. A Proxy call sent with a
         * given code runs whichever method that label invokes, so both places must change
         * together.
         */
        static final int TRANSACTION_onMusicPlayInit = 1;
        static final int TRANSACTION_onMusicPlayStateChanged = 2;
        static final int TRANSACTION_onMusicPlayComplete = 3;
        static final int TRANSACTION_onMusicPlayPositionChanged = 4;
        static final int TRANSACTION_onPlayListPositionChanged = 5;
        static final int TRANSACTION_onPlayerStateChanged = 6;
        static final int TRANSACTION_onRepateModeChanged = 7;
        static final int TRANSACTION_onDawnloadState = 8;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it, which is how asInterface skips the Proxy inside one process.
            this.attachInterface(this, "com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
        }

        public static IAudioStreamingServiceCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
            // Only a local object that really implements this interface is returned directly; any
            // other result falls through to a Proxy.
            if ((localInterface != null) && ((localInterface instanceof IAudioStreamingServiceCallback)))
                return (IAudioStreamingServiceCallback) localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    // Codes outside the ones handled here are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    // enforceInterface checks that the Parcel starts with the token the Proxy
                    // wrote, and a mismatch throws instead of calling the method.
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onMusicPlayInit();
                    // Returning true marks the call handled. Nothing is written to reply, matching
                    // the Proxy's null reply Parcel.
                    return true;
                case 2:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onMusicPlayStateChanged(data.readInt());
                    return true;
                case 3:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onMusicPlayComplete();
                    return true;
                case 4:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    // Reads position before length, the same order as the writes in
                    // Proxy.onMusicPlayPositionChanged.
                    long position = data.readLong();
                    long length = data.readLong();
                    onMusicPlayPositionChanged(position, length);
                    return true;
                case 5:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onPlayListPositionChanged(data.readInt());
                    return true;
                case 6:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onPlayerStateChanged(data.readInt());
                    return true;
                case 7:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onRepateModeChanged(data.readInt());
                    return true;
                case 8:
                    data.enforceInterface("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    onDawnloadState(data.readInt());
                    return true;
                // This code runs no callback: it leaves the switch and answers by writing the
                // descriptor string into reply.
                case 1598968902:
            }
            reply.writeString("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
            return true;
        }

        /**
         * Runs in the caller's process and turns each method call into a transaction on mRemote;
         * that binder is its only state.
         */
        private static class Proxy implements IAudioStreamingServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing the proxy on hands over
                // the underlying connection.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback";
            }

            public void onMusicPlayInit() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver to run the callback, and exceptions thrown on the receiving side
                    // are not reported back here.
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onMusicPlayInit,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws a RemoteException.
                    parcel.recycle();
                }
            }

            public void onMusicPlayStateChanged(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    parcel.writeInt(state);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onMusicPlayStateChanged,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onMusicPlayComplete() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onMusicPlayComplete,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onMusicPlayPositionChanged(long position, long length)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    // This write order must match the reads in case 4 of onTransact.
                    parcel.writeLong(position);
                    parcel.writeLong(length);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onMusicPlayPositionChanged,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onPlayListPositionChanged(int position) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    parcel.writeInt(position);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onPlayListPositionChanged,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onPlayerStateChanged(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    parcel.writeInt(state);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onPlayerStateChanged,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onRepateModeChanged(int mode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    parcel.writeInt(mode);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onRepateModeChanged,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onDawnloadState(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback");
                    parcel.writeInt(state);
                    this.mRemote.transact(IAudioStreamingServiceCallback.Stub.TRANSACTION_onDawnloadState,
                            parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
