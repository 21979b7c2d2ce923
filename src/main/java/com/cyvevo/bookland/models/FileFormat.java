/*
 * Book file format model that Gson fills from the JSON keys id, name and short_name. It travels
 * through a parcel as three strings.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The format of a book file: its id (a MIME type), name and short name ("EPUB").
 */
public class FileFormat implements Parcelable {
	/**
	 * The JSON key id lands in a field named identifier.
	 */
	@SerializedName("id")
	private String identifier;
	@SerializedName("name")
	private String name;
	@SerializedName("short_name")
	private String shortName;

	public static final Parcelable.Creator<FileFormat> CREATOR = new Parcelable.Creator<FileFormat>() {
		@Override
		public FileFormat createFromParcel(Parcel source) {
			FileFormat f = new FileFormat();
			// Fields are read in write order: identifier, name, short name. A mismatch would shift
			// values between fields.
			f.identifier = source.readString();
			f.name = source.readString();
			f.shortName = source.readString();
			return f;
		}

		@Override
		public FileFormat[] newArray(int size) {
			return new FileFormat[size];
		}
	};

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the creator above.
		dest.writeString(identifier);
		dest.writeString(name);
		dest.writeString(shortName);
	}
}
