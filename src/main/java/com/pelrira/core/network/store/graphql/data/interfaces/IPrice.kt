/*
 * Holds final and regular amounts with a currency and two tier strings, built through create,
 * which stores its five arguments in an anonymous implementation.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IPrice {
	val final: Double
	val regular: Double
	val currency: String
	val finalTier: String
	val regularTier: String

	companion object {
		/**
		 * No relation between final and regular is enforced, and no currency format is checked.
		 */
		fun create(
			final: Double,
			regular: Double,
			currency: String,
			finalTier: String,
			regularTier: String,
		): IPrice =
			object : IPrice {
				override val final = final
				override val regular = regular
				override val currency = currency
				override val finalTier = finalTier
				override val regularTier: String = regularTier
			}
	}
}
