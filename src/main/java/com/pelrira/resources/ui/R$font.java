/*
 * Holds integer identifiers for three font weights as consecutive static constants.
 */
package com.pelrira.resources.ui;

public abstract class R$font {
    public static final int notosans_bold = 2131296256;
    public static final int notosans_medium = 2131296257;
    public static final int notosans_regular = 2131296258;
}
