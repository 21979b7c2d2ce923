/*
 * Picks the first Banner from a mixed widget list, or null if there is none.
 */
@file:JvmName("BannerKt")

package com.pelrira.core.network.store.graphql.data.widgets

fun List<*>.getBannerWidget(): Banner? {
    return this.filterIsInstance<Banner>().firstOrNull()
}
