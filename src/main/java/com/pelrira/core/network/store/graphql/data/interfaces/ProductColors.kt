package com.pelrira.core.network.store.graphql.data.interfaces

import com.pelrira.core.network.store.graphql.interfaces.ICacheable

/**
 * The store's colour names with their HTML codes, cached as one list per store.
 */
class ProductColors(var list: List<IProductColor>) : ICacheable
