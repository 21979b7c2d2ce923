package com.pelrira.core.network.store.graphql.data.interfaces

interface IIncludedBoxItem {
    val label: String
    val iconUrl: String?

    companion object {
        fun create(iconUrl: String?, label: String?): IIncludedBoxItem = object : IIncludedBoxItem {
            // A missing or blank URL becomes null, so callers need only a null check.
            override val iconUrl: String?
                get() = iconUrl?.takeIf { it.isNotBlank() }

            // The label is never null: trimmed text, or an empty string when none was given.
            // Both values are recomputed on every read.
            override val label: String
                get() = label?.trim() ?: ""
        }
    }
}
