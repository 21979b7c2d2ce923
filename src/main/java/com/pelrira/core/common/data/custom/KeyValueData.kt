package com.pelrira.core.common.data.custom

/**
 * One pick of a lookup list (e.g. a delivery city or branch): the key the server knows it by, the
 * value stored in the address, and the longer text the suggestion list shows.
 */
data class KeyValueData(val key: String, val value: String, val extra: String = "") {
    val description: String
        get() = extra.ifEmpty { value }
}
