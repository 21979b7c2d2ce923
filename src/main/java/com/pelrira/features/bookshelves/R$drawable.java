/*
 * Android drawable resource identifiers for the bookshelves feature, kept as int constants. They
 * cover the menu, search, sort, share and reset icons and two status illustrations.
 */
package com.pelrira.features.bookshelves;

public abstract class R$drawable {
    public static final int bucket_20 = 2131231040;
    public static final int chip_type_e_books = 2131231117;
    public static final int cross_18 = 2131231185;
    public static final int cross_in_circle_20 = 2131231186;
    public static final int ic_account_circle = 2131231337;
    /**
     * These two illustrations share their maintenance and offline themes with the content_status
     * strings in this feature's R$string.
     */
    public static final int illustr_maintenance_126x104 = 2131232655;
    public static final int illustr_offline_126_104 = 2131232656;
    public static final int menu_purchased_books = 2131232765;
    public static final int menu_wishlist = 2131232770;
    public static final int more_menu = 2131232772;
    public static final int reset = 2131232955;
    public static final int sa_ic_search_dark = 2131233025;
    public static final int share_17x20 = 2131233153;
    public static final int sort_20 = 2131233163;
}
