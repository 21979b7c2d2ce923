/*
 * Parcelable holder for a titled book list: a title and an ItemsList, written to a parcel and read
 * back in the same order.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A titled list of books on the start page (for example "New" or "Popular").
 */
public class BookList implements Parcelable {
	private String title;
	private ItemsList itemsList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ItemsList getItemsList() {
		return itemsList;
	}

	public void setItemsList(ItemsList itemsList) {
		this.itemsList = itemsList;
	}

	public static final Parcelable.Creator<BookList> CREATOR = new Parcelable.Creator<BookList>() {
		@Override
		public BookList createFromParcel(Parcel source) {
			BookList x = new BookList();
			x.title = source.readString();
			// The ItemsList class loader lets the nested parcelable be rebuilt. Reads must keep
			// the order that writeToParcel uses.
			x.itemsList = source.readParcelable(ItemsList.class.getClassLoader());
			return x;
		}

		@Override
		public BookList[] newArray(int size) {
			return new BookList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeParcelable(itemsList, flags);
	}
}
