/*
 * Reads a sign-in vendor list from an XML stream with a pull parser, making one VendorStruct for
 * each signInMethod element. The trimmed nodeId and method attributes fill the struct's fields,
 * and the element's text becomes its name. Entries are kept only when they have both a name and a
 * method, and the method is not "anonymous". Any exception empties the list, so callers get either
 * every accepted entry or an empty list, never null.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class VendorParser {

    /**
     * Plain holder for one vendor: its node id and method come from attributes, and its display
     * name comes from the element text.
     */
    public static class VendorStruct {
        public String nodeId;
        public String name;
        public String method;
    }

    public static List parse(InputStream in) {
        List list = new ArrayList();
        try {
            InputStreamReader isr = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            isr = new InputStreamReader(in);
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(isr);

            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Reads the tag name on every event; it is used only in the START_TAG branch,
                // where a name is present.
                String name = xmlParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("signInMethod")) {
                            VendorStruct vendorStruct = new VendorStruct();
                            int attCount = xmlParser.getAttributeCount();
                            for (int i = 0; i < attCount; ++i) {
                                if (xmlParser.getAttributeName(i).equals("nodeId"))
                                    vendorStruct.nodeId = xmlParser.getAttributeValue(i).trim();
                                else if (xmlParser.getAttributeName(i).equals("method"))
                                    vendorStruct.method = xmlParser.getAttributeValue(i).trim();
                            }
                            // Reads the element's text and moves the parser to the end tag, so the
                            // next() call below continues after this element.
                            vendorStruct.name = xmlParser.nextText().trim();
                            if (!TextUtils.isEmpty(vendorStruct.name) && !TextUtils.isEmpty(vendorStruct.method)) {
                                if (!"anonymous".equals(vendorStruct.method))
                                    list.add(vendorStruct);
                            }
                        }
                        break;
                }
                event = xmlParser.next();
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure partway through discards entries already parsed, rather than returning
            // part of the list.
            list.clear();
        }
        return list;
    }
}
