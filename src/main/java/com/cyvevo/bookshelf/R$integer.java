/*
 * Holds four int compile-time constants whose values rise with their names, from 2131427409 to
 * 2131427418.
 */
package com.cyvevo.bookshelf;

public abstract class R$integer {
    public static final int sa_scan_dialog_height = 2131427409;

    public static final int sa_scan_dialog_width = 2131427410;

    public static final int thumb_scale_size_default = 2131427417;

    public static final int thumb_scale_size_home_default = 2131427418;
}
