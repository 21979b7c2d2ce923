package com.cyvevo.bookshelf.data.library;

import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.Text;
import com.cyvevo.opds.model.Category;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.IndAcq;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.OpdsText;
import com.cyvevo.opds.model.Person;
import com.cyvevo.opds.model.price.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The book metadata of one OPDS catalog entry, or of a link to a feed (a navigation entry such as a
 * series or related books), read from the catalog at {@link #baseUrl} with the store account named
 * {@link #account}. Link URLs are made absolute against the feed's URL.
 */
public class OpdsT implements MetaI {

    public final String baseUrl;
    public final String account;
    /** The entry's links; a feed link alone for a link entry. */
    public final List<OpdsLink> links;
    /** The indirect acquisition format of the first acquisition link that has one. */
    public final IndAcq opdsIndAsk;
    private final Entry entry;
    private final OpdsLink feedLink;

    public OpdsT(Feed feed, Entry entry) {
        this(feed != null ? feed.mUrl : null, feed != null ? feed.mAccount : null, null, entry);
    }

    /** A link entry when {@code link} is given, else the catalog entry. */
    public OpdsT(String baseUrl, String account, OpdsLink link, Entry entry) {
        this.baseUrl = baseUrl;
        this.account = account;
        this.entry = entry != null ? entry : new Entry();
        this.feedLink = link;
        List<OpdsLink> all = new ArrayList<>();
        if (link != null) {
            all.add(link);
        } else if (this.entry.links != null) {
            all.addAll(this.entry.links);
        }
        Feed base = new Feed();
        base.mUrl = baseUrl;
        IndAcq ind = null;
        for (OpdsLink l : all) {
            l.url = base.normalizeUrl(l.url);
            if (ind == null && l.type != null && l.type.isAcquisition()) ind = l.opdsIndAcq;
        }
        this.links = all;
        this.opdsIndAsk = ind;
    }

    /** A link entry, or an entry whose own links lead to a feed rather than to a book. */
    public boolean isFeed() {
        return feedLink != null || (getFeedLink() != null && getAcquisitionLinks().isEmpty());
    }

    public LinkT getFeedLink() {
        if (feedLink != null) return feedLink;
        return firstLink(LinkType.FEED);
    }

    public LinkT getSelfLink() {
        return firstLink(LinkType.SELF);
    }

    /** The link to this entry's complete entry document, when the catalog lists a partial one. */
    public String getCompleteEntryUrl() {
        LinkT l = firstLink(LinkType.COMPLETE_ENTRY);
        return l != null ? l.url : null;
    }

    /** The count in stock the catalog gives as a category of scheme ".../instock"; null if none. */
    public String getInstock() {
        return categoryTerm("instock");
    }

    /** The rating the catalog gives as a category of scheme ".../rating"; null if none. */
    public String getRating() {
        return categoryTerm("rating");
    }

    private String categoryTerm(String scheme) {
        if (entry.categories != null) {
            for (Category c : entry.categories) {
                if (c.scheme != null && c.scheme.endsWith(scheme)) return c.term;
            }
        }
        return null;
    }

    private LinkT firstLink(LinkType type) {
        for (OpdsLink l : links) {
            if (l.type == type) return l;
        }
        return null;
    }

    private static List<Author> authors(List<Person> persons, String role) {
        if (persons == null) return null;
        List<Author> out = new ArrayList<>();
        for (Person p : persons) {
            out.add(new Author() {
                public String getName() { return p.name; }
                public String getRoles() { return role; }
                public String getFirstName() { return null; }
                public String getLastName() { return null; }
                public String getEmail() { return p.email; }
                public String getISNI() { return null; }
                public String getURL() { return p.uri; }
            });
        }
        return out;
    }

    @Override
    public String getEntryId() {
        return entry.id;
    }

    /** The identifier that names the store's product (a "sku:" identifier). */
    @Override
    public String getEntrySku() {
        if (entry.identifier != null) {
            for (String id : entry.identifier) {
                if (id != null && id.startsWith("sku:")) return id.substring(4);
            }
        }
        return null;
    }

    /** The kind of book from the entry's formats: "audio" when one is an audio format. */
    @Override
    public String getEntryBooktype() {
        if (entry.format != null) {
            for (String f : entry.format) {
                if (f != null && f.startsWith("audio")) return "audio";
            }
        }
        return entry.format != null && !entry.format.isEmpty() ? "book" : null;
    }

    @Override
    public String getTitle() {
        if (entry.title != null) return entry.title.text;
        return feedLink != null ? feedLink.title : null;
    }

    @Override
    public String getCloudAccount() {
        return account;
    }

    @Override
    public List<Author> getAuthors() {
        return authors(entry.authors, "aut");
    }

    @Override
    public List<Author> getContributors() {
        return authors(entry.contributors, "ctb");
    }

    @Override
    public List<Author> getPublishers() {
        if (entry.publisher == null) return null;
        Person p = new Person();
        p.name = entry.publisher;
        return authors(Collections.singletonList(p), "pbl");
    }

    /** The labels (else the terms) of the categories that carry no scheme of their own. */
    @Override
    public List<String> getGenres() {
        if (entry.categories == null) return null;
        List<String> out = new ArrayList<>();
        for (Category c : entry.categories) {
            if (c.scheme == null || c.scheme.isEmpty()) out.add(c.label != null ? c.label : c.term);
        }
        return out;
    }

    /** The titles of the entry's "series" links. */
    @Override
    public List<String> getSeries() {
        List<String> out = new ArrayList<>();
        for (OpdsLink l : links) {
            if ("series".equals(l.opdsRel) && l.title != null) out.add(l.title);
        }
        return out;
    }

    @Override
    public List<String> getIdentifiers() {
        return entry.identifier;
    }

    @Override
    public String getSummary() {
        return entry.summary != null ? entry.summary.text : null;
    }

    /** The content, else the summary, with its text type. */
    @Override
    public Text getAnnotation() {
        OpdsText t = entry.content != null ? entry.content : entry.summary;
        return t != null ? new Text(t.type, t.text) : null;
    }

    @Override
    public String getDatePublished() {
        return entry.issued != null ? entry.issued : entry.published;
    }

    @Override
    public String getLanguage() {
        return entry.language;
    }

    /** The first price of the acquisition links. */
    @Override
    public Price getPrice() {
        for (OpdsLink l : links) {
            if (l.type != null && l.type.isAcquisition() && l.prices != null && !l.prices.isEmpty()) return l.prices.get(0);
        }
        return null;
    }

    /** Thumbnails first, then full images. */
    @Override
    public List<String> getThumbnailUrls() {
        List<String> out = new ArrayList<>();
        for (OpdsLink l : links) if (l.type == LinkType.THUMBNAIL) out.add(l.url);
        for (OpdsLink l : links) if (l.type == LinkType.IMAGE) out.add(l.url);
        return out;
    }

    @Override
    public List<LinkT> getHtmlLinks() {
        List<LinkT> out = new ArrayList<>();
        for (OpdsLink l : links) if (l.type == LinkType.HTML) out.add(l);
        return out;
    }

    @Override
    public List<LinkT> getAcquisitionLinks() {
        List<LinkT> out = new ArrayList<>();
        for (OpdsLink l : links) if (l.type != null && l.type.isAcquisition()) out.add(l);
        return out;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpdsT)) return false;
        OpdsT other = (OpdsT) o;
        return java.util.Objects.equals(baseUrl, other.baseUrl) && java.util.Objects.equals(getEntryId(), other.getEntryId())
                && java.util.Objects.equals(feedLink, other.feedLink);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(baseUrl, getEntryId(), feedLink);
    }
}
