/*
 * Page spread modes. Each value stores its name in lower case and interned, e.g. LEFT as "left",
 * which native_name returns; VALUES caches values().
 */
package com.cyvevo.bookviewer.lib;

import java.util.Locale;

public enum ScrnSpread {
    AUTO,
    FILL,
    LEFT,
    RIGHT;


    private final String jni_name;
    ScrnSpread() {
        // Locale.ENGLISH keeps the result the same on any device locale; a Turkish locale would
        // change the "I" in FILL.
        jni_name = name().toLowerCase(Locale.ENGLISH).intern();
    }

    public String native_name() {
        return jni_name;
    }
    public static final ScrnSpread[] VALUES = values();
}
