package com.cyvevo.opds.model.parser;

import android.content.Context;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.model.HrefType;
import com.cyvevo.opds.model.OpdsLink;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.net.URI;

/**
 * SAX handler that reads a catalog's root feed up to its first entry: the feed icon and the
 * search links (an OpenSearch description or an Atom search template), resolved against the feed
 * address. It stops the parse with {@link ForceStopThreadException} at the first entry.
 */
public class CatalogFeedHandler extends DefaultHandler {

    private final String mUrl;
    private final CatalogFeedResult mResult = new CatalogFeedResult();
    private StringBuilder mText;

    public CatalogFeedHandler(Context context, String url) {
        mUrl = url;
    }

    public CatalogFeedResult getResult() {
        return mResult;
    }

    static String localName(String localName, String qName) {
        String name = localName != null && localName.length() > 0 ? localName : qName;
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private String absolute(String href) {
        if (href == null || mUrl == null || HrefType.getType(href) == HrefType.BASE64) return href;
        try {
            // Template braces such as {searchTerms} are no legal URI characters: keep them aside.
            String escaped = href.replace("{", "%7B").replace("}", "%7D");
            return URI.create(mUrl).resolve(escaped.trim()).toString().replace("%7B", "{").replace("%7D", "}");
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        String name = localName(localName, qName);
        if ("entry".equals(name)) {
            throw new ForceStopThreadException();
        } else if ("icon".equals(name)) {
            mText = new StringBuilder();
        } else if ("link".equals(name)) {
            LinkType type = OpdsLink.linkTypeOf(atts.getValue("rel"), atts.getValue("type"));
            String href = atts.getValue("href");
            if (type == LinkType.OPEN_SEARCH && mResult.openSearch == null) {
                mResult.openSearch = absolute(href);
            } else if (type == LinkType.TERM_SEARCH && mResult.termSearch == null) {
                mResult.termSearch = absolute(href);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (mText != null) mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (mText != null && "icon".equals(localName(localName, qName))) {
            String icon = mText.toString().trim();
            if (icon.length() > 0) mResult.icon = absolute(icon);
            mText = null;
        }
    }
}
