/*
 * Android string resource identifiers for the network module, kept as int constants so callers
 * refer to them by name: one server error message and several product type labels.
 */
package com.pelrira.core.network;

public abstract class R$string {
    public static final int error_message_server_temporary_unavailable = 2132017989;
    public static final int store_product_type_accessories = 2132019236;
    public static final int store_product_type_audiobook = 2132019237;
    public static final int store_product_type_book = 2132019238;
    public static final int store_product_type_e_note = 2132019240;
    public static final int store_product_type_e_readers = 2132019241;
}
