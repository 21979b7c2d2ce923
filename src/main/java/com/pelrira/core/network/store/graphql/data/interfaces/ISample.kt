/*
 * Defines a sample with an optional id and title and a required format and URL, and a factory that
 * returns an instance backed by the given arguments.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface ISample {

    val id: Int?
    val title: String?
    val format: String
    val url: String

    companion object {
        fun create(
            id: Int?,
            title: String?,
            format: String,
            url: String
        ) : ISample = object : ISample {
            override val id: Int? get() = id
            // A null title falls back to the format, so a null title with format "pdf" reads as
            // "pdf"; this getter never returns null.
            override val title: String? get() = title ?: format
            override val format: String get() = format
            override val url: String get() = url
        }
    }
}
