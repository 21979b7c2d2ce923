/*
 * Maps two style names to int resource identifiers as compile-time constants.
 */
package com.cyvevo.bookshelf;

public abstract class R$style {
    public static final int AppCompatAlertDialogStyle = 2132082706;
    public static final int SelectDialog = 2132083186;
}
