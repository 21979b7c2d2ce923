/*
 * Turns store products and carts into analytics events sent through Reporter. Each log method gets
 * local prices from PriceManager and builds Item records with parseItem. Single-product events
 * call parseItem directly, while list events go through fromProducts, which drops unpriced
 * products and sums a total. The log methods catch any Throwable inside their try and only log it
 * as a warning. Purchase-detail reporting records cart ids in a LimitedMap created with a size of
 * 20, so repeated calls for one cart send a single event.
 */
package com.pelrira.core.network.store.graphql.tools

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.reporting.Events.Store.AddPaymentInfo
import com.pelrira.core.reporting.Events.Store.AddShippingInfo
import com.pelrira.core.reporting.Events.Store.AddToCart
import com.pelrira.core.reporting.Events.Store.AddToWishList
import com.pelrira.core.reporting.Events.Store.BeginCheckout
import com.pelrira.core.reporting.Events.Store.BuyClick
import com.pelrira.core.reporting.Events.Store.Item
import com.pelrira.core.reporting.Events.Store.PurchaseDetail
import com.pelrira.core.reporting.Events.Store.PurchaseShort
import com.pelrira.core.reporting.Events.Store.RemoveFromCart
import com.pelrira.core.reporting.Events.Store.ViewCart
import com.pelrira.core.reporting.Events.Store.ViewItem
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.LimitedMap

class PurchaseReporting(
	private val _priceManager: PriceManager,
	private val _appPrefs: AppPreferences,
	private val _accStorage: CloudAccountsStorage,
) {

	/**
	 * Only the keys are consulted. The value is the same cart id.
	 */
	private val _purchasesEventsMap = LimitedMap<String, String>(20)

	fun logEventViewItem(product: IProductShort) {
		try {
			val price = _priceManager.toLocalPrice(product)
			// A product without a local price sends no event at all.
			if (price.isEmpty) return
			val item = parseItem(product, price, "")
			// The event value is item.price, which is price.final. The item's quantity stays null
			// here.
			Reporter.sendEvent(ViewItem(item, price.currency, item.price))
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	/**
	 * buttonOwner is copied into every item and into the event itself.
	 */
	fun logAddToWishList(products: List<Pair<IProductShort, Long>>, buttonOwner: String) {
		try {
			val data = fromProducts(products, buttonOwner)
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(AddToWishList(data.currency, data.total, data.items, buttonOwner))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logAddToCart(products: List<Pair<IProductShort, Long>>, buttonOwner: String) {
		try {
			val data = fromProducts(products, buttonOwner)
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(AddToCart(data.currency, data.total, data.items, buttonOwner))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logViewCart(products: List<Pair<IProductShort, Long>>) {
		try {
			val data = fromProducts(products, "")
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(ViewCart(data.currency, data.total, data.items))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logRemoveFromCartCart(products: List<Pair<IProductShort, Long>>) {
		try {
			val data = fromProducts(products, "")
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(RemoveFromCart(data.currency, data.total, data.items))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logEventBeginCheckout(products: List<Pair<IProductShort, Long>>, buttonOwner: String) {
		try {
			val data = fromProducts(products, buttonOwner)
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(BeginCheckout(data.currency, data.total, data.items, buttonOwner))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	/**
	 * info is passed through unchanged. Items carry an empty buttonOwner.
	 */
	fun logAddShippingInfo(products: List<Pair<IProductShort, Long>>, info: String) {
		try {
			val data = fromProducts(products, "")
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(AddShippingInfo(data.currency, data.total, data.items, info))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logAddPaymentInfo(products: List<Pair<IProductShort, Long>>, info: String) {
		try {
			val data = fromProducts(products, "")
			if (data.items.isNotEmpty()) {
				Reporter.sendEvent(AddPaymentInfo(data.currency, data.total, data.items, info))
			}
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	// Reports a purchase only once per cart id
	fun logEventPurchaseDetailOnce(cart: Cart) {
		// The check sits outside the try, so an exception thrown while reading cart.id is not
		// caught here.
		val event = _purchasesEventsMap.containsKey(cart.id)
		if (event.not()) {
			try {
				// The id is stored before the event is built. If pricing or sending throws, or no
				// item has a price, this cart is still never reported again.
				_purchasesEventsMap.put(cart.id, cart.id)
				val data = fromProducts(cart.items.map { it.product to it.quantity.toLong() }, "")
				if (data.items.isNotEmpty()) {
					Reporter.sendEvent(
						PurchaseDetail(
							currency = data.currency,
							total = data.total,
							items = data.items,
							cardId = cart.id,
							affiliation = storeAffiliation(),
							tax = cart.prices.appliedTaxes.totalValue,
							shipping = cart.shippingMethod?.amount ?: 0.0,
						)
					)
				}
			} catch (th: Throwable) {
				Reporter.logWarning(th)
			}
		}
	}

	fun logEventPurchaseShort(product: IProductShort, buttonOwner: String) {
		try {
			val price = _priceManager.toLocalPrice(product)
			if (price.isEmpty) return
			val item = parseItem(product, price, buttonOwner)
			Reporter.sendEvent(PurchaseShort(item, price.currency, item.price, buttonOwner))
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	fun logEventBuyClick(product: IProductShort, buttonOwner: String) {
		try {
			val price = _priceManager.toLocalPrice(product)
			if (price.isEmpty) return
			val item = parseItem(product, price, buttonOwner)
			Reporter.sendEvent(BuyClick(item, price.currency, item.price, buttonOwner))
		} catch (th: Throwable) {
			Reporter.logWarning(th)
		}
	}

	/**
	 * Result of fromProducts. currency comes from the last priced product, or is empty when no
	 * product had a price.
	 */
	data class CartData(
		val items: List<Item>,
		val total: Double,
		val currency: String,
	)
	
	/**
	 * quantity is null for single-product events. Categories are filled only when the product is
	 * an IProductDetail.
	 */
	private fun parseItem(ips: IProductShort, price: LocalPrice, buttonOwner: String, quantity: Long? = null): Item {
		return Item(
			id = ips.sku,
			name = ips.name,
			brand = ips.authorsNamesCommaText,
			affiliation = storeAffiliation(),
			productType = ips.productType.name,
			categories = if (ips is IProductDetail) {
				ips.categories.map { it.name }
			} else {
				emptyList()
			},
			buttonOwner = buttonOwner,
			quantity = quantity,
			price = price.final
		)
	}

	/**
	 * The map lambda adds to total and overwrites the currency as it goes, so both depend on list
	 * order. For example, products priced 5.0 with quantity 2 and 3.0 with quantity 1, plus one
	 * unpriced product, give two items and a total of 13.0.
	 */
	fun fromProducts(products: List<Pair<IProductShort, Long>>, buttonOwner: String): CartData {
		var affiliation = ""
		var total = 0.0
		var items = products.map { (product, quantity) ->
			val price = _priceManager.toLocalPrice(product)
			if (price.isEmpty) {
				null
			} else {
				total += price.final * quantity
				affiliation = price.currency
				parseItem(
					product,
					price,
					buttonOwner,
					quantity
				)
			}
		}.filterNotNull()
		return CartData(
			items = items,
			total = total,
			currency = affiliation,
		)
	}

	// "+" prefix: store of the signed-in account, "-" prefix: base store without an account
	fun storeAffiliation(): String {
		val gqlStore = _appPrefs.network.graphQLBaseStore
		// With no base store configured there is no affiliation at all.
		if (gqlStore == GraphQLStore.empty) {
			return ""
		}
		val orig = gqlStore.apiUrl + ":" + gqlStore.storeCode
		// Returning inside let exits storeAffiliation, so the account's store takes precedence
		// over the base store. For example, with no account, base apiUrl "a" and code "x" give
		// "-a:x".
		CloudAccountsHelper.getGraphQLStoreAccount(_accStorage)?.store?.let { store ->
			return "+" + store.apiUrl + ":" + store.storeCode
		}
		return "-$orig"
	}

}
