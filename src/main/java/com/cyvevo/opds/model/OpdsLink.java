/*
 * Describes one OPDS link: its rel, language, length, facet data, prices and page id, on top of
 * the url, mime, title and type held by LinkT. linkTypeOf classifies a link from its rel and MIME
 * type, and getLinkType applies it lazily when the stored type is UNKNOWN. equals and hashCode use
 * the same ten fields, so equal links hash alike.
 */
package com.cyvevo.opds.model;

import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.model.price.Price;

import java.util.ArrayList;
import java.util.List;

public final class OpdsLink extends LinkT {
    private static final long serialVersionUID = -4348923279477718633L;
    /**
     * These rel values mark a full cover image. linkTypeOf checks all three and also requires
     * ImageType to recognise the MIME type.
     */
    private static final String[] TEXT_IMAGE = {"http://opds-spec.org/image", "x-stanza-cover-image", "http://opds-spec.org/cover"};
    /**
     * These rel values mark a cover thumbnail and are checked the same way as TEXT_IMAGE.
     */
    private static final String[] TEXT_THUMBNAIL = {"http://opds-spec.org/image/thumbnail", "x-stanza-cover-image-thumbnail", "http://opds-spec.org/thumbnail"};
    public String opdsRel;

    public String opdsLang;

    public String opdsLength;

    public String facetGroup;
    /** The store's name for what a bookshelf link lists ("wishlist", else the purchases). */
    public String resource;
    public String facetGroupTitle;
    public boolean activeFacet;
    public IndAcq opdsIndAcq;
    public List<Price> prices;

    public int pageId;

    public int thrCount;


    /**
     * The link type is stored as given. Passing UNKNOWN lets getLinkType resolve it later from rel
     * and mime.
     */
    public OpdsLink(String url, HrefType hrefType, LinkType linkType, String mime,
                    String title, String rel, int pageId) {
        this.url = url;
        this.type = linkType;
        this.mime = mime;
        this.title = title;
        this.opdsRel = rel;
        this.pageId = pageId;
    }

    public OpdsLink() {
    }

    /**
     * Возвращает тип ссылки по атрибуту rel и MIME-типу.
     */
    public static LinkType linkTypeOf(String rel, String mime) {
        // The checks run in order and the first match wins. Any rel under the acquisition prefix
        // is an acquisition link: the six known suffixes choose a subtype and any other suffix
        // gives plain ACQUISITION. A "search" rel wins over the feed rules, so rel "search" with
        // "application/atom+xml" gives TERM_SEARCH, not FEED. An atom or opds-catalog mime with
        // "type=entry" and rel "alternate" is COMPLETE_ENTRY, while the same mime with any other
        // rel or no rel is FEED. A book MIME type counts as ACQUISITION only when rel is null.
        if (rel != null && rel.startsWith("http://opds-spec.org/acquisition")) {
            switch (rel) {
                case "http://opds-spec.org/acquisition/borrow":
                    return LinkType.ACQUISITION_BORROW;
                case "http://opds-spec.org/acquisition/open-access":
                    return LinkType.ACQUISITION_FREE;
                case "http://opds-spec.org/acquisition/buy":
                    return LinkType.ACQUISITION_BUY;
                case "http://opds-spec.org/acquisition/subscribe":
                    return LinkType.ACQUISITION_SUBSCRIBE;
                case "http://opds-spec.org/acquisition/sample":
                    return LinkType.ACQUISITION_SAMPLE;
                case "http://opds-spec.org/acquisition/preview":
                    return LinkType.ACQUISITION_PREVIEW;
                default:
                    return LinkType.ACQUISITION;
            }
        } else if ("http://opds-spec.org/facet".equals(rel))
            return LinkType.FACET;
        else if ("next".equals(rel))
            return LinkType.NEXT;
        else if ("start".equals(rel) || "root".equals(rel))
            return LinkType.START;
        else if ("up".equals(rel))
            return LinkType.UP;
        else if ("self".equals(rel))
            return LinkType.SELF;
        else if ("http://opds-spec.org/bookshelf".equals(rel) || "http://opds-spec.org/shelf".equals(rel))
            return LinkType.BOOKSHELF;
        else if ("http://opds-spec.org/subscriptions".equals(rel))
            return LinkType.SUBSCRIPTIONS;
        else if ("search".equals(rel) && mime != null && mime.contains("application/atom+xml"))
            return LinkType.TERM_SEARCH;
        else if ("search".equals(rel) && mime != null && mime.contains("application/opensearchdescription+xml"))
            return LinkType.OPEN_SEARCH;
        else if (mime != null && (mime.contains("profile=opds-catalog") ||
                mime.contains("application/atom+xml")) &&
                mime.contains("type=entry") &&
                rel != null &&
                rel.equals("alternate"))
            return LinkType.COMPLETE_ENTRY;
        else if (mime != null && (mime.contains("profile=opds-catalog") ||
                mime.contains("application/atom+xml")) &&
                (rel == null || !rel.equals("alternate")))
            return LinkType.FEED;
        else if (mime != null && rel == null && BookType.getByMimeType(mime) != null)
            return LinkType.ACQUISITION;
        else if ((OpdsLink.TEXT_IMAGE[0].equals(rel) || OpdsLink.TEXT_IMAGE[1].equals(rel) || OpdsLink.TEXT_IMAGE[2].equals(rel)) && ImageType.getByMimeType(mime) != null)
            return LinkType.IMAGE;
        else if ((OpdsLink.TEXT_THUMBNAIL[0].equals(rel) || OpdsLink.TEXT_THUMBNAIL[1].equals(rel) || OpdsLink.TEXT_THUMBNAIL[2].equals(rel)) && ImageType.getByMimeType(mime) != null)
            return LinkType.THUMBNAIL;
        else if ("text/html".equals(mime))
            return LinkType.HTML;
        // Reached when nothing matched. For example, rel "alternate" with an atom mime that lacks
        // "type=entry" fails both feed rules and ends here.
        return LinkType.UNKNOWN;
    }

    public LinkType getLinkType() {
        // Caches the classified type in the field. When classification itself yields UNKNOWN, it
        // is repeated on each call.
        if (type == LinkType.UNKNOWN)
            type = linkTypeOf(opdsRel, mime);
        return type;
    }

    /**
     * Creates the price list on first use, so prices stays null until a price is added. Price
     * receives the value before the currency.
     */
    public void addPrice(String cur, String value) {
        if (prices == null) {
            prices = new ArrayList<>();
        }
        prices.add(new Price(value, cur));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpdsLink)) return false;

        OpdsLink link = (OpdsLink) o;

        // pageId, thrCount, resource, facetGroupTitle and opdsIndAcq are ignored, so links from
        // different pages can be equal.
        if (activeFacet != link.activeFacet) return false;
        if (url != null ? !url.equals(link.url) : link.url != null) return false;
        if (mime != null ? !mime.equals(link.mime) : link.mime != null) return false;
        if (opdsRel != null ? !opdsRel.equals(link.opdsRel) : link.opdsRel != null) return false;
        if (opdsLang != null ? !opdsLang.equals(link.opdsLang) : link.opdsLang != null)
            return false;
        if (title != null ? !title.equals(link.title) : link.title != null) return false;
        if (opdsLength != null ? !opdsLength.equals(link.opdsLength) : link.opdsLength != null)
            return false;
        if (facetGroup != null ? !facetGroup.equals(link.facetGroup) : link.facetGroup != null)
            return false;
        if (prices != null ? !prices.equals(link.prices) : link.prices != null) return false;
        // Uses the stored field rather than getLinkType(), so an unclassified UNKNOWN link differs
        // from an otherwise identical classified one.
        return type == link.type;

    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, in a 31-based chain where a null field
        // contributes 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (mime != null ? mime.hashCode() : 0);
        result = 31 * result + (opdsRel != null ? opdsRel.hashCode() : 0);
        result = 31 * result + (opdsLang != null ? opdsLang.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (opdsLength != null ? opdsLength.hashCode() : 0);
        result = 31 * result + (facetGroup != null ? facetGroup.hashCode() : 0);
        result = 31 * result + (activeFacet ? 1 : 0);
        result = 31 * result + (prices != null ? prices.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
