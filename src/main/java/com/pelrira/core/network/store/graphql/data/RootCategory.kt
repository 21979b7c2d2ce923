/*
 * Pairs a category with the root type it is grouped under.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.interfaces.ICategory

data class RootCategory(
    val type: RootCategoryType,
    val category: ICategory)
