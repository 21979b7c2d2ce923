/*
 * Holds one filter that cannot change and carries it through an Android Parcel. The tag and op are
 * written by constant name and the value as a string, and CREATOR reads them back in that same
 * order. Equality and hash cover all three fields, so separately built filters with equal parts
 * compare equal, as do states holding them.
 */
package com.cyvevo.bookshelf.lib;

import android.os.Parcel;
import android.os.Parcelable;

/** One filter of a book selection: field, comparison and value. */
public class FilterSetting implements Parcelable {

	public static final Creator<FilterSetting> CREATOR = new Creator<FilterSetting>() {
		@Override
		public FilterSetting createFromParcel(Parcel in) {
			return new FilterSetting(FilterType.valueOf(in.readString()), FilterOp.valueOf(in.readString()),
					in.readString());
		}

		@Override
		public FilterSetting[] newArray(int size) {
			return new FilterSetting[size];
		}
	};

	private final FilterType mFilterTag;
	private final FilterOp mFilterOp;
	private final String mValue;

	public FilterSetting(FilterType filterTag, FilterOp filterOp, String value) {
		mFilterTag = filterTag;
		mFilterOp = filterOp;
		mValue = value;
	}

	public FilterType getFilterTag() {
		return mFilterTag;
	}

	public FilterOp getFilterOp() {
		return mFilterOp;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Names rather than ordinals go into the parcel, so valueOf in CREATOR needs these
		// constant names unchanged; the tag and op must not be null here.
		out.writeString(mFilterTag.name());
		out.writeString(mFilterOp.name());
		out.writeString(mValue);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FilterSetting)) {
			return false;
		}
		FilterSetting f = (FilterSetting) o;
		return mFilterTag == f.mFilterTag && mFilterOp == f.mFilterOp && java.util.Objects.equals(mValue, f.mValue);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(mFilterTag, mFilterOp, mValue);
	}
}
