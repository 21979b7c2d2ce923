/*
 * Gives authors from three product fragments one common type that satisfies IAuthorShort, copying
 * uid, url key, full name and photo url unchanged.
 */
package com.pelrira.core.network.store.graphql.utils

import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort

import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment

/**
 * An author of a product, the same whichever product fragment it was read from.
 */
open class ProductAuthor(
    override val uid: String,
    override val urlKey: String,
    override val fullName: String,
    override val photoUrl: String,
) : IAuthorShort {
    /**
     * A missing photo, or a photo without a url, becomes an empty string, so photoUrl is never
     * null; the other two constructors follow the same rule.
     */
    constructor(author: ProductShortFragment.Author) :
        this(author.uid, author.url_key, author.full_name, author.photo?.url.orEmpty())

    constructor(author: ProductDetailFragment.Author) :
        this(author.uid, author.url_key, author.full_name, author.photo?.url.orEmpty())

    constructor(author: ProductRelatedFragment.Author) :
        this(author.uid, author.url_key, author.full_name, author.photo?.url.orEmpty())
}
