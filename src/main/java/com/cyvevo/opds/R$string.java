/*
 * Integer identifiers for string resources used in labels, messages and dialog titles. Each
 * constant holds a distinct value, and the class is abstract, so it cannot be instantiated
 * directly.
 */
package com.cyvevo.opds;

public abstract class R$string
{
    /**
     * Entries are sorted by name and their values rise in the same order, with gaps between some
     * values.
     */
    public static final int opds_add = 2132018606;
    public static final int opds_cant_add = 2132018607;
    public static final int opds_cant_download_book = 2132018608;
    public static final int opds_cant_edit = 2132018609;
    public static final int opds_cant_open_book = 2132018611;
    public static final int opds_cant_open_feed = 2132018612;
    public static final int opds_contributor = 2132018616;
    public static final int opds_dlg_title_title = 2132018620;
    public static final int opds_download_book = 2132018622;
    public static final int opds_downloading = 2132018623;
    public static final int opds_edit = 2132018624;
    public static final int opds_extents = 2132018626;
    public static final int opds_formats = 2132018627;
    public static final int opds_isbn = 2132018628;
    public static final int opds_issued = 2132018629;
    public static final int opds_language = 2132018630;
    public static final int opds_no_active_network = 2132018634;
    public static final int opds_of = 2132018635;
    public static final int opds_open_book = 2132018636;
    public static final int opds_published = 2132018664;
    public static final int opds_publisher = 2132018665;
    public static final int opds_rights = 2132018666;
    public static final int opds_search = 2132018667;
    public static final int opds_search_books_hint = 2132018668;
    public static final int opds_title = 2132018669;
    public static final int opds_unzip_file = 2132018671;
    /**
     * slide_item_networklibraries is the only entry without the opds_ prefix, and its value lies
     * well above all the others.
     */
    public static final int slide_item_networklibraries = 2132019090;
}
