package com.cyvevo.bookshelf.lib;

import java.util.Objects;

/**
 * What a book selection asks the database for: storage, collection, filter, sorting and search
 * text. A state never changes: each setter returns a changed copy, so a state kept by a list can be
 * compared with a new one.
 */
public class SortFilterState implements Cloneable {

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
}
