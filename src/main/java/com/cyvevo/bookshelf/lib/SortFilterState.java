package com.cyvevo.bookshelf.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * What a book selection asks the database for: storage, collection, filter, sorting and search
 * text. A state never changes: each setter returns a changed copy, so a state kept by a list can be
 * compared with a new one.
 */
public class SortFilterState implements Cloneable, Parcelable {

	/** 0 is all books (local storage and the clouds shown in all books). */
	public long mStorageId = 0L;
	/** 0 is no collection; -1..-6 are the built-in ones (favorite ... recently added). */
	public long mCollectionId = 0L;
	private FilterSetting mFilterSettings;
	private SortType mSortType;
	private SortDirection mSortDirection;
	private String mSearchCriteria;

	private SortFilterState copy() {
		try {
			return (SortFilterState) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public SortFilterState set(FilterSetting filter) {
		SortFilterState s = copy();
		s.mFilterSettings = filter;
		return s;
	}

	public SortFilterState set(SortType sortType) {
		SortFilterState s = copy();
		s.mSortType = sortType;
		return s;
	}

	public SortFilterState set(SortDirection sortDirection) {
		SortFilterState s = copy();
		s.mSortDirection = sortDirection;
		return s;
	}

	public SortFilterState setSearchCriteria(String searchCriteria) {
		SortFilterState s = copy();
		s.mSearchCriteria = searchCriteria;
		return s;
	}

	public SortFilterState setCollectionCriteria(long collectionId) {
		SortFilterState s = copy();
		s.mCollectionId = collectionId;
		return s;
	}

	public SortFilterState setStoreCriteria(long storageId) {
		SortFilterState s = copy();
		s.mStorageId = storageId;
		return s;
	}

	public FilterSetting getFilterSettings() {
		return mFilterSettings;
	}

	public SortType getSortType() {
		return mSortType;
	}

	public SortDirection getSortDirection() {
		return mSortDirection;
	}

	public String getSearchCriteria() {
		return mSearchCriteria;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SortFilterState)) {
			return false;
		}
		SortFilterState s = (SortFilterState) o;
		return mStorageId == s.mStorageId && mCollectionId == s.mCollectionId
				&& Objects.equals(mFilterSettings, s.mFilterSettings) && mSortType == s.mSortType
				&& mSortDirection == s.mSortDirection && Objects.equals(mSearchCriteria, s.mSearchCriteria);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mStorageId, mCollectionId, mFilterSettings, mSortType, mSortDirection, mSearchCriteria);
	}

	public SortFilterState() {
	}

	/** Sent with intents (the widget requests of ReaderDataService). */
	protected SortFilterState(Parcel in) {
		mStorageId = in.readLong();
		mCollectionId = in.readLong();
		mFilterSettings = in.readParcelable(FilterSetting.class.getClassLoader());
		int sort = in.readInt();
		mSortType = sort < 0 ? null : SortType.values()[sort];
		int dir = in.readInt();
		mSortDirection = dir < 0 ? null : SortDirection.values()[dir];
		mSearchCriteria = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(mStorageId);
		out.writeLong(mCollectionId);
		out.writeParcelable(mFilterSettings, flags);
		out.writeInt(mSortType == null ? -1 : mSortType.ordinal());
		out.writeInt(mSortDirection == null ? -1 : mSortDirection.ordinal());
		out.writeString(mSearchCriteria);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SortFilterState> CREATOR = new Creator<SortFilterState>() {
		@Override
		public SortFilterState createFromParcel(Parcel in) {
			return new SortFilterState(in);
		}

		@Override
		public SortFilterState[] newArray(int size) {
			return new SortFilterState[size];
		}
	};
}
