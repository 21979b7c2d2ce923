/*
 * Integer identifiers for view and menu items. These are used to find views and to match menu
 * selections. Each constant holds a distinct value, and the class is abstract, so it cannot be
 * instantiated directly.
 */
package com.cyvevo.opds;

public abstract class R$id
{
    /**
     * Constants are sorted by name, menu_ first, then opds_, then toolbar. Their values rise in
     * the same order, with gaps between some of them.
     */
    public static final int menu_delete = 2131362701;
    public static final int menu_edit = 2131362707;
    public static final int opds_appendix_link_layout = 2131362896;
    public static final int opds_appendix_link_line = 2131362897;
    public static final int opds_authors = 2131362898;
    public static final int opds_buttons = 2131362899;
    public static final int opds_categories = 2131362900;
    public static final int opds_categories_line = 2131362901;
    public static final int opds_category = 2131362902;
    public static final int opds_content = 2131362903;
    public static final int opds_content_line = 2131362904;
    public static final int opds_cover = 2131362905;
    public static final int opds_drawer_content = 2131362906;
    public static final int opds_edit_login = 2131362907;
    public static final int opds_edit_password = 2131362908;
    public static final int opds_edit_title = 2131362909;
    public static final int opds_edit_url = 2131362910;
    public static final int opds_format = 2131362911;
    public static final int opds_host = 2131362912;
    public static final int opds_info = 2131362913;
    public static final int opds_info_line = 2131362914;
    public static final int opds_line = 2131362916;
    public static final int opds_menu_add = 2131362917;
    public static final int opds_menu_search = 2131362918;
    public static final int opds_menu_settings = 2131362919;
    public static final int opds_price = 2131362920;
    public static final int opds_subtitle = 2131362921;
    public static final int opds_thumbnail = 2131362922;
    public static final int opds_title = 2131362923;
    /**
     * toolbar is the only id here without a menu_ or opds_ prefix.
     */
    public static final int toolbar = 2131363348;
}
