/*
 * Holds the integer identifiers of array resources as static constants that callers read without
 * an instance.
 */
package com.cyvevo.bookshelf;

public abstract class R$array {
        public static final int dropbox_cloud_selector_array = 2130903045;
        public static final int whats_new_texts = 2130903079;
        public static final int whats_new_titles = 2130903080;
    }
