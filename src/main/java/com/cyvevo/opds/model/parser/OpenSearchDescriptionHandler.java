package com.cyvevo.opds.model.parser;

import com.cyvevo.opds.util.LinkUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps the first Atom search template in an OpenSearch description, resolved
 * against the description URL.
 */
public class OpenSearchDescriptionHandler extends DefaultHandler {

	private String mUrl;
	private String mTemplate;

	public OpenSearchDescriptionHandler(String url) {
		super();
		mUrl = url;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// SAX leaves localName empty unless namespace processing is on: then the qName counts.
		if ("Url".equals(CatalogFeedHandler.localName(localName, qName))) {
			String type = atts.getValue("type");
			if(type==null || !type.contains("application/atom+xml")) return;
			mTemplate = atts.getValue("template");
			if(mTemplate!=null) {
				// The template is made absolute before the throw, so getTemplate returns the
				// resolved form after the parse aborts.
				mTemplate = LinkUtil.getAbsoluteHref(mUrl, mTemplate);
				// stop parsing once the template is found
				throw new ForceStopThreadException();
			}
		}
	}

	public String getTemplate() {
		return mTemplate;
	}
	
}
