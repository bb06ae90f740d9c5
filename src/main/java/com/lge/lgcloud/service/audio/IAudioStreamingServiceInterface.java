/*
 * Defines the Binder contract for controlling an audio playback service, along with the two
 * classes that carry it: Stub, which the service extends, and Proxy, which callers in other
 * processes receive. A call on Proxy writes the interface token and the arguments into a Parcel
 * and sends it under a fixed transaction code. It then reads an exception header and any result
 * from the reply. Stub.onTransact reverses this: it checks the token, reads the arguments in the
 * same order, calls the service's implementation, and writes the header and the result.
 * asInterface decides which of the two a client talks to, and both sides depend on DESCRIPTOR, the
 * transaction codes and the per-method field order staying identical.
 */
package com.lge.lgcloud.service.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lge.lgcloud.data.viewer.AudioViewerData;

import java.util.List;

/**
 * Binder interface of AudioStreamingService, used by MusicPlayerActivity. Calls are two-way: the
 * caller waits for the service's answer, and a RemoteException on the service side comes back
 * to it. Across processes the caller gets copies of the AudioViewerData; in the same process it
 * shares the service's objects.
 */
public interface IAudioStreamingServiceInterface extends IInterface {

    /**
     * The callback travels as a binder object, not as data. The service side rebuilds an
     * IAudioStreamingServiceCallback from it with that interface's own asInterface. The boolean
     * answer comes back as an int, where any non-zero value reads as true.
     */
    boolean registerCallback(IAudioStreamingServiceCallback callback) throws RemoteException;

    /**
     * Across processes the callback is rebuilt from the binder read out of each parcel. The object
     * the service receives here therefore need not be the same wrapper it got in registerCallback;
     * the binder returned by asBinder is what the two calls have in common.
     */
    boolean unregisterCallback(IAudioStreamingServiceCallback callback) throws RemoteException;

    /**
     * The list is written element by element with writeTypedList and rebuilt on the service side
     * with createTypedArrayList. A remote service therefore receives a new ArrayList, and later
     * changes on either side are not shared. A null list is written as count -1 and arrives as
     * null.
     */
    void setMusicList(List<AudioViewerData> list) throws RemoteException;

    /**
     * Uses the same typed-list encoding on the reply, so a null list from the service reaches a
     * remote caller as null and an empty list as an empty list.
     */
    List<AudioViewerData> getMusicList() throws RemoteException;

    /**
     * May return null. The reply carries a leading int flag: 0 for null, or 1 followed by the
     * object's fields.
     */
    AudioViewerData getNowPlayMusicData() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    int getMusicPlayState() throws RemoteException;

    /**
     * Sent as a bare int in the reply; this layer attaches no unit or range to it.
     */
    int getPlayPosition() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isRandomMode() throws RemoteException;

    /**
     * Like setFavorite and removeFavorite, the int is passed through unchanged. Neither Proxy nor
     * Stub checks it against the list, so any range check belongs to the implementation.
     */
    void setDownloadMusicFile(int position) throws RemoteException;

    void setFavorite(int position) throws RemoteException;

    void removeFavorite(int position) throws RemoteException;

    void setNextRepeatMode() throws RemoteException;

    /**
     * Booleans cross the boundary as ints: the Proxy writes 1 or 0, and the Stub treats any
     * non-zero value as true.
     */
    void setRandomPlay(boolean random) throws RemoteException;

    void nextMusicPlay() throws RemoteException;

    void prevMusicPlay() throws RemoteException;

    void setMusicPause() throws RemoteException;

    void setStartPlayByPosition(int position) throws RemoteException;

    void setMusicPositionSeek(int position) throws RemoteException;

    void setMusicPlay() throws RemoteException;

    /**
     * The state int is forwarded unchanged; this layer filters no values.
     */
    void setMusicPlayState(int state) throws RemoteException;

    void setIsLoopEnd(boolean isLoop) throws RemoteException;

    /**
     * Returned as a plain int, separate from getPlayPosition. Each has its own transaction code,
     * and neither is derived from the other in this layer.
     */
    int getPlayLocation() throws RemoteException;

    boolean getIsLoopEnd() throws RemoteException;

    public static abstract class Stub extends Binder implements IAudioStreamingServiceInterface {
        /**
         * Both sides must use this exact descriptor; enforceInterface rejects parcels carrying
         * another.
         */
        private static final String DESCRIPTOR = "com.lge.lgcloud.service.audio.IAudioStreamingServiceInterface";
        /**
         * Codes are positional; reordering or inserting one breaks any peer compiled with
         * different codes.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setMusicList = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getMusicList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getNowPlayMusicData = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getMusicPlayState = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getPlayPosition = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isRandomMode = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setDownloadMusicFile = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setFavorite = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_removeFavorite = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setNextRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setRandomPlay = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_nextMusicPlay = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_prevMusicPlay = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setMusicPause = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setStartPlayByPosition = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setMusicPositionSeek = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_setMusicPlay = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setMusicPlayState = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setIsLoopEnd = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getPlayLocation = (IBinder.FIRST_CALL_TRANSACTION + 23);
        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes here run from 1 for registerCallback to 25 for
         * getIsLoopEnd. A new method added at the end would take FIRST_CALL_TRANSACTION + 25 and
         * leave every existing code unchanged.
         */
        static final int TRANSACTION_getIsLoopEnd = (IBinder.FIRST_CALL_TRANSACTION + 24);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object. Without it, every client, even one in the service's own process, would get a
            // Proxy and pay for marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAudioStreamingServiceInterface interface,
         * generating a proxy if needed.
         */
        public static IAudioStreamingServiceInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before using it.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls run directly; otherwise a
            // Proxy marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local object registered under the same descriptor but of
            // another type from being cast; such an object falls through to a Proxy instead.
            if (((iin != null) && (iin instanceof IAudioStreamingServiceInterface))) {
                return ((IAudioStreamingServiceInterface) iin);
            }
            // A new Proxy is built on each call and nothing is cached. Two calls with the same
            // binder therefore give two distinct Proxy objects that share one remote.
            return new IAudioStreamingServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // In-process callers get the Stub itself back, so the binder they hold is the service
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads exactly what the matching Proxy method wrote, in the same order: the
            // token first, then the arguments. The reply always begins with the no-exception
            // header, followed by the result if the method has one.
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query; no token is read because this
                // transaction does not carry one.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerCallback: {
                // Must be the first read, because writeInterfaceToken is the first write in every
                // Proxy method. A parcel with another descriptor is rejected here before any
                // argument is decoded.
                data.enforceInterface(DESCRIPTOR);
                IAudioStreamingServiceCallback callback = IAudioStreamingServiceCallback.Stub.asInterface(data.readStrongBinder());
                boolean _result = this.registerCallback(callback);
                // The header has to precede the result. The Proxy calls readException before
                // readInt, so swapping them would desynchronise the Proxy's reads of the reply.
                reply.writeNoException();
                // true is written as 1 and false as 0; the Proxy turns any non-zero int back into
                // true.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                IAudioStreamingServiceCallback callback = IAudioStreamingServiceCallback.Stub.asInterface(data.readStrongBinder());
                boolean _result = this.unregisterCallback(callback);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_setMusicList: {
                data.enforceInterface(DESCRIPTOR);
                // Rebuilds each element through AudioViewerData.CREATOR. A count of -1, written
                // for a null list, yields null, so the implementation may receive null.
                List<AudioViewerData> list = data.createTypedArrayList(AudioViewerData.CREATOR);
                this.setMusicList(list);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getMusicList: {
                data.enforceInterface(DESCRIPTOR);
                List<AudioViewerData> _result = this.getMusicList();
                reply.writeNoException();
                // writeTypedList writes the size and then each element's fields. For a null list
                // it writes -1, which the Proxy's createTypedArrayList turns back into null.
                reply.writeTypedList(_result);
                return true;
            }
            case TRANSACTION_getNowPlayMusicData: {
                data.enforceInterface(DESCRIPTOR);
                AudioViewerData _result = this.getNowPlayMusicData();
                reply.writeNoException();
                // The flag lets null cross the boundary. A null result leaves the reply holding
                // just the header and 0, while a present one gives the header, 1 and the object's
                // fields.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
                    // returned rather than passed in; some Parcelable types use this to release
                    // resources after writing.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getRepeatMode: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getRepeatMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getMusicPlayState: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getMusicPlayState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getPlayPosition: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getPlayPosition();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isPlaying: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isPlaying();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isRandomMode: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isRandomMode();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_setDownloadMusicFile: {
                data.enforceInterface(DESCRIPTOR);
                // The int is handed over exactly as the Proxy wrote it; no bounds check is made at
                // this layer.
                int position = data.readInt();
                this.setDownloadMusicFile(position);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setFavorite: {
                data.enforceInterface(DESCRIPTOR);
                int position = data.readInt();
                this.setFavorite(position);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removeFavorite: {
                data.enforceInterface(DESCRIPTOR);
                int position = data.readInt();
                this.removeFavorite(position);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setNextRepeatMode: {
                data.enforceInterface(DESCRIPTOR);
                this.setNextRepeatMode();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setRandomPlay: {
                data.enforceInterface(DESCRIPTOR);
                // Any non-zero int is read as true, matching the 1 the Proxy writes.
                boolean random = (0 != data.readInt());
                this.setRandomPlay(random);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_nextMusicPlay: {
                data.enforceInterface(DESCRIPTOR);
                this.nextMusicPlay();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_prevMusicPlay: {
                data.enforceInterface(DESCRIPTOR);
                this.prevMusicPlay();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMusicPause: {
                data.enforceInterface(DESCRIPTOR);
                this.setMusicPause();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setStartPlayByPosition: {
                data.enforceInterface(DESCRIPTOR);
                int position = data.readInt();
                this.setStartPlayByPosition(position);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMusicPositionSeek: {
                data.enforceInterface(DESCRIPTOR);
                int position = data.readInt();
                this.setMusicPositionSeek(position);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMusicPlay: {
                data.enforceInterface(DESCRIPTOR);
                this.setMusicPlay();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMusicPlayState: {
                data.enforceInterface(DESCRIPTOR);
                // Forwarded as received; the Stub does not restrict the value.
                int state = data.readInt();
                this.setMusicPlayState(state);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setIsLoopEnd: {
                data.enforceInterface(DESCRIPTOR);
                // Same boolean encoding as setRandomPlay: non-zero means true.
                boolean isLoop = (0 != data.readInt());
                this.setIsLoopEnd(isLoop);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPlayLocation: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getPlayLocation();
                reply.writeNoException();
                // Written as a bare int after the header and read back by the Proxy with a single
                // readInt.
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getIsLoopEnd: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getIsLoopEnd();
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
        private static class Proxy implements IAudioStreamingServiceInterface {
            /**
             * Every Proxy method sends through this binder. It is set only by the constructor,
             * which asInterface calls after rejecting null, so it is non-null for any Proxy built
             * there.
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
             * Answered locally from the constant, without a transaction to the service.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean registerCallback(IAudioStreamingServiceCallback callback) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns both even when
                // transact or readException throws, so no path leaks them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    // Two-way: the caller waits for the reply, and readException rethrows what the
                    // service threw.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // The result is read inside try because the reply is recycled in finally;
                    // reading after recycling would read a cleared parcel.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregisterCallback(IAudioStreamingServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setMusicList(List<AudioViewerData> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the size, then each element via its writeToParcel; the Stub's
                    // createTypedArrayList must read the same layout.
                    _data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_setMusicList, _data, _reply, 0);
                    // For a void method the reply carries only the header. readException is still
                    // needed so that a failure on the service side reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<AudioViewerData> getMusicList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<AudioViewerData> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicList, _data, _reply, 0);
                    _reply.readException();
                    // Builds a fresh list from the reply, so the caller owns a copy and the reply
                    // can be recycled right after.
                    _result = _reply.createTypedArrayList(AudioViewerData.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AudioViewerData getNowPlayMusicData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AudioViewerData _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNowPlayMusicData, _data, _reply, 0);
                    _reply.readException();
                    // The presence flag must be read before the object; a 0 skips decoding and
                    // yields null.
                    if ((0 != _reply.readInt())) {
                        // createFromParcel reads the fields in the order
                        // AudioViewerData.writeToParcel wrote them on the service side. Both live
                        // in that class and must stay in step.
                        _result = AudioViewerData.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getRepeatMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRepeatMode, _data, _reply, 0);
                    _reply.readException();
                    // The int is read directly after the header; no flag or sentinel is involved.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMusicPlayState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicPlayState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPlayPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int from the Stub becomes true; the Stub writes only 1 or 0.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRandomMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRandomMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDownloadMusicFile(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position goes out unchanged, so a negative or out-of-range value reaches
                    // the service as is.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setDownloadMusicFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFavorite(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setFavorite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeFavorite(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_removeFavorite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNextRepeatMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setNextRepeatMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRandomPlay(boolean random) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // false is sent as 0 and true as 1.
                    _data.writeInt(((random) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setRandomPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nextMusicPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_nextMusicPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prevMusicPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_prevMusicPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setMusicPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setStartPlayByPosition(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setStartPlayByPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicPositionSeek(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setMusicPositionSeek, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other no-argument commands, the request parcel carries only the
                    // interface token.
                    mRemote.transact(Stub.TRANSACTION_setMusicPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicPlayState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // The state is written as a plain int, and the service receives the same
                    // number.
                    mRemote.transact(Stub.TRANSACTION_setMusicPlayState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIsLoopEnd(boolean isLoop) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0, and decoded on the Stub by comparing with 0.
                    _data.writeInt(((isLoop) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setIsLoopEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayLocation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayLocation, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, so if the service threw, this read never happens
                    // and the exception propagates to the caller.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getIsLoopEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsLoopEnd, _data, _reply, 0);
                    _reply.readException();
                    // Converted back from the 1 or 0 int the Stub wrote after its header.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned only after both parcels are recycled; the value was copied out of the
                // reply beforehand.
                return _result;
            }
        }
    }
}
