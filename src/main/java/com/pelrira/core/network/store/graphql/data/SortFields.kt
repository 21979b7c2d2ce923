package com.pelrira.core.network.store.graphql.data

/**
 * default is private and only carried along by copy, and current may be null.
 */
data class SortFields(
    private val default: String,
    val options: List<Option>,
    val current: String?
) {

    /** Returns the same sort fields with another current selection. */
    fun copy(current: String?): SortFields = SortFields(default, options, current)

    data class Option(
        val value: String,
        val label: String
    )

    companion object
}
