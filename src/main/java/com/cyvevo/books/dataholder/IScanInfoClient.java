/*
 * Implements the Binder transport for nine argument-free scan-status calls. Seven of them return
 * an int or a boolean, one returns a state string and one stops the scan. On the serving side,
 * Stub.onTransact maps each transaction code to the matching abstract method and writes its result
 * after a no-exception marker. On the calling side, Proxy sends a request holding only the
 * interface token and reads back one value. Both sides depend on the code table in Stub, so the
 * codes must be identical in every process.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder interface of the scan progress the data service reports to the library screens
 * (Stub on the service side, Proxy through asInterface on the caller's side).
 */
public interface IScanInfoClient extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.IScanInfoClient";

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IScanInfoClient {
		/**
		 * Codes are fixed offsets from FIRST_CALL_TRANSACTION and are declared out of numeric
		 * order: isScannerWork is +0, getTotalDirs +1, and so on up to getErrCode at +8.
		 * Renumbering one breaks calls from any process still using the old table.
		 */
		static final int TRANSACTION_getNumFoundFiles = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getScannedDirs = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getScannedFilesCount = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getScannerState = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getTotalDirs = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getTotalFiles = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isScannerWork = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopScan = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getErrCode = (IBinder.FIRST_CALL_TRANSACTION + 8);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Calls in the user range must start with this interface's token, which every Proxy
			// call writes.
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			int _result = -1;
			String _result1;

			switch (code) {
			// The boolean travels as an int: 1 for true and 0 for false.
			case TRANSACTION_isScannerWork:
				_result = isScannerWork() ? 1 : 0;
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_getTotalDirs:
				_result = getTotalDirs();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_getTotalFiles:
				_result = getTotalFiles();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_getScannedDirs:
				_result = getScannedDirs();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_getScannedFilesCount:
				_result = getScannedFilesCount();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_getScannerState:
				_result1 = getScannerState();
				reply.writeNoException();
				reply.writeString(_result1);
				return true;
			case TRANSACTION_getNumFoundFiles:
				_result = getNumFoundFiles();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			// stopScan writes only the no-exception marker, so the reply carries no value.
			case TRANSACTION_stopScan:
				stopScan();
				reply.writeNoException();
				return true;
			case TRANSACTION_getErrCode:
				_result = getErrCode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static IScanInfoClient asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// A same-process binder hands back the Stub itself, which avoids parcels. The
			// instanceof test also rejects a null result.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IScanInfoClient)
				return (IScanInfoClient) iin;
			return new Proxy(obj);
		}

		private static class Proxy implements IScanInfoClient {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Sends an argument-free transaction and returns the reply parcel positioned after its
			 * exception header. On success the caller owns the reply and must recycle it. On
			 * failure the reply is recycled here before the exception is rethrown. The request
			 * parcel is recycled in both cases.
			 */
			private Parcel call(int code) throws android.os.RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, data, reply, 0);
					// Rethrows locally any exception the Stub side reported.
					reply.readException();
					return reply;
				} catch (android.os.RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			/**
			 * Reads the single int result and recycles the reply whether or not the read succeeds.
			 */
			private int callInt(int code) throws android.os.RemoteException {
				Parcel reply = call(code);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			/**
			 * Decodes the 1 or 0 written by onTransact; any non-zero int counts as true.
			 */
			public boolean isScannerWork() throws android.os.RemoteException { return callInt(TRANSACTION_isScannerWork) != 0; }
			public int getTotalDirs() throws android.os.RemoteException { return callInt(TRANSACTION_getTotalDirs); }
			public int getTotalFiles() throws android.os.RemoteException { return callInt(TRANSACTION_getTotalFiles); }
			public int getScannedDirs() throws android.os.RemoteException { return callInt(TRANSACTION_getScannedDirs); }
			public int getScannedFilesCount() throws android.os.RemoteException { return callInt(TRANSACTION_getScannedFilesCount); }
			public int getNumFoundFiles() throws android.os.RemoteException { return callInt(TRANSACTION_getNumFoundFiles); }
			public int getErrCode() throws android.os.RemoteException { return callInt(TRANSACTION_getErrCode); }

			public String getScannerState() throws android.os.RemoteException {
				Parcel reply = call(TRANSACTION_getScannerState);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			public void stopScan() throws android.os.RemoteException {
				// The empty reply must still be recycled once its exception header has been
				// checked.
				call(TRANSACTION_stopScan).recycle();
			}
		}

		/**
		 * Stub is itself the Binder handed to other processes.
		 */
		public IBinder asBinder() {
			return this;
		}

	}

		/**
		 * The order of these methods does not set transaction codes; only the constants in Stub
		 * do.
		 */
		public boolean isScannerWork() throws android.os.RemoteException;

		public int getTotalDirs() throws android.os.RemoteException;

		public int getTotalFiles() throws android.os.RemoteException;

		public int getScannedDirs() throws android.os.RemoteException;

		public int getScannedFilesCount() throws android.os.RemoteException;

		public String getScannerState() throws android.os.RemoteException;

		public int getNumFoundFiles() throws android.os.RemoteException;

		public void stopScan() throws android.os.RemoteException;

		public int getErrCode() throws android.os.RemoteException;
}
