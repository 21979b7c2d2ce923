package com.cyvevo.books.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

/** The error a books-database request reports back to its caller (an out parameter of BooksRequest). */
public class RpcErrorState implements Parcelable {
	/** The request's error (0: none; 5: the database is busy). */
	public int err;
	/** The native library's own error code. */
	public int native_err;
	public String message;

	public RpcErrorState() {
	}

	protected RpcErrorState(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		err = in.readInt();
		native_err = in.readInt();
		message = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(err);
		dest.writeInt(native_err);
		dest.writeString(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "RpcErrorState{err=" + err + ", native_err=" + native_err + ", message=" + message + "}";
	}

	public static final Creator<RpcErrorState> CREATOR = new Creator<RpcErrorState>() {
		@Override
		public RpcErrorState createFromParcel(Parcel in) {
			return new RpcErrorState(in);
		}

		@Override
		public RpcErrorState[] newArray(int size) {
			return new RpcErrorState[size];
		}
	};
}
