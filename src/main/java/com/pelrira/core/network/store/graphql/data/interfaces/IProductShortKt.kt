/*
 * Adapts a short product record into a book-cover value by copying its name, thumbnail and
 * converted type, and joining its author names into one string.
 */
@file:JvmName("IProductShortKt")

package com.pelrira.core.network.store.graphql.data.interfaces

import com.pelrira.core.common.data.book_cover.ICoverBook

fun IProductShort.toCoverBook(): ICoverBook {
    return object : ICoverBook {
        /**
         * Each value is read once, when the object is built, not on every access.
         */
        override val title: String = this@toCoverBook.name
        /**
         * Names are joined with a comma and a space, so ["A", "B"] gives "A, B".
         */
        override val author: String = this@toCoverBook.authorsNames.joinToString(", ")
        override val url: String? = this@toCoverBook.thumbnailUrl
        override val type: ICoverBook.Type = this@toCoverBook.productType.toCoverType()
    }
}
