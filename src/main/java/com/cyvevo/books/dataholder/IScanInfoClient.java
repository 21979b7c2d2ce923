package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Receiving side of a scan-progress interface. There is no Proxy, so the calling side must send
 * these codes and read the replies itself.
 */
public interface IScanInfoClient extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.IScanInfoClient";

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IScanInfoClient {
		/**
		 * Codes are not declared in numeric order: isScannerWork is FIRST_CALL_TRANSACTION + 0 and
		 * getErrCode is + 8. Each must equal the code the caller sends.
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
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			// The -1 default is never sent, because every int branch overwrites it before writing.
			int _result = -1;
			String _result1;

			switch (code) {
			case TRANSACTION_isScannerWork:
				// The boolean travels as an int: 1 for true, 0 for false.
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
				// getScannerState is the only string reply, so the caller must read it with
				// readString, not readInt.
				reply.writeString(_result1);
				return true;
			case TRANSACTION_getNumFoundFiles:
				_result = getNumFoundFiles();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_stopScan:
				stopScan();
				reply.writeNoException();
				// stopScan replies with the exception header only and no payload.
				return true;
			case TRANSACTION_getErrCode:
				_result = getErrCode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			// Binder's default handling returns false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		public IBinder asBinder() {
			return this;
		}

	}

		public boolean isScannerWork();

		public int getTotalDirs();

		public int getTotalFiles();

		public int getScannedDirs();

		public int getScannedFilesCount();

		public String getScannerState();

		public int getNumFoundFiles();

		public void stopScan();

		public int getErrCode();
}
