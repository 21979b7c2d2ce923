package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the books database requests (ReaderDataService, BIND_BOOK_REQUEST). The
 * RpcErrorState of each call is an out parameter: the service fills it and it comes back.
 */
public interface BooksRequest extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.BooksRequest";

	/** Opens the database at dbFile for this client; false (and err set) when it can't. */
	boolean openDb(String dbFile, RpcErrorState err) throws RemoteException;

	void closeDb(RpcErrorState err) throws RemoteException;

	abstract class Stub extends Binder implements BooksRequest {
		static final int TRANSACTION_openDb = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_closeDb = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static BooksRequest asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof BooksRequest)
				return (BooksRequest) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			RpcErrorState err = new RpcErrorState();
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_openDb:
					data.enforceInterface(DESCRIPTOR);
					boolean opened = openDb(data.readString(), err);
					reply.writeNoException();
					reply.writeInt(opened ? 1 : 0);
					err.writeToParcel(reply, 0);
					return true;
				case TRANSACTION_closeDb:
					data.enforceInterface(DESCRIPTOR);
					closeDb(err);
					reply.writeNoException();
					err.writeToParcel(reply, 0);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements BooksRequest {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean openDb(String dbFile, RpcErrorState err) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(dbFile);
					mRemote.transact(TRANSACTION_openDb, data, reply, 0);
					reply.readException();
					boolean opened = reply.readInt() != 0;
					err.readFromParcel(reply);
					return opened;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void closeDb(RpcErrorState err) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_closeDb, data, reply, 0);
					reply.readException();
					err.readFromParcel(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
