/*
 * Android string resource identifiers for the system module, kept as int constants.
 */
package com.pelrira.core.system;

public abstract class R$string {
    public static final int internal_storage = 2132018163;
    public static final int notification_channel_offers = 2132018594;
}
