/*
 * Passes string key/value calls to the data holder over Binder. The Proxy writes the interface
 * token and its string arguments in order. The Stub's onTransact checks the token, reads the same
 * strings and calls the service's putString, getString or removeString. Only getString sends a
 * value back after the no-exception header. Callers in the service's own process get the Stub
 * itself from asInterface and skip parcels entirely.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the data holder's string store (ReaderDataService, BIND_DATA_HOLDER). */
public interface IDataHolderService extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.IDataHolderService";

	void putString(String key, String value) throws RemoteException;

	String getString(String key) throws RemoteException;

	void removeString(String key) throws RemoteException;

	abstract class Stub extends Binder implements IDataHolderService {
		/**
		 * The Stub and the Proxy share these codes; each one picks a handler in onTransact.
		 */
		static final int TRANSACTION_putString = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_removeString = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataHolderService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDataHolderService)
				return (IDataHolderService) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_putString:
					data.enforceInterface(DESCRIPTOR);
					// The key is read before the value, the order in which the Proxy's call writes
					// its args.
					putString(data.readString(), data.readString());
					reply.writeNoException();
					return true;
				case TRANSACTION_getString:
					data.enforceInterface(DESCRIPTOR);
					String value = getString(data.readString());
					reply.writeNoException();
					// A null value is written as null and reads back as null on the Proxy side.
					reply.writeString(value);
					return true;
				case TRANSACTION_removeString:
					data.enforceInterface(DESCRIPTOR);
					removeString(data.readString());
					reply.writeNoException();
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IDataHolderService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Writes the args in the order given and rethrows any exception the far side reported.
			 * On success the reply comes back unrecycled, and the caller owns it and must recycle
			 * it after reading. On failure the reply is recycled here before the rethrow, and data
			 * is always recycled.
			 */
			private Parcel call(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String a : args)
						data.writeString(a);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void putString(String key, String value) throws RemoteException {
				// The reply holds nothing past the header, so it is recycled at once.
				call(TRANSACTION_putString, key, value).recycle();
			}

			@Override
			public String getString(String key) throws RemoteException {
				Parcel reply = call(TRANSACTION_getString, key);
				try {
					// The finally recycles the reply even when readString throws.
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void removeString(String key) throws RemoteException {
				call(TRANSACTION_removeString, key).recycle();
			}
		}
	}
}
