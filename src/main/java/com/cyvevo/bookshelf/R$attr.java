/*
 * Holds the integer identifiers of theme attribute resources as static final constants, one per
 * named attribute.
 */
package com.cyvevo.bookshelf;

public abstract class R$attr {
        public static final int colorError = 2130968935;
        public static final int colorPrimary = 2130968961;
        public static final int colorPrimaryDark = 2130968963;
        public static final int colorPrimaryVariant = 2130968968;
    }
