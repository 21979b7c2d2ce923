/*
 * Holds three int compile-time constants whose values rise in declaration order, with gaps.
 */
package com.cyvevo.bookshelf;

public abstract class R$plurals
{
    public static final int books_plural = 2131886081;
    public static final int books_plural_object = 2131886082;
    public static final int settings_screen_refresh_each = 2131886087;
}
