/*
 * Builds a pending ContentProviderOperation insert for one OPDS link row and keeps a set of its
 * prices. entryBuild or feedBuild finishes the insert by tying the row to a parent whose id comes
 * from an earlier operation in the same batch. Equality and hashing use only href, so links with
 * the same URL count as duplicates.
 */
package com.cyvevo.opds.model;

import android.content.ContentProviderOperation;

import com.cyvevo.opds.db.data.DataTables;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class Link {
	/**
	 * Keeps prices in first-seen order and drops repeats, e.g. "1.99", "2.99", "1.99" is stored
	 * later as "1.99, 2.99".
	 */
	private LinkedHashSet<String> mPriceSet = new LinkedHashSet<String>();

	private ContentProviderOperation.Builder mLinkBuilder;

	private String mHref;

	public Link(String href, HrefType hrefType, LinkType linkType, String dataType, String title,
		String facetGroup, int pageId) {
		mHref = href;
		// Enum ordinals are stored, and LinkType.valueOf(int) maps them back, so reordering
		// constants changes what existing rows mean.
		mLinkBuilder = ContentProviderOperation.newInsert(DataTables.Link.CONTENT_URI)
			.withValue("href", href)
			.withValue("hrefType", hrefType.ordinal())
			.withValue("linkType", linkType.ordinal())
			.withValue("dataType", dataType)
			.withValue("title", title)
			.withValue("facetGroup", facetGroup)
			.withValue("_pageId", pageId);
	}
	public void addPrice(String price) {
		mPriceSet.add(price);
	}
	/**
	 * entryId is the index of an earlier operation in the batch; its result id fills _entryId.
	 */
	public void entryBuild(ArrayList<ContentProviderOperation> batch, int entryId) {
		mLinkBuilder.withValueBackReference("_entryId", entryId);
		StringBuilder sb = new StringBuilder();
		for (String price : mPriceSet) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(price);
		}
		// The prices column is written only when at least one price was added.
		if (sb.length() > 0) {
			mLinkBuilder.withValue("prices", sb.toString());
		}
		batch.add(mLinkBuilder.build());
	}
	/**
	 * Unlike entryBuild, this writes no prices column.
	 */
	public void feedBuild(ArrayList<ContentProviderOperation> batch, int feedId) {
		batch.add(mLinkBuilder.withValueBackReference("_feedId", feedId).build());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals by hashing href alone; a null href gives 31.
		result = prime * result + ((mHref == null) ? 0 : mHref.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Link other = (Link) obj;
		if (mHref == null) {
			if (other.mHref != null)
				return false;
		} else if (!mHref.equals(other.mHref))
			return false;
		return true;
	}
}
