/*
 * Page position. isHasMore is true only while currentPage is below a known totalPages, so page 2
 * of 3 gives true.
 */
package com.pelrira.core.network.store.graphql.data

data class PageInfo(
    val currentPage: Int,
    val pageSize: Int,
    val totalPages: Int?,
) {
    fun isHasMore() = totalPages?.let { currentPage < it } ?: false
}
