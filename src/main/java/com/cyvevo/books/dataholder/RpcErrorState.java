package com.cyvevo.books.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

/** The error a books-database request reports back to its caller (an out parameter of BooksRequest). */
public class RpcErrorState implements Parcelable {
	public int code;
	public String message;

	public RpcErrorState() {
	}

	protected RpcErrorState(Parcel in) {
		readFromParcel(in);
	}

	public boolean isError() {
		return code != 0;
	}

	public void set(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public void readFromParcel(Parcel in) {
		code = in.readInt();
		message = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "RpcErrorState{code=" + code + ", message=" + message + "}";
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
