/*
 * Carries the data service's commands to the book scanner over Binder; every call returns nothing.
 * The Proxy writes the token and arguments, and the Stub's onTransact checks the token, reads them
 * in the same order and calls the implementation. All handled codes share one reply holding only
 * the no-exception header. In BookScannerService, startScan and scanFile are queued on a worker
 * thread, so the transaction returns before the scan ends. Progress comes back through the
 * IpcScannerCallback handed over by setIpcScannerCallback.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the book scanner (the :scanner process) as the data service drives it:
 * give it the progress callback, scan a folder or one file (a serialized BookAction), stop, or
 * quit at once.
 */
public interface ScannerServiceCommand extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.ScannerServiceCommand";

	void setIpcScannerCallback(IpcScannerCallback callback) throws RemoteException;

	void startScan(String dbPath, String path) throws RemoteException;

	void scanFile(String dbPath, byte[] bookAction) throws RemoteException;

	void stopScan() throws RemoteException;

	void killForce() throws RemoteException;

	abstract class Stub extends Binder implements ScannerServiceCommand {
		/**
		 * The Stub and the Proxy use the same constants, so the numbers, not the declaration
		 * order, match calls; startScan is +4 although it is declared second.
		 */
		static final int TRANSACTION_setIpcScannerCallback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_scanFile = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_killForce = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ScannerServiceCommand asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ScannerServiceCommand)
				return (ScannerServiceCommand) iin;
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
				case TRANSACTION_setIpcScannerCallback:
					data.enforceInterface(DESCRIPTOR);
					// The callback crosses as a strong binder and is turned back into an interface
					// on this side.
					setIpcScannerCallback(IpcScannerCallback.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_startScan:
					data.enforceInterface(DESCRIPTOR);
					// dbPath is read first and path second, the order in which the Proxy writes
					// them.
					startScan(data.readString(), data.readString());
					break;
				case TRANSACTION_scanFile:
					data.enforceInterface(DESCRIPTOR);
					// Reads the serialized BookAction bytes that the Proxy wrote with
					// writeByteArray.
					scanFile(data.readString(), data.createByteArray());
					break;
				case TRANSACTION_stopScan:
					data.enforceInterface(DESCRIPTOR);
					stopScan();
					break;
				case TRANSACTION_killForce:
					data.enforceInterface(DESCRIPTOR);
					killForce();
					break;
				default:
					return super.onTransact(code, data, reply, flags);
			}
			// Each handled case breaks to here to share the header write; the null check guards it
			// when no reply parcel is given.
			if (reply != null)
				reply.writeNoException();
			return true;
		}

		private static class Proxy implements ScannerServiceCommand {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Takes ownership of data: both parcels are recycled in the finally, so a caller must
			 * not touch data after this returns or throws.
			 */
			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private Parcel start() {
				// Every request starts with the token that the Stub's enforceInterface checks.
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void setIpcScannerCallback(IpcScannerCallback callback) throws RemoteException {
				Parcel data = start();
				// A null callback is sent as a null binder.
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				call(TRANSACTION_setIpcScannerCallback, data);
			}

			@Override
			public void startScan(String dbPath, String path) throws RemoteException {
				Parcel data = start();
				data.writeString(dbPath);
				data.writeString(path);
				call(TRANSACTION_startScan, data);
			}

			@Override
			public void scanFile(String dbPath, byte[] bookAction) throws RemoteException {
				Parcel data = start();
				data.writeString(dbPath);
				data.writeByteArray(bookAction);
				call(TRANSACTION_scanFile, data);
			}

			@Override
			public void stopScan() throws RemoteException {
				call(TRANSACTION_stopScan, start());
			}

			@Override
			public void killForce() throws RemoteException {
				call(TRANSACTION_killForce, start());
			}
		}
	}
}
