/*
 * Carries the books-database requests across processes with Binder. A caller gets a BooksRequest
 * from asInterface. When the binder is remote, the Proxy writes each call's arguments into a
 * Parcel. The Stub's onTransact reads them in the same order, calls the service's implementation,
 * and writes back the result followed by the filled RpcErrorState, which the Proxy copies into the
 * caller's err. Booleans travel as ints 1 or 0, and the transaction codes and per-call write order
 * form a contract that both sides must change together.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cyvevo.bookshelf.lib.BookT;

/**
 * Binder interface of the books database requests (ReaderDataService, BIND_BOOK_REQUEST). The
 * RpcErrorState of each call is an out parameter: the service fills it and it comes back.
 */
public interface BooksRequest extends IInterface {
	/**
	 * The token that the Proxy writes first and enforceInterface checks on the receiving side;
	 * attachInterface also registers the Stub under it.
	 */
	String DESCRIPTOR = "com.cyvevo.books.dataholder.BooksRequest";

	/** Opens the database at dbFile for this client; false (and err set) when it can't. */
	boolean openDb(String dbFile, RpcErrorState err) throws RemoteException;

	void closeDb(RpcErrorState err) throws RemoteException;

	/*
	 * The calls below run to the end before they return; the boolean (true at every caller) asks
	 * for just that.
	 */

	/** The books of the ids that the database still holds, read anew, in the ids' order. */
	BookT[] getRealBooks(long[] ids, boolean sync, RpcErrorState err) throws RemoteException;

	/** The ids of the books that the cloud or store storage holds. */
	long[] getCloudBookIds(long storageId, boolean sync, RpcErrorState err) throws RemoteException;

	/** Tells the database that the local file (or the files under that folder) is gone. */
	boolean fileWasDeleted(String path, boolean sync, RpcErrorState err) throws RemoteException;

	/** Writes the books to a backup file: 0 when written, else 1. */
	int exportBooksAllModified(String path, boolean sync, RpcErrorState err) throws RemoteException;

	/** Merges the books of a backup file into the database. */
	boolean importBooks(String path, boolean sync, RpcErrorState err) throws RemoteException;

	abstract class Stub extends Binder implements BooksRequest {
		/**
		 * These numbers, not the order of the methods above, tie a call to its handler;
		 * getCloudBookIds is +6 although it is declared earlier. The Stub and the Proxy read the
		 * same constants, so both ends must agree on them.
		 */
		static final int TRANSACTION_openDb = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_closeDb = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getRealBooks = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_fileWasDeleted = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_exportBooksAllModified = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_importBooks = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getCloudBookIds = IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface in the same process find this
			// object.
			attachInterface(this, DESCRIPTOR);
		}

		public static BooksRequest asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// In the service's own process the Stub itself comes back, so calls go straight to the
			// implementation and fill the caller's own err with no parcel copy.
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
			// One fresh err per transaction; it is written after the result even when the
			// implementation set nothing, so the Proxy always finds its two ints and a string.
			RpcErrorState err = new RpcErrorState();
			switch (code) {
				// Answers a query for the descriptor without checking a token.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_openDb:
					// Fails the call when the first thing in data is not this interface's token.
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
				case TRANSACTION_getRealBooks: {
					// The books go back as their ids; the client reads them from the shared database.
					data.enforceInterface(DESCRIPTOR);
					// Reads the ids array, then sync as an int, the order in which the Proxy
					// writes them.
					BookT[] books = getRealBooks(data.createLongArray(), data.readInt() != 0, err);
					// A null book array stays null: writeLongArray(null) reads back as null from
					// createLongArray, and the Proxy then returns null rather than an empty array.
					// For example, books with ids 7 and 9 go out as [7, 9].
					long[] ids = null;
					if (books != null) {
						ids = new long[books.length];
						for (int i = 0; i < books.length; i++)
							ids[i] = books[i].getId();
					}
					reply.writeNoException();
					reply.writeLongArray(ids);
					err.writeToParcel(reply, 0);
					return true;
				}
				case TRANSACTION_fileWasDeleted:
				// fileWasDeleted and importBooks share a wire shape (a path and a sync int in, an
				// int out), so one case serves both and code picks the method.
				case TRANSACTION_importBooks: {
					data.enforceInterface(DESCRIPTOR);
					String path = data.readString();
					boolean sync = data.readInt() != 0;
					boolean done = code == TRANSACTION_importBooks ? importBooks(path, sync, err) : fileWasDeleted(path, sync, err);
					reply.writeNoException();
					reply.writeInt(done ? 1 : 0);
					err.writeToParcel(reply, 0);
					return true;
				}
				case TRANSACTION_getCloudBookIds: {
					data.enforceInterface(DESCRIPTOR);
					// storageId is read as a long before sync, matching the Proxy.
					long[] ids = getCloudBookIds(data.readLong(), data.readInt() != 0, err);
					reply.writeNoException();
					reply.writeLongArray(ids);
					err.writeToParcel(reply, 0);
					return true;
				}
				case TRANSACTION_exportBooksAllModified: {
					data.enforceInterface(DESCRIPTOR);
					// The int passes through as the implementation gave it: 0 when written, 1
					// otherwise.
					int result = exportBooksAllModified(data.readString(), data.readInt() != 0, err);
					reply.writeNoException();
					reply.writeInt(result);
					err.writeToParcel(reply, 0);
					return true;
				}
				default:
					// Unknown codes fall back to Binder's own handling.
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
					// Rethrows an exception the far side reported. After it, the reply is read in
					// the Stub's write order: the result first, then err.
					reply.readException();
					boolean opened = reply.readInt() != 0;
					// Overwrites all three fields of the caller's err with the service's values.
					err.readFromParcel(reply);
					return opened;
				} finally {
					// Both parcels are recycled even when transact or a read throws, and must not
					// be used afterwards.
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

			@Override
			public long[] getCloudBookIds(long storageId, boolean sync, RpcErrorState err) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(storageId);
					data.writeInt(sync ? 1 : 0);
					mRemote.transact(TRANSACTION_getCloudBookIds, data, reply, 0);
					reply.readException();
					long[] ids = reply.createLongArray();
					err.readFromParcel(reply);
					return ids;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public BookT[] getRealBooks(long[] ids, boolean sync, RpcErrorState err) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLongArray(ids);
					data.writeInt(sync ? 1 : 0);
					mRemote.transact(TRANSACTION_getRealBooks, data, reply, 0);
					reply.readException();
					// Only ids cross back; BookT.getBooks builds the books on this side, and a
					// null array stays null.
					long[] found = reply.createLongArray();
					err.readFromParcel(reply);
					return found == null ? null : BookT.getBooks(found);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean fileWasDeleted(String path, boolean sync, RpcErrorState err) throws RemoteException {
				return pathCall(TRANSACTION_fileWasDeleted, path, sync, err) != 0;
			}

			@Override
			public int exportBooksAllModified(String path, boolean sync, RpcErrorState err) throws RemoteException {
				return pathCall(TRANSACTION_exportBooksAllModified, path, sync, err);
			}

			@Override
			public boolean importBooks(String path, boolean sync, RpcErrorState err) throws RemoteException {
				return pathCall(TRANSACTION_importBooks, path, sync, err) != 0;
			}

			/**
			 * Shared by the three path calls, which all send a string and a sync int and get one
			 * int back. fileWasDeleted and importBooks turn it into a boolean with != 0, while
			 * exportBooksAllModified returns it raw.
			 */
			private int pathCall(int code, String path, boolean sync, RpcErrorState err) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(path);
					data.writeInt(sync ? 1 : 0);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					err.readFromParcel(reply);
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
