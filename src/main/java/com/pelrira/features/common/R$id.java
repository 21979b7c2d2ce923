/*
 * Holds fixed integer resource ids for two views as static constants.
 */
package com.pelrira.features.common;

public abstract class R$id {
    public static final int eText = 2131362318;
    public static final int tiText = 2131363237;
}
