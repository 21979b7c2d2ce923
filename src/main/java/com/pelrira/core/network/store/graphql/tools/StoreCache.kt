/*
 * Holds in-memory caches of products, authors, orders and product colors, each obtained from a
 * DistinctFactory using the GraphQL base store currently in preferences as the key. Every getter
 * re-reads that store, so a store change in preferences changes the key used on the next call.
 * update sorts a cacheable object by type into the caches that accept it.
 */
package com.pelrira.core.network.store.graphql.tools

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.ProductColors
import com.pelrira.core.network.store.graphql.interfaces.ICacheable
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.tools.LimitedMap

class StoreCache(
	private val _appPreferences: AppPreferences,
) {

	/**
	 * Product caches are created with capacity 40, and author and order caches with capacity 20.
	 */
	private val _booksFactory = DistinctFactory {
		LimitedMap<String, IProductShort>(40)
	}
	private val _authorsFactory = DistinctFactory {
		LimitedMap<String, IAuthorShort>(20)
	}
	private val _ordersFactory = DistinctFactory {
		LimitedMap<String, Order>(20)
	}
	private val _colorsFactory = DistinctFactory {
		ProductColors(emptyList())
	}

	/**
	 * Read on every access, never cached in this class.
	 */
	private val key: GraphQLStore
		get() {
			return _appPreferences.network.graphQLBaseStore
		}

	fun getProducts(): LimitedMap<String, IProductShort> =
		_booksFactory.get(key)

	fun getAuthors(): LimitedMap<String, IAuthorShort> =
		_authorsFactory.get(key)

	fun getOrders(): LimitedMap<String, Order> =
		_ordersFactory.get(key)

	fun getColors() =
		_colorsFactory.get(key)

	fun update(data: ICacheable) {
		if (data is IProductDetail) {
			getProducts().put(data.uid, data)
		} else if (data is IProductShort) {
			// The test is also true when nothing is cached under that uid. So a short product
			// fills an empty slot but never replaces a cached detail.
			if (getProducts().get(data.uid) is IProductDetail == false) {
				getProducts().put(data.uid, data)
			}
		}
		if (data is IAuthorDetail) {
			// Author caching follows the same rule: a detail always wins, and a short entry never
			// overwrites a detail.
			getAuthors().put(data.uid, data)
		} else if (data is IAuthorShort) {
			if (getAuthors().get(data.uid) is IAuthorDetail == false) {
				getAuthors().put(data.uid, data)
			}
		}
		if (data is Order) {
			// Orders are keyed by orderNumber, not uid.
			getOrders().put(data.orderNumber, data)
		}
		if (data is ProductColors) {
			// The list is replaced in place on the instance the factory returns, rather than
			// storing a new object.
			getColors().list = data.list
		}
	}
}
