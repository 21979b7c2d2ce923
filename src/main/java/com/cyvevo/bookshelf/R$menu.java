/*
 * Holds one fixed integer identifier per menu, each read directly as a static field with no
 * instance needed.
 */
package com.cyvevo.bookshelf;

/**
 * Being abstract, it cannot be instantiated, and every member is static.
 */
public abstract class R$menu {
    /**
     * Each value is a compile-time constant that Java inlines into calling code, so changing one
     * means recompiling every caller. The values rise but skip numbers, so none can be derived
     * from its neighbour.
     */
    public static final int action_menu_books_context = 2131689472;
    public static final int adrm_menu = 2131689473;
    public static final int adrm_web_menu = 2131689474;
    public static final int book_info_menu = 2131689479;
    public static final int book_list_item_menu = 2131689480;
    public static final int books_fragment_menu = 2131689481;
    public static final int collections_details_menu = 2131689483;
    public static final int collections_menu = 2131689484;
    public static final int home_activity_menu = 2131689485;
    public static final int library_activity_menu = 2131689488;
    public static final int reviews_activity_menu = 2131689496;
    public static final int store_activity_menu = 2131689500;
    public static final int store_fragment_menu = 2131689501;
}
