/*
 * Store language model with a code, a name and a native name, parcelled as three strings in order.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content language of the store: its code, its English name and its own name.
 */
public class Language implements Parcelable {
	private String id;
	private String name;
	private String nativeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNativeName() {
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	@Override
	public String toString() {
		// Display text prefers the native name. A null or empty native name falls back to name,
		// which may itself be null. For example, native "Deutsch" with name "German" shows
		// "Deutsch".
		return nativeName != null && nativeName.length() > 0 ? nativeName : name;
	}

	public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
		@Override
		public Language createFromParcel(Parcel source) {
			Language x = new Language();
			// Read in the order writeToParcel writes: id, name, native name.
			x.id = source.readString();
			x.name = source.readString();
			x.nativeName = source.readString();
			return x;
		}

		@Override
		public Language[] newArray(int size) {
			return new Language[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(nativeName);
	}
}
