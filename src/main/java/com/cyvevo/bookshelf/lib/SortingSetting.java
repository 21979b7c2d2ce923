/*
 * An immutable pair made of a sort type and a sort direction. It is written to a Parcel as the two
 * enum names, type first, and rebuilt with valueOf in the same order. Two settings are equal when
 * both parts match.
 */
package com.cyvevo.bookshelf.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class SortingSetting implements Parcelable {

	public static final Creator<SortingSetting> CREATOR =
		new Creator<SortingSetting>() {
			@Override
			public SortingSetting createFromParcel(Parcel source) {
				return new SortingSetting(source);
			}

			@Override
			public SortingSetting[] newArray(int size) {
				return new SortingSetting[size];
			}
		};
	public final SortType mSortType;
	public final SortDirection mSortDirection;

	public SortingSetting(SortType type, SortDirection direction) {
		super();
		this.mSortType = type;
		this.mSortDirection = direction;
	}

	/**
	 * Reads in the order writeToParcel writes; an unrecognised name makes valueOf throw
	 * IllegalArgumentException.
	 */
	private SortingSetting(Parcel parcel) {
		mSortType = SortType.valueOf(parcel.readString());
		mSortDirection = SortDirection.valueOf(parcel.readString());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSortType.name());
		dest.writeString(mSortDirection.name());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// The instanceof check also accepts subclasses, as long as both the type and the direction
		// are equal.
		if (obj instanceof SortingSetting) {
			SortingSetting toCompare = (SortingSetting) obj;
			if (mSortType.equals(toCompare.mSortType) && mSortDirection.equals(toCompare.mSortDirection)) {
				return true;
			}
		}
		return false;
	}

	public SortType getSortType() {
		return mSortType;
	}

	public SortDirection getSortDirection() {
		return mSortDirection;
	}

	@Override
	public String toString() {
		return "[SortType=" + mSortType + " SortDirection=" + mSortDirection + "]";
	}
}
