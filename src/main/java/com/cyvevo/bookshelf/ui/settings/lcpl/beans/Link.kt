/*
 * Serializable link entry whose title may be absent in the input, in which case it defaults to
 * null.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.beans

import com.cyvevo.books.GlobalUtils
import kotlinx.serialization.Serializable

@Serializable
data class Link(
    val rel: String,
    val href: String,
    val title: String? = null,
    private val type: String,
) {
    /**
     * Recomputed on each access by passing the private type string to GlobalUtils.getExtension.
     */
    val extension: String get() = GlobalUtils.getExtension(type)
}
