/*
 * Integer id constant for the raw resource named tick.
 */
package com.pelrira.reader.core;

public abstract class R$raw {
    public static final int tick = 2131951621;
}
