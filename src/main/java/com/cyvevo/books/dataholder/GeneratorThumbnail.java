/*
 * Defines a Binder interface with one call that turns a file path and size values into thumbnail
 * bytes, plus the Stub and Proxy that carry that call between processes. A caller wraps the
 * service's IBinder with asInterface and calls generate on the result. Proxy packs the four
 * arguments into a Parcel and transacts. The serving Stub unpacks them in the same order in
 * onTransact, runs its own generate and writes the byte array back for Proxy to read.
 */
package com.cyvevo.books.dataholder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GeneratorThumbnail extends IInterface {
	String DESCRIPTOR = "com.cyvevo.books.dataholder.GeneratorThumbnail";

	byte[] generate(final int _width, final String _filename, final int _maxSize, final int _gen) throws RemoteException;

	public static abstract class Stub extends Binder implements GeneratorThumbnail {
		/**
		 * Proxy and Stub both switch on this code, so the two sides must agree on it.
		 */
		static final int TRANSACTION_generate = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an GeneratorThumbnail interface,
		 * generating a proxy if needed.
		 */
		public static GeneratorThumbnail asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface yields the Stub itself
			// and calls skip parceling. Otherwise a Proxy wraps the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof GeneratorThumbnail))) {
				return ((GeneratorThumbnail) iin);
			}
			return new GeneratorThumbnail.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Checks the interface token that Proxy writes first, so calls made for a different
			// interface are rejected.
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Arguments are read in exactly the order Proxy writes them: width, filename, maxSize,
			// gen. Changing one side alone shifts every field.
			switch (code) {
			case TRANSACTION_generate: {
				final int _width = data.readInt();
				final String _filename = data.readString();
				final int _maxSize = data.readInt();
				final int _gen = data.readInt();
				final byte[] _result = this.generate(_width, _filename, _maxSize, _gen);
				reply.writeNoException();
				reply.writeByteArray(_result);
				return true;
			}
			}
			// Unrecognized codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements GeneratorThumbnail {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public byte[] generate(final int _width, final String _filename, final int _maxSize, final int _gen)
					throws android.os.RemoteException {
				final android.os.Parcel _data = android.os.Parcel.obtain();
				final android.os.Parcel _reply = android.os.Parcel.obtain();
				byte[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(_width);
					_data.writeString(_filename);
					_data.writeInt(_maxSize);
					_data.writeInt(_gen);
					mRemote.transact(Stub.TRANSACTION_generate, _data, _reply, 0);
					// Rethrows on this side any exception the Stub wrote into the reply, before
					// the byte array is read.
					_reply.readException();
					_result = _reply.createByteArray();
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
