/*
 * Integer identifiers for drawable resources such as the accent button, the list selector, the
 * divider and the folder icon.
 */
package com.cyvevo.opds;

public abstract class R$drawable
{
    public static final int btn_accent = 2131231024;
    public static final int ic_actionbar_toggle = 2131231340;
    public static final int list_selector_holo_light = 2131232660;
    public static final int opds_horizontal_divider = 2131232867;
    public static final int opds_ic_folder = 2131232869;
}
