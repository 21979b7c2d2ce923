/*
 * Extends the short author view with a bio, books and categories.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IAuthorDetail : IAuthorShort {
    val shortBio: String

    val books: List<IProductShort>

    val categories: List<ICategory>
}
