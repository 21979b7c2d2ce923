/*
 * Integer identifiers for color resources such as the accent, toolbar text and book background
 * colors. The class is abstract, so it cannot be instantiated directly.
 */
package com.cyvevo.opds;

public abstract class R$color
{
    public static final int accentColor = 2131099676;
    public static final int opdsPrimaryDarkColor = 2131100870;
    public static final int opdsToolbarTextColor = 2131100872;
    public static final int opds_book_bg = 2131100873;
    public static final int opds_list_item_pressed = 2131100884;
    public static final int primaryDarkColorActionMode = 2131100887;
    public static final int text_color_dark_light = 2131100932;
    public static final int text_color_white_black = 2131100936;
}
