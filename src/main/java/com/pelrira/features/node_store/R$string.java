/*
 * Holds named int constants that store-feature code uses to refer to text resources by name
 * instead of by raw number. Each field is public static final with a literal initializer, which
 * makes it a compile-time constant. Java copies the number into every class that reads it, so a
 * changed value takes effect there only after those classes are recompiled. The class holds no
 * logic and no changing state.
 */
package com.pelrira.features.node_store;

/**
 * Declared abstract, the class cannot be instantiated with new; its fields are read statically.
 */
public abstract class R$string {

    /**
     * Names appear in alphabetical order and values rise strictly with them, from 2132017346 here
     * to 2132019451 at the end, so no two fields in this class share a value.
     */
    public static final int button_delete = 2132017346;

    public static final int button_open = 2132017352;

    public static final int button_save = 2132017355;

    /**
     * Values are not always consecutive: 2132017374 is followed by 2132017376, so code must look
     * up each constant by name and never compute one from a neighbour's value.
     */
    public static final int cart_action_clear_all = 2132017372;

    public static final int cart_buy = 2132017373;

    public static final int cart_clear_all_dialog_message = 2132017374;

    public static final int cart_clear_all_dialog_positive = 2132017376;

    public static final int cart_clear_all_dialog_title = 2132017377;

    public static final int cart_item_added = 2132017381;

    public static final int cart_product_unknown = 2132017383;

    public static final int cart_total = 2132017384;

    /**
     * These are plain ints, like the constants of R$drawable, so the compiler cannot stop a string
     * constant from being passed where a drawable value is expected, or the reverse.
     */
    public static final int content_desc_add = 2132017676;

    public static final int content_desc_checked = 2132017677;

    public static final int content_desc_edit = 2132017679;

    public static final int content_desc_unchecked = 2132017680;

    public static final int purchase_add_into_the_bucket = 2132018724;

    public static final int purchase_added_to_the_bucket = 2132018725;

    public static final int snackbar_button_undo = 2132019007;

    /**
     * store_author_follow is 2132019039 and store_author_followed is 2132019041, so even closely
     * related names are not guaranteed adjacent values.
     */
    public static final int store_author_follow = 2132019039;

    public static final int store_author_followed = 2132019041;

    public static final int store_author_info = 2132019042;

    public static final int store_categories = 2132019046;

    /**
     * From here through store_checkout_sum_elements, 38 fields take the consecutive values
     * 2132019047 to 2132019084; the run breaks before store_checkout_sum_shipping, which is
     * 2132019086.
     */
    public static final int store_checkout_billing_addr_not_yet = 2132019047;

    public static final int store_checkout_branch_address = 2132019048;

    public static final int store_checkout_buy_book_via_cart_error = 2132019049;

    public static final int store_checkout_buy_now_button = 2132019050;

    public static final int store_checkout_buy_now_total = 2132019051;

    public static final int store_checkout_buy_now_vat_included = 2132019052;

    public static final int store_checkout_continue_payment_button = 2132019053;

    public static final int store_checkout_continue_shopping = 2132019054;

    public static final int store_checkout_delete_address_dialog = 2132019055;

    public static final int store_checkout_delivery_pay_method = 2132019056;

    public static final int store_checkout_delivery_personal_info = 2132019057;

    public static final int store_checkout_delivery_shipp_addr = 2132019058;

    public static final int store_checkout_delivery_title = 2132019059;

    public static final int store_checkout_gift_cart_add_dialog_tiitle = 2132019060;

    public static final int store_checkout_gift_cart_apply_descr = 2132019061;

    public static final int store_checkout_gift_cart_apply_title = 2132019062;

    public static final int store_checkout_order = 2132019063;

    public static final int store_checkout_order_complete_message = 2132019064;

    public static final int store_checkout_order_fail_message = 2132019065;

    public static final int store_checkout_order_list_title = 2132019066;

    public static final int store_checkout_payment_billing_address_title = 2132019067;

    public static final int store_checkout_payment_method_not_set = 2132019068;

    public static final int store_checkout_set_default_billing_addr = 2132019069;

    public static final int store_checkout_set_default_shipping_addr = 2132019070;

    public static final int store_checkout_shipping_add_address = 2132019071;

    public static final int store_checkout_shipping_addr_not_yet = 2132019072;

    public static final int store_checkout_shipping_default_tag = 2132019073;

    public static final int store_checkout_shipping_free_label = 2132019074;

    public static final int store_checkout_shipping_method_not_yet = 2132019075;

    public static final int store_checkout_shipping_or = 2132019076;

    public static final int store_checkout_shipping_select_method = 2132019077;

    /**
     * Because each field is a constant expression, the four store_checkout_status_ values can
     * serve as case labels in a switch over an int.
     */
    public static final int store_checkout_status_complete = 2132019078;

    public static final int store_checkout_status_failed = 2132019079;

    public static final int store_checkout_status_holded = 2132019080;

    public static final int store_checkout_status_pending = 2132019081;

    public static final int store_checkout_sum_discount = 2132019082;

    public static final int store_checkout_sum_discount_applied_label = 2132019083;

    public static final int store_checkout_sum_elements = 2132019084;

    public static final int store_checkout_sum_shipping = 2132019086;

    public static final int store_checkout_sum_subtotal = 2132019087;

    public static final int store_checkout_sum_title = 2132019088;

    public static final int store_checkout_sum_total_excl_tax = 2132019089;

    public static final int store_checkout_sum_vat = 2132019090;

    public static final int store_checkout_view_order_button = 2132019091;

    /**
     * After store_login_button_login at 2132019094, the values jump to 2132019102 at
     * store_menu_order_download_invoice.
     */
    public static final int store_download_please_wait = 2132019092;

    public static final int store_download_unavailable = 2132019093;

    public static final int store_login_button_login = 2132019094;

    public static final int store_menu_order_download_invoice = 2132019102;

    public static final int store_menu_order_request_refund = 2132019103;

    public static final int store_menu_purchased_books = 2132019104;

    /**
     * The twelve store_orders_attr_ fields span 2132019117 to 2132019130, skipping 2132019118 and
     * 2132019125.
     */
    public static final int store_orders_attr_billing_address = 2132019117;

    public static final int store_orders_attr_cart_subtotal = 2132019119;

    public static final int store_orders_attr_items = 2132019120;

    public static final int store_orders_attr_items_frm = 2132019121;

    public static final int store_orders_attr_order = 2132019122;

    public static final int store_orders_attr_order_total = 2132019123;

    public static final int store_orders_attr_order_total_excl_tax = 2132019124;

    public static final int store_orders_attr_payment_method = 2132019126;

    public static final int store_orders_attr_purchased_on = 2132019127;

    public static final int store_orders_attr_ship_method = 2132019128;

    public static final int store_orders_attr_shipping_address = 2132019129;

    public static final int store_orders_attr_status = 2132019130;

    public static final int store_orders_screen_title = 2132019132;

    /**
     * The store_product_ fields are not consecutive either: 2132019138 is followed by 2132019141,
     * and 2132019144 by 2132019151.
     */
    public static final int store_product_filter = 2132019137;

    public static final int store_product_filter_apply_frm = 2132019138;

    public static final int store_product_filter_reset = 2132019141;

    public static final int store_product_sort = 2132019142;

    public static final int store_product_stock_in = 2132019143;

    public static final int store_product_stock_out = 2132019144;

    public static final int store_product_type_gift_card = 2132019151;

    public static final int store_recommendations_title = 2132019152;

    public static final int store_similar_products_title = 2132019153;

    public static final int store_snackbar_need_login_to_continue = 2132019154;

    public static final int store_snackbar_need_relogin = 2132019155;

    /**
     * The four store_status_ fields take the consecutive values 2132019156 to 2132019159.
     */
    public static final int store_status_buy_processing = 2132019156;

    public static final int store_status_downloading = 2132019157;

    public static final int store_status_on_device = 2132019158;

    public static final int store_status_preparing = 2132019159;

    public static final int store_widgets_see_all = 2132019162;

    /**
     * At 2132019200, this field sits between store_widgets_see_all at 2132019162 and
     * title_book_info at 2132019211, following the same alphabetical order rather than a grouping
     * by prefix.
     */
    public static final int text_edit_error_field_required = 2132019200;

    public static final int title_book_info = 2132019211;

    /**
     * The topbar_ fields run from 2132019220 to 2132019226, skip 2132019227, and continue from
     * 2132019228 to 2132019231.
     */
    public static final int topbar_bookstore = 2132019220;

    public static final int topbar_cart_title = 2132019221;

    public static final int topbar_cart_title_secondary = 2132019222;

    public static final int topbar_checkout_address_add_title = 2132019223;

    public static final int topbar_checkout_address_edit_title = 2132019224;

    public static final int topbar_checkout_select_address_itle = 2132019225;

    public static final int topbar_checkout_title = 2132019226;

    public static final int topbar_filter_title = 2132019228;

    public static final int topbar_order_title_frm = 2132019229;

    public static final int topbar_search_placeholder = 2132019230;

    public static final int topbar_wishlist_title = 2132019231;

    /**
     * The wishlist_ fields hold 2132019441 to 2132019445, then jump to 2132019451 for the last
     * one, the highest value in the class.
     */
    public static final int wishlist_book_added = 2132019441;

    public static final int wishlist_book_removed = 2132019442;

    public static final int wishlist_dialog_remove = 2132019443;

    public static final int wishlist_dialog_remove_message = 2132019444;

    public static final int wishlist_dialog_remove_title = 2132019445;

    public static final int wishlist_snackbar_go_cart = 2132019451;
}
