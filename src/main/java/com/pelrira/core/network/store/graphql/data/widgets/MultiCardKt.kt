/*
 * Returns the first MultiCard in a mixed widget list, or null.
 */
@file:JvmName("MultiCardKt")

package com.pelrira.core.network.store.graphql.data.widgets

fun List<*>.getMultiCardWidget(): MultiCard? {
    return this.filterIsInstance<MultiCard>().firstOrNull()
}
