/*
 * Reads an XML stream and builds one VendorStruct for each signInMethod element. The element's
 * nodeId and method attributes and its trimmed text fill the struct. An entry is kept only when
 * both name and method are non-empty and method is not "anonymous". Any exception during parsing
 * gives an empty list, never null.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VendorParser {

    public static List<VendorStruct> parse(InputStream in) {
    	List<VendorStruct> vendors = new ArrayList<VendorStruct>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            InputStreamReader reader = new InputStreamReader(in);
            parser.setInput(reader);
            // tagName is null for text events, but the START_TAG test comes first, so equals is
            // only called on element names.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG && tagName.equals("signInMethod")) {
                	int N = parser.getAttributeCount();
                	VendorStruct vendor = new VendorStruct();
                	// Other attributes are ignored, and if an attribute repeats, the last value
                	// wins.
                	for (int i = 0; i < N; ++i) {
                		if (parser.getAttributeName(i).equals("nodeId"))
                			vendor.nodeId = parser.getAttributeValue(i).trim();
                		else if (parser.getAttributeName(i).equals("method"))
                			vendor.method = parser.getAttributeValue(i).trim();
                	}
                	// nextText moves the parser to the element's end tag. If the element has child
                	// elements it throws, and the whole result is discarded.
                	vendor.name = parser.nextText().trim();
                	// A missing method stays null, which isEmpty treats as empty, so that entry is
                	// dropped. nodeId is not required.
                	if (!TextUtils.isEmpty(vendor.name) 
                        && !TextUtils.isEmpty(vendor.method)
                        && !"anonymous".equals(vendor.method))
                		vendors.add(vendor);
                }
            }
            reader.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	// Entries gathered before the failure are dropped, so callers get either the full list
        	// or an empty one.
        	vendors.clear();
        }
        return vendors;
    }

    
    /**
     * Fields stay null when the matching attribute is missing.
     */
    public static class VendorStruct {
        public String nodeId;
    	public String method;
    	public String name;
    }
}
