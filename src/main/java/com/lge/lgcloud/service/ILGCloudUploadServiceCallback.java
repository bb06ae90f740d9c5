/*
 * Defines the cross-process callback contract an upload service uses to report per-key upload
 * events to clients, along with the Binder plumbing that carries those events between processes. A
 * client creates a Stub subclass to receive events, and a service holding only an IBinder wraps it
 * with asInterface to get an object it can call. Calls on the Proxy pack the key, plus the two
 * lengths for progress, into a Parcel tagged with DESCRIPTOR and send it one-way. On the receiving
 * side, Stub.onTransact checks the tag, unpacks the same fields in the same order and calls the
 * matching method.
 */
package com.lge.lgcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILGCloudUploadServiceCallback extends IInterface {
	
	/**
	 * Called when an upload is enqueued.
	 * 
	 * @param key
	 */
	abstract void onEnqueue(String key) throws RemoteException;

	/**
	 * Called when an upload starts.
	 * 
	 * @param key
	 */
	abstract void onStartUpload(String key) throws RemoteException;

	/**
	 * Called when the progress of an upload changes.
	 * 
	 * @param key
	 * @param currentLength
	 * @param totalLength
	 */
	abstract void onUpdateProgress(String key, long currentLength, long totalLength)
			throws RemoteException;

	/**
	 * Called when an upload completes.
	 * 
	 * @param key
	 */
	abstract void onCompleteUpload(String key) throws RemoteException;

	/**
	 * Called when an upload fails.
	 * 
	 * @param key
	 */
	abstract void onFailUpload(String key) throws RemoteException;

	/**
	 * Called when an upload is cancelled.
	 * 
	 * @param key
	 */
	abstract void onCancelUpload(String key) throws RemoteException;

	/**
	 * Called when there is not enough storage for an upload.
	 * 
	 * @param key
	 */
	abstract void onNotEnoughStorage(String key) throws RemoteException;
	
	
	/**
	 * Local-side IPC implementation stub class.
	 */
	abstract public static class Stub extends Binder implements
			ILGCloudUploadServiceCallback {
		/**
		 * Sent as the interface token by every Proxy call and checked by onTransact, and also the
		 * key under which the Stub registers itself for local lookup, so both sides must use the
		 * same string.
		 */
		private static final String DESCRIPTOR = "com.lge.lgcloud.service.ILGCloudUploadServiceCallback";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
			// returns the Stub itself.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ILGCloudUploadServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static ILGCloudUploadServiceCallback asInterface(IBinder obj) {
			// A null binder gives a null interface instead of a Proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			// If the binder lives in this process, the lookup returns the Stub, and calls then go
			// straight to it without any parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ILGCloudUploadServiceCallback))) {
				return ((ILGCloudUploadServiceCallback) iin);
			}
			// Any other binder is remote, so calls must be packed and sent through transact.
			return new ILGCloudUploadServiceCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			String _arg0;

			switch (code) {
			// Answers the standard descriptor query with this interface's name and writes nothing
			// else.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onEnqueue: {
				// Rejects the call if the token at the start of the Parcel is not DESCRIPTOR;
				// Parcel.enforceInterface throws SecurityException on a mismatch.
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onEnqueue(_arg0);
				return true;
			}
			case TRANSACTION_onStartUpload: {
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onStartUpload(_arg0);
				return true;
			}
			case TRANSACTION_onUpdateProgress: {
				data.enforceInterface(DESCRIPTOR);
				// Reads key, currentLength and totalLength in the exact order the Proxy wrote
				// them; swapping either side would hand the lengths to the wrong parameters.
				_arg0 = data.readString();
				long _arg1 = data.readLong();
				long _arg2 = data.readLong();
				this.onUpdateProgress(_arg0, _arg1, _arg2);
				return true;
			}
			case TRANSACTION_onCompleteUpload: {
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onCompleteUpload(_arg0);
				return true;
			}
			case TRANSACTION_onFailUpload: {
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onFailUpload(_arg0);
				return true;
			}
			case TRANSACTION_onCancelUpload: {
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onCancelUpload(_arg0);
				return true;
			}
			case TRANSACTION_onNotEnoughStorage: {
				data.enforceInterface(DESCRIPTOR);
				_arg0 = data.readString();
				this.onNotEnoughStorage(_arg0);
				return true;
			}
			}
			// Codes outside this interface go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				ILGCloudUploadServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onEnqueue(String key) throws RemoteException {
				// The Parcel comes from a shared pool; the finally block returns it to the pool
				// even when transact throws.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					// FLAG_ONEWAY with a null reply means the caller does not wait for the
					// receiver to run, and nothing the receiver throws comes back to the caller.
					mRemote.transact(TRANSACTION_onEnqueue, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onStartUpload(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					mRemote.transact(TRANSACTION_onStartUpload, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onUpdateProgress(String key, long currentLength,
					long totalLength) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The write order here (key, currentLength, totalLength) is the read order
					// that onTransact relies on.
					_data.writeString(key);
					_data.writeLong(currentLength);
					_data.writeLong(totalLength);
					mRemote.transact(TRANSACTION_onUpdateProgress, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onCompleteUpload(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					mRemote.transact(TRANSACTION_onCompleteUpload, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onFailUpload(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					mRemote.transact(TRANSACTION_onFailUpload, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onCancelUpload(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					mRemote.transact(TRANSACTION_onCancelUpload, _data, null,
							FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onNotEnoughStorage(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					mRemote.transact(TRANSACTION_onNotEnoughStorage, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Each method gets a fixed offset from FIRST_CALL_TRANSACTION; Proxy and Stub share these
		 * constants, so reordering them changes which method every code reaches.
		 */
		static final int TRANSACTION_onEnqueue = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onStartUpload = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onUpdateProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onCompleteUpload = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onFailUpload = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onCancelUpload = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onNotEnoughStorage = (IBinder.FIRST_CALL_TRANSACTION + 6);
	}
}
