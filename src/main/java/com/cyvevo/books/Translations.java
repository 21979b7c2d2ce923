package com.cyvevo.books;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The texts of the reader's option names and values, read from translations.xml:
 * {@code <translations><message id="key">text</message>...</translations>}.
 */
public class Translations {
	private final Map<String, String> mMessages = new HashMap<>();

	public static Translations fromXmlResource(XmlPullParser in) throws XmlPullParserException, IOException {
		Translations tr = new Translations();
		String id = null;
		StringBuilder text = new StringBuilder();
		for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
			if (event == XmlPullParser.START_TAG && "message".equals(in.getName())) {
				id = in.getAttributeValue(null, "id");
				text.setLength(0);
			} else if (event == XmlPullParser.TEXT && id != null) {
				text.append(in.getText());
			} else if (event == XmlPullParser.END_TAG && "message".equals(in.getName()) && id != null) {
				tr.mMessages.put(id, text.toString().trim());
				id = null;
			}
		}
		return tr;
	}

	/** The text of a key; a key without one shows as itself. */
	public String translate(String messageId) {
		String text = mMessages.get(messageId);
		return text == null ? messageId : text;
	}

	/** The text of a key, or null when it has none. */
	public String translate_raw(String messageId) {
		return mMessages.get(messageId);
	}
}
