package com.cyvevo.bookshelf.ui.opds;

import android.view.View;

import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.model.OpdsLink;

import java.net.URL;

/**
 * A link of a feed shown as a quick link or a facet: its address made absolute against the feed's,
 * its title, facet group and count. A click hands the link to the listener.
 */
public class FeaturedLink {
    public interface OnFeaturedLinkListener {
        void onFeaturedLink(LinkT link);
    }

    private final OpdsLink link;
    private final OnFeaturedLinkListener listener;
    private final String url;
    private final String baseUrl;

    public FeaturedLink(OpdsLink link, OnFeaturedLinkListener listener, String baseUrl) {
        this.link = link;
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.url = resolve(baseUrl, link.url);
    }

    private static String resolve(String baseUrl, String url) {
        try {
            return baseUrl == null ? url : new URL(new URL(baseUrl), url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** A navigation link of the feed with an OPDS relation (featured, recommended, new, popular...). */
    public static boolean isFeaturedLink(OpdsLink link) {
        return link.getLinkType() == LinkType.FEED && link.opdsRel != null && link.opdsRel.startsWith("http://opds-spec.org/");
    }

    /** A feed an entry names as related (more of the author, the series...). */
    public static boolean isRelatedLink(OpdsLink link) {
        return link.getLinkType() == LinkType.FEED && "related".equals(link.opdsRel);
    }

    public String getUrl() {
        return url;
    }

    /** The address of the feed the link is on. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getTitle() {
        return link.title != null ? link.title : url;
    }

    public String getFacetGroup() {
        return link.facetGroup;
    }

    public String getFacetGroupTitle() {
        return link.facetGroupTitle != null ? link.facetGroupTitle : link.facetGroup;
    }

    public boolean getFacetIsActive() {
        return link.activeFacet;
    }

    /** The number of entries the facet holds (0 when the feed does not say). */
    public int getLinkCount() {
        return link.thrCount;
    }

    public void onClick(View view) {
        if (listener != null)
            listener.onFeaturedLink(new LinkT(url, getTitle(), link.getLinkType(), link.mime));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeaturedLink && url.equals(((FeaturedLink) o).url)
                && getTitle().equals(((FeaturedLink) o).getTitle()) && getFacetIsActive() == ((FeaturedLink) o).getFacetIsActive();
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
