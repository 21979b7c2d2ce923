package com.pelrira.core.common.data.custom

/**
 * A key with the text shown for it and an optional longer text (e.g. a city's reference, its
 * name and its full description).
 */
data class KeyValueData(
    val key: String,
    val value: String,
    val extra: String = "",
)
