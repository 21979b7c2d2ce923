/*
 * Holds one color resource identifier as a compile-time int constant.
 */
package com.pelrira.resources.ui;

public abstract class R$color {
    public static final int libraryDefaultCoverBackground = 2131100001;
}
