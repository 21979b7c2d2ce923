/*
 * Holds one integer resource identifier as a compile-time int constant.
 */
package com.pelrira.resources.ui;

public abstract class R$integer {
    public static final int thumb_scale_size_default = 2131427425;
}
