/*
 * Wraps one page of root categories with its paging info, kept private.
 */
package com.pelrira.core.network.store.graphql.data

data class CategoriesPage(
    val items: List<RootCategory>,
    private val pageInfo: PageInfo
)
