/*
 * Walks the pull parser's events from its current one to the end of the document, and puts an
 * extension-to-MIME-type pair into a new MimeTypes for each type element.
 */
package com.cyvevo.books;

import android.content.res.XmlResourceParser;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads {@code <MimeTypes><type extension=".epub" mimetype="application/epub+zip"/>...</MimeTypes>}. */
public class MimeTypeParser {
	public static final String TAG_TYPE = "type";
	public static final String ATTR_EXTENSION = "extension";
	public static final String ATTR_MIMETYPE = "mimetype";

	/**
	 * Only forwards to fromXml, since an XmlResourceParser is an XmlPullParser.
	 */
	public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
		return fromXml(in);
	}

	public MimeTypes fromXml(XmlPullParser in) throws XmlPullParserException, IOException {
		MimeTypes mimeTypes = new MimeTypes();
		for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
			if (event == XmlPullParser.START_TAG && TAG_TYPE.equals(in.getName())) {
				String extension = in.getAttributeValue(null, ATTR_EXTENSION);
				String mimeType = in.getAttributeValue(null, ATTR_MIMETYPE);
				// A type element missing either attribute is skipped rather than failing the
				// parse; names match case-sensitively, with no namespace.
				if (extension != null && mimeType != null)
					mimeTypes.put(extension, mimeType);
			}
		}
		return mimeTypes;
	}
}
