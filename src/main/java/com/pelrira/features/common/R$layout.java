/*
 * Holds the fixed integer resource id of one layout as a static constant.
 */
package com.pelrira.features.common;

public abstract class R$layout {
    public static final int view_dialog_input_text = 2131558855;
}
