/*
 * Defines a Binder callback contract for reporting scan progress across processes: start and end
 * of a file-system pass, a found-file count, per-directory and per-file starts, per-file results,
 * new-book counts, errors and completion. A sender gets a Proxy through Stub.asInterface. The
 * Proxy writes each call's arguments into a Parcel behind the interface token and sends it as a
 * one-way transaction under a numeric code. On the receiving side a Stub subclass implements the
 * methods, and onTransact checks the token, reads the arguments back in the same order and calls
 * the matching method. Sender and receiver must agree on DESCRIPTOR, the codes and the argument
 * order.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcScannerCallback extends IInterface {
    /**
     * Used both as the interface token written before the arguments and as the key under which a
     * Stub registers itself; if it differs between the two sides, enforceInterface rejects the
     * calls.
     */
    String DESCRIPTOR = "com.cyvevo.books.dataholder.IpcScannerCallback";

    public abstract class Stub extends Binder implements IpcScannerCallback {
        /**
         * Codes are matched by number, not by name, so each must stay unique and identical on both
         * sides; all ten lie within 1..16777215, the range onTransact token-checks.
         */
        static final int TRANSACTION_fsFoundFiles = 2;
        static final int TRANSACTION_fsScanEnd = 3;
        static final int TRANSACTION_fsScannerStart = 1;
        static final int TRANSACTION_onFileWasScanned = 9;
        static final int TRANSACTION_onFoundNewBooks = 7;
        static final int TRANSACTION_onScanError = 10;
        static final int TRANSACTION_onScanFinished = 8;
        static final int TRANSACTION_onStartedScan = 4;
        static final int TRANSACTION_onStartedScanDir = 5;
        static final int TRANSACTION_onStartedScanFile = 6;

        private static class Proxy implements IpcScannerCallback {
            /**
             * Remote end of the connection; each method transacts on it, and asBinder hands it
             * back so the proxy can be passed on as a Binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void fsScannerStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // receiver, so no reply Parcel is passed and exceptions thrown by the
                    // receiving method never come back here.
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_fsScannerStart, _data, null, 1);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }

            public void fsFoundFiles(int total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(total);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_fsFoundFiles, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void fsScanEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_fsScanEnd, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onStartedScan(int ltSize, int total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // ltSize goes before total; the Stub reads them in that order because Java
                    // evaluates call arguments left to right.
                    _data.writeInt(ltSize);
                    _data.writeInt(total);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onStartedScan, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onStartedScanDir(String dir) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null dir is written as a null string and comes back as null from
                    // readString.
                    _data.writeString(dir);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onStartedScanDir, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onStartedScanFile(String file) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onStartedScanFile, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
            
            public void onFoundNewBooks(int nowAddedBooks) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nowAddedBooks);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onFoundNewBooks, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onScanFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onScanFinished, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
            
            public void onFileWasScanned(String fileName, long fileSize, int readLatencyMs,
                    String filePath, int resultType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order string, long, int, string, int is the wire format; case 9 in
                    // onTransact must read the five values in exactly this sequence, or, for
                    // example, fileSize would be taken from string bytes.
                    _data.writeString(fileName);
                    _data.writeLong(fileSize);
                    _data.writeInt(readLatencyMs);
                    _data.writeString(filePath);
                    _data.writeInt(resultType);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onFileWasScanned, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
            
            public void onScanError(int errorType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorType);
                    mRemote.transact(IpcScannerCallback.Stub.TRANSACTION_onScanError, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcScannerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the Binder is a local Stub, so its methods are called
            // directly without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IpcScannerCallback)) {
                // A remote Binder, or one registered for another interface, is wrapped in a Proxy
                // that marshals each call.
                return new Proxy(obj);
            }
            return (IpcScannerCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once a listed code has been dispatched. Because senders use one-way calls,
         * only the descriptor query writes to reply. Unlisted codes go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            String fileName;
            String filePath;
            int readLatencyMs;
            long fileSize;
            // every user transaction code is checked against the interface token
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case TRANSACTION_fsScannerStart /*1*/:
                    fsScannerStart();
                    return true;
                case TRANSACTION_fsFoundFiles /*2*/:
                    fsFoundFiles(data.readInt());
                    return true;
                case TRANSACTION_fsScanEnd /*3*/:
                    fsScanEnd();
                    return true;
                case TRANSACTION_onStartedScan /*4*/:
                    onStartedScan(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onStartedScanDir /*5*/:
                    onStartedScanDir(data.readString());
                    return true;
                case TRANSACTION_onStartedScanFile /*6*/:
                    onStartedScanFile(data.readString());
                    return true;
                case TRANSACTION_onFoundNewBooks /*7*/:
                    onFoundNewBooks(data.readInt());
                    return true;
                case TRANSACTION_onScanFinished /*8*/:
                    onScanFinished();
                    return true;
                case TRANSACTION_onFileWasScanned /*9*/:
                    // Reading into locals one value at a time keeps the read sequence visibly
                    // identical to the Proxy's write sequence.
                    fileName = data.readString();
                    fileSize = data.readLong();
                    readLatencyMs = data.readInt();
                    filePath = data.readString();
                    onFileWasScanned(fileName, fileSize, readLatencyMs, filePath, data.readInt());
                    return true;
                case TRANSACTION_onScanError /*10*/:
                    onScanError(data.readInt());
                    return true;
                // A descriptor query is outside the enforced range, so no token is expected.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Lets Binder handle its own system codes and report unknown ones as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Arrives as code 2 with one int; when called remotely, an implementation runs on a Binder
     * thread rather than the sender's thread.
     */
    void fsFoundFiles(int total) throws RemoteException;

    void fsScanEnd() throws RemoteException;

    void fsScannerStart() throws RemoteException;

    /**
     * Arrives as code 9; it is the only callback whose payload mixes strings, a long and ints.
     */
    void onFileWasScanned(String fileName, long fileSize, int readLatencyMs, String filePath, int resultType) throws RemoteException;

    void onFoundNewBooks(int nowAddedBooks) throws RemoteException;

    void onScanError(int errorType) throws RemoteException;

    void onScanFinished() throws RemoteException;

    /**
     * Arrives as code 4 with ltSize first and total second.
     */
    void onStartedScan(int ltSize, int total) throws RemoteException;

    void onStartedScanDir(String dir) throws RemoteException;

    void onStartedScanFile(String file) throws RemoteException;
}
