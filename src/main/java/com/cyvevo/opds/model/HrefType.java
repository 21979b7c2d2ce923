package com.cyvevo.opds.model;

/**
 * How a link's href is written: an address, or inline "data:image" Base64 data. The ordinal is
 * stored with each link row.
 */
public enum HrefType {
    URL,
    BASE64;

    public static HrefType getType(String href) {
        if (href != null && href.regionMatches(true, 0, "data:image", 0, 10)) {
            return BASE64;
        }
        return URL;
    }
}
