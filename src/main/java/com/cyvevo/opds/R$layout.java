/*
 * Integer identifiers for layout resources: activity and fragment screens, dialogs and list item
 * views. Each constant holds a distinct value, and the class is abstract, so it cannot be
 * instantiated directly.
 */
package com.cyvevo.opds;

public abstract class R$layout
{
    public static final int opds_activity = 2131558717;
    public static final int opds_book_fragment = 2131558719;
    public static final int opds_catalog_edit_dialog = 2131558720;
    public static final int opds_catalog_fragment = 2131558721;
    public static final int opds_detail_book_item = 2131558723;
    public static final int opds_detail_feed_item = 2131558724;
    public static final int opds_feed_fragment = 2131558725;
    public static final int opds_list_item_checked = 2131558727;
    public static final int opds_login_dialog = 2131558728;
    public static final int opds_message_dialog = 2131558729;
    public static final int opds_progress_dialog = 2131558730;
}
