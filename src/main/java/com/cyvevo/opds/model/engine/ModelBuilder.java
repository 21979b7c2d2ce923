/*
 * Turns a parsed OPDS entry or feed into an ordered list of Android ContentProviderOperation
 * inserts that are meant to be applied as one batch. Each list starts with the parent row, entry
 * or feed, at index 0. The category and link rows that follow get their parent key through a back
 * reference to index 0, so the parent must stay first. Multi-valued data such as authors, formats,
 * ISBNs and category labels is also flattened into comma-joined strings on the entry row.
 */
package com.cyvevo.opds.model.engine;

import android.content.ContentProviderOperation;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.model.Category;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.HrefType;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.Person;
import com.cyvevo.opds.model.price.Price;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ModelBuilder {

	/**
	 * Builds the entry batch in this order: the entry insert, one category insert per category,
	 * then one link insert per link that is neither a thumbnail nor an image. A column is set only
	 * when its source value is present, so absent fields stay out of the insert.
	 */
	public static ArrayList<ContentProviderOperation> build(Entry entry) {
		ArrayList<ContentProviderOperation> outOpers = new ArrayList<ContentProviderOperation>(); // we will return this array
		// Holds book-type names gathered from acquisition links. The LinkedHashSet drops repeats
		// and keeps first-seen order, so two links of the same book type give one name.
		Set<String> mimes = new LinkedHashSet<String>();
		ContentProviderOperation.Builder entryBuilder = ContentProviderOperation.newInsert(DataTables.Entry.CONTENT_URI);
		entryBuilder.withValue("host", entry.mHost);
		entryBuilder.withValue("_catalogId", entry.mCatalogId);
		entryBuilder.withValue("_feedId", entry.mFeedId);
		entryBuilder.withValue("_pageId", entry.mPageId);
		entryBuilder.withValue("kind", entry.mKind);
		if (entry.title != null) {
			entryBuilder.withValue("title", entry.title.text);
			entryBuilder.withValue("titleTagContains", entry.title.type.ordinal());
		}
		// Content wins over summary; the summary fills the same two columns only when content is
		// null.
		if (entry.content != null) {
			entryBuilder.withValue("content", entry.content.text);
			entryBuilder.withValue("contentTagContains", entry.content.type.ordinal());
		} else if (entry.summary != null) {
			entryBuilder.withValue("content", entry.summary.text);
			entryBuilder.withValue("contentTagContains", entry.summary.type.ordinal());
		}
		if (entry.links != null) {
			for (OpdsLink link : entry.links) {
				// Thumbnail and image URLs become columns on the entry row instead of link rows.
				// With several such links, each later withValue call replaces the earlier value,
				// so the last one wins.
				if (link.getLinkType() == LinkType.THUMBNAIL) {
					entryBuilder.withValue("thumbnail", link.url);		
				}
				if (link.getLinkType() == LinkType.IMAGE) {
					entryBuilder.withValue("image", link.url);		
				}  		
				if(link.getLinkType().isAcquisition())
				{
					// Mime types that BookType does not recognise give null and are left out of
					// mimeTypeFormats.
					BookType bt = BookType.getByMimeType(link.mime);
					if(bt != null)
						mimes.add(bt.name());
				}
			}
		}	  
		if (entry.language != null) {
			entryBuilder.withValue("language", entry.language);
		}
		if (entry.rights != null) {
			entryBuilder.withValue("rights", entry.rights.text);
		}
		if (entry.publisher != null) {
			entryBuilder.withValue("publisher", entry.publisher);		
		}	  
		if (entry.published != null) {
			entryBuilder.withValue("publicshed", entry.published);		
		}	  
		if (entry.issued != null) {
			entryBuilder.withValue("issued", entry.issued);
		}	  
		if (entry.authors != null && !entry.authors.isEmpty()) {
			entryBuilder.withValue("authors", fromPersonsToString(entry.authors));		
		}
		if (entry.contributors != null && !entry.contributors.isEmpty()) {
			entryBuilder.withValue("contributor", fromPersonsToString(entry.contributors));		
		}	  
		if (entry.format != null && !entry.format.isEmpty()) {
			entryBuilder.withValue("infoFormats", fromSetToString(entry.format));		
		}	  
		if (!mimes.isEmpty()) {
			entryBuilder.withValue("mimeTypeFormats", fromSetToString(mimes));		
		}
		if (entry.identifier != null && !entry.identifier.isEmpty()) {
			Set<String> isbnsSet = new LinkedHashSet<String>();
			for (String tmp : entry.identifier){
				// Keeps only identifiers that start with urn:isbn:, compared ignoring case, and
				// stores them without that nine-character prefix. The length check requires at
				// least one character after it. For example, URN:ISBN:12345 yields 12345, while a
				// bare urn:isbn: is skipped.
				if (tmp != null && !tmp.isEmpty() && tmp.length() > 9) {
					if(tmp.regionMatches(true, 0, "urn:isbn:", 0, 9)) 
						isbnsSet.add(tmp.substring(9));
				}
			}
			if (!isbnsSet.isEmpty()) {
				entryBuilder.withValue("isbns", fromSetToString(isbnsSet));
			}
		}	  
		if (entry.extent != null && !entry.extent.isEmpty()) {
			entryBuilder.withValue("extents", fromSetToString(entry.extent));		
		}	
		ArrayList<ContentProviderOperation.Builder> cb = new ArrayList<ContentProviderOperation.Builder>();
		if (entry.categories != null && !entry.categories.isEmpty()) {
			Set<String> cats = new LinkedHashSet<String>();
			for (Category cat : entry.categories) {
				// Labels also go into the entry's categories column. The set keeps one copy of a
				// repeated label, although each category still gets its own row.
				cats.add(cat.label);
				ContentProviderOperation.Builder catBuilder = ContentProviderOperation.newInsert(DataTables.Category.CONTENT_URI);
				catBuilder.withValue("label", cat.label);
				catBuilder.withValue("term", cat.term);
				catBuilder.withValue("_pageId", entry.mPageId);
				cb.add(catBuilder);
			}
			entryBuilder.withValue("categories", fromSetToString(cats));		
		}	  
		// The entry must be the first operation, because the back references below use index 0 to
		// read the id produced by this insert.
		outOpers.add(entryBuilder.build());
		// categories refer back to the entry inserted at index 0
		for (ContentProviderOperation.Builder builder2 : cb) {
			outOpers.add(builder2.withValueBackReference("_entryId", 0).build());		
		}
		if (entry.links != null) {
			for (OpdsLink link: entry.links) {
				if (link.getLinkType() == LinkType.THUMBNAIL) continue;
				if (link.getLinkType() == LinkType.IMAGE) continue;
				entryBuild(link, outOpers, 0);
			}
		}
		return outOpers;
	}
	
	/**
	 * Joins person names with commas in collection order; for example, authors A and B give A,B.
	 * Callers skip empty collections, so no empty column is written.
	 */
	private static String fromPersonsToString(Collection<Person> persons) {
		StringBuilder sb = new StringBuilder();
		for (Person p : persons) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(p.name);
		}
		return sb.toString();
	}

	private static String fromSetToString(Collection<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	/**
	 * Builds the feed insert at index 0, then one link insert per link, each back-referencing
	 * index 0 for its _feedId. Unlike entries, thumbnail and image links are not filtered out
	 * here.
	 */
	public static ArrayList<ContentProviderOperation> build(Feed feed) {
		ContentProviderOperation.Builder feedBuilder = ContentProviderOperation.newInsert(DataTables.Feed.CONTENT_URI);
		feedBuilder.withValue("url", feed.mUrl);
		feedBuilder.withValue("_pageId", feed.mPageId);
		
		if (feed.title != null) {
			feedBuilder.withValue("title", feed.title.text);
			feedBuilder.withValue("titleTagContains", feed.title.type.ordinal());
		}

		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		batch.add(feedBuilder.build());
		if (feed.links != null) {
			for (OpdsLink link: feed.links) {
				feedBuild(link, batch, 0);
			}		
		}
		return batch;
	}


	/**
	 * Shared by entry and feed links, it fills every link column except the parent key, which the
	 * caller adds as a back reference. Enums are stored by ordinal, so reordering HrefType or
	 * LinkType constants changes what stored rows mean.
	 */
	private static ContentProviderOperation.Builder makeLinkBuilder(OpdsLink link) {
		HrefType hrefType = HrefType.getType(link.url);

		ContentProviderOperation.Builder linkBuilder = ContentProviderOperation.newInsert(DataTables.Link.CONTENT_URI);
		linkBuilder.withValue("href", link.url);
		linkBuilder.withValue("hrefType", hrefType.ordinal());
		linkBuilder.withValue("linkType", link.getLinkType().ordinal());
		linkBuilder.withValue("dataType", link.mime);		
		linkBuilder.withValue("title", link.title);		
		if (link.prices != null) {
			// Stores prices as value, space, currency code, separated by commas, e.g. 4.99
			// USD,1.00 EUR. An empty price list writes no prices column.
			StringBuilder sb = new StringBuilder();
			for (Price price : link.prices) {
				if (sb.length() > 0) sb.append(',');
				sb.append(price.value).append(' ').append(price.currencycode);
			}
			if (sb.length() > 0) linkBuilder.withValue("prices", sb.toString());
		}
		linkBuilder.withValue("facetGroup", link.facetGroup);		
		linkBuilder.withValue("_pageId", link.pageId);
		return linkBuilder;
	}
	
	/**
	 * entryId is a batch index, not a database id; the back reference resolves it to the id
	 * produced by the operation at that index when the batch is applied.
	 */
	private static void entryBuild(OpdsLink link, ArrayList<ContentProviderOperation> batch, int entryId) {
		ContentProviderOperation.Builder linkBuilder = makeLinkBuilder(link);
		linkBuilder.withValueBackReference("_entryId", entryId);
		batch.add(linkBuilder.build());
	}

	private static void feedBuild(OpdsLink link, ArrayList<ContentProviderOperation> batch, int feedId) {
		ContentProviderOperation.Builder linkBuilder = makeLinkBuilder(link);
		linkBuilder.withValueBackReference("_feedId", feedId);
		batch.add(linkBuilder.build());
	}
}
