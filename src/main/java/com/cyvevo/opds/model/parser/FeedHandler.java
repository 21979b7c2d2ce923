package com.cyvevo.opds.model.parser;

import android.net.Uri;

import com.cyvevo.opds.model.Category;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.IndAcq;
import com.cyvevo.opds.model.OpdsBase;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.OpdsText;
import com.cyvevo.opds.model.Person;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler that reads an OPDS (Atom) feed, or a single complete entry, into a {@link Feed}.
 * Element names are taken without their namespace prefix, so it works with or without namespace
 * processing. Each entry is stamped with the host, catalog and page it was read for.
 */
public class FeedHandler extends DefaultHandler {

    private final Feed mFeed = new Feed();
    private final String mHost;
    private final long mCatalogId;
    private final int mPageId;

    private Entry mEntry;
    private Person mPerson;
    private OpdsLink mLink;
    private final ArrayDeque<IndAcq> mIndAcqs = new ArrayDeque<IndAcq>();
    private String mPriceCurrency;
    private OpdsText mTextConstruct;
    private int mMarkupDepth;
    private StringBuilder mText = new StringBuilder();

    public FeedHandler(String url, long catalogId, int pageId) {
        mFeed.mUrl = url;
        mFeed.mPageId = pageId;
        mHost = url != null ? Uri.parse(url).getHost() : null;
        mCatalogId = catalogId;
        mPageId = pageId;
    }

    /** The feed read so far; a lone entry document gives a feed with that one entry. */
    public Feed getFeed() {
        return mFeed;
    }

    public int getPageId() {
        return mPageId;
    }

    private OpdsBase current() {
        return mEntry != null ? mEntry : mFeed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if (mTextConstruct != null) {
            // XHTML markup inside a text construct is kept as markup.
            mMarkupDepth++;
            mText.append('<').append(CatalogFeedHandler.localName(localName, qName)).append('>');
            return;
        }
        String name = CatalogFeedHandler.localName(localName, qName);
        mText.setLength(0);
        switch (name) {
            case "entry":
                mEntry = new Entry();
                mEntry.mHost = mHost;
                mEntry.mCatalogId = mCatalogId;
                mEntry.mPageId = mPageId;
                break;
            case "author":
            case "contributor":
                mPerson = new Person();
                break;
            case "link":
                mLink = new OpdsLink();
                mLink.url = atts.getValue("href");
                mLink.mime = atts.getValue("type");
                mLink.opdsRel = atts.getValue("rel");
                mLink.title = atts.getValue("title");
                mLink.opdsLang = atts.getValue("hreflang");
                mLink.opdsLength = atts.getValue("length");
                mLink.facetGroup = value(atts, "facetGroup");
                mLink.activeFacet = "true".equalsIgnoreCase(value(atts, "activeFacet"));
                String count = value(atts, "count");
                if (count != null) {
                    try {
                        mLink.thrCount = Integer.parseInt(count.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                mLink.pageId = mPageId;
                break;
            case "indirectAcquisition":
                if (mLink != null) {
                    IndAcq indAcq = new IndAcq();
                    indAcq.type = atts.getValue("type");
                    IndAcq parent = mIndAcqs.peek();
                    if (parent == null) {
                        mLink.opdsIndAcq = indAcq;
                    } else {
                        if (parent.subformats == null) parent.subformats = new ArrayList<IndAcq>();
                        parent.subformats.add(indAcq);
                    }
                    mIndAcqs.push(indAcq);
                }
                break;
            case "price":
                mPriceCurrency = atts.getValue("currencycode");
                break;
            case "category": {
                Category category = new Category();
                category.scheme = atts.getValue("scheme");
                category.term = atts.getValue("term");
                category.label = atts.getValue("label");
                OpdsBase base = current();
                if (base.categories == null) base.categories = new ArrayList<Category>();
                base.categories.add(category);
                break;
            }
            case "title":
            case "subtitle":
            case "rights":
            case "summary":
            case "content":
                if (mPerson == null && mLink == null) {
                    mTextConstruct = new OpdsText(OpdsText.typeOf(atts.getValue("type")), null);
                    mMarkupDepth = 0;
                }
                break;
            default:
                break;
        }
    }

    /** An attribute by its local name, whatever prefix the document gives it. */
    private static String value(Attributes atts, String local) {
        for (int i = 0; i < atts.getLength(); i++) {
            if (local.equals(CatalogFeedHandler.localName(atts.getLocalName(i), atts.getQName(i)))) {
                return atts.getValue(i);
            }
        }
        return null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = CatalogFeedHandler.localName(localName, qName);
        if (mTextConstruct != null && mMarkupDepth > 0) {
            mMarkupDepth--;
            mText.append("</").append(name).append('>');
            return;
        }
        String text = mText.toString().trim();
        mText.setLength(0);
        if (mTextConstruct != null) {
            mTextConstruct.text = text;
            setText(name, mTextConstruct);
            mTextConstruct = null;
            return;
        }
        OpdsBase base = current();
        switch (name) {
            case "entry":
                if (mEntry != null) {
                    if (mFeed.entries == null) mFeed.entries = new ArrayList<Entry>();
                    mFeed.entries.add(mEntry);
                    mEntry = null;
                }
                break;
            case "author":
                if (mPerson != null) base.authors = add(base.authors, mPerson);
                mPerson = null;
                break;
            case "contributor":
                if (mPerson != null) base.contributors = add(base.contributors, mPerson);
                mPerson = null;
                break;
            case "name":
                if (mPerson != null) mPerson.name = text;
                break;
            case "uri":
                if (mPerson != null) mPerson.uri = text;
                break;
            case "email":
                if (mPerson != null) mPerson.email = text;
                break;
            case "link":
                if (mLink != null) {
                    mLink.getLinkType();
                    base.links = add(base.links, mLink);
                    mLink = null;
                }
                break;
            case "indirectAcquisition":
                mIndAcqs.poll();
                break;
            case "price":
                if (mLink != null) mLink.addPrice(mPriceCurrency, text);
                break;
            case "id":
                base.id = text;
                break;
            case "updated":
                base.updated = text;
                break;
            case "icon":
                if (mEntry == null) mFeed.icon = text;
                break;
            case "logo":
                if (mEntry == null) mFeed.logo = text;
                break;
            default:
                if (mEntry != null) setEntryTerm(name, text);
                break;
        }
    }

    private void setText(String name, OpdsText text) {
        OpdsBase base = current();
        switch (name) {
            case "title":
                base.title = text;
                break;
            case "rights":
                base.rights = text;
                break;
            case "subtitle":
                if (mEntry == null) mFeed.subtitle = text;
                break;
            case "summary":
                if (mEntry != null) mEntry.summary = text;
                break;
            case "content":
                if (mEntry != null) mEntry.content = text;
                break;
        }
    }

    /** The entry's publication and Dublin Core elements. */
    private void setEntryTerm(String name, String text) {
        switch (name) {
            case "published":
                mEntry.published = text;
                break;
            case "language":
                mEntry.language = text;
                break;
            case "publisher":
                mEntry.publisher = text;
                break;
            case "issued":
                mEntry.issued = text;
                break;
            case "format":
                mEntry.format = add(mEntry.format, text);
                break;
            case "identifier":
                mEntry.identifier = add(mEntry.identifier, text);
                break;
            case "extent":
                mEntry.extent = add(mEntry.extent, text);
                break;
        }
    }

    private static <T> List<T> add(List<T> list, T value) {
        if (list == null) list = new ArrayList<T>();
        list.add(value);
        return list;
    }
}
