/*
 * Describes a cover to draw: an optional image URL, title, author and a Type, whose derived flags
 * pick audio or product-photo handling; create builds a fixed-value instance from plain arguments.
 */
package com.pelrira.core.common.data.book_cover

interface ICoverBook {
    val url: String?
    val title: String
    val author: String
    val type: Type

    @Suppress("unused")
    val isAudio: Boolean get() = type == Type.AudioBook

    /** A device or accessory: its cover is a product photo, shown whole rather than cropped. */
    val isImage: Boolean get() = type == Type.Device

    enum class Type { Book, AudioBook, Device }

    companion object {
        fun create(
            title: String,
            author: String,
            url: String? = null,
            type: Type = Type.Book,
        ): ICoverBook {
            // Captures the arguments so the anonymous object's getters return them; url defaults
            // to null and type to Book.
            val coverTitle = title
            val coverAuthor = author
            val coverUrl = url
            val coverType = type

            return object : ICoverBook {
                override val title: String
                    get() = coverTitle
                override val author: String
                    get() = coverAuthor
                override val url: String?
                    get() = coverUrl
                override val type: Type
                    get() = coverType
            }
        }
    }
}
