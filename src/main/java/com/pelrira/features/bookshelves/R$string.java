/*
 * Android string resource identifiers for the bookshelves feature, kept as int constants. They
 * cover buttons, status screens, menu entries, titles and the filter and sort labels.
 */
package com.pelrira.features.bookshelves;

public abstract class R$string {
    public static final int button_back = 2132017352;
    public static final int button_retry = 2132017361;
    /**
     * The content_status constants come in title and description pairs for two states: maintenance
     * and no internet.
     */
    public static final int content_status_maintenance_descr = 2132017690;
    public static final int content_status_maintenance_title = 2132017691;
    public static final int content_status_no_internet_descr = 2132017692;
    public static final int content_status_no_internet_title = 2132017693;
    public static final int menu_title = 2132018375;
    public static final int store_login_button_login = 2132019182;
    /**
     * These store_menu labels share their names with the menu icons in R$drawable, such as bucket,
     * purchased books, wish list and share.
     */
    public static final int store_menu_bucket = 2132019187;
    public static final int store_menu_cancel = 2132019188;
    public static final int store_menu_clear_search = 2132019189;
    public static final int store_menu_purchased_books = 2132019192;
    public static final int store_menu_share = 2132019194;
    public static final int store_menu_wish_list = 2132019195;
    public static final int store_orders_screen_title = 2132019222;
    public static final int store_product_filter = 2132019227;
    public static final int store_product_sort = 2132019233;
    public static final int topbar_dropdown_more_options = 2132019318;
}
