package com.cyvevo.bookshelf.data.library;

import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.opds.FeaturedLink;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;

import java.util.ArrayList;
import java.util.List;

/**
 * What a feed screen shows of a feed besides its books: its title, featured links and facets,
 * search, bookshelf and subscriptions links; and, when a complete entry was loaded, that entry.
 */
public class FeedInfo {
    public final Feed feed;
    /** The complete entry the screen opens, when the document was one; taken once. */
    public Entry entry;
    private final FeaturedLink.OnFeaturedLinkListener listener;

    public FeedInfo(Feed feed, FeaturedLink.OnFeaturedLinkListener listener) {
        this.feed = feed;
        this.listener = listener;
    }

    public String getUrl() {
        return feed != null ? feed.mUrl : null;
    }

    public CharSequence getTitle() {
        return feed != null && feed.title != null ? feed.title.text : null;
    }

    private List<FeaturedLink> links(boolean facets) {
        List<FeaturedLink> out = new ArrayList<>();
        if (feed == null || feed.links == null) return out;
        for (OpdsLink l : feed.links)
            if (facets ? l.getLinkType() == LinkType.FACET : FeaturedLink.isFeaturedLink(l))
                out.add(new FeaturedLink(l, listener, feed.mUrl));
        return out;
    }

    public List<FeaturedLink> getFeaturedLinks() {
        return links(false);
    }

    public List<FeaturedLink> getFacetLinks() {
        return links(true);
    }

    private LinkT first(LinkType type) {
        if (feed == null || feed.links == null) return null;
        for (OpdsLink l : feed.links)
            if (l.getLinkType() == type) return new LinkT(feed.normalizeUrl(l.url), l.title, type, l.mime);
        return null;
    }

    public LinkT getBookshelf() {
        return first(LinkType.BOOKSHELF);
    }

    public LinkT getSubscriptions() {
        return first(LinkType.SUBSCRIPTIONS);
    }

    /** The feed's search template ({searchTerms} in its address), or null. */
    public LinkT getSearchTerm() {
        return first(LinkType.TERM_SEARCH);
    }
}
