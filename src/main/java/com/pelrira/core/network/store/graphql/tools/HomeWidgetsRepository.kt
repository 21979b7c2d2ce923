/*
 * Builds the home-screen widget rows from store GraphQL widget data and keeps them in an in-memory
 * cache. `load` returns the cache or, on first use, queries the widgets, parses them and stores
 * the result, while `updateListOfWidgetsIfNeeded` replaces the cache from widget data the caller
 * already has. Parsing and network work run on the IO dispatcher, and callbacks are delivered on
 * the main thread. `parse` sorts widgets into a device row, a book-of-the-day row and a new-books
 * row, and `convert` turns each product into a display item with a localized price.
 */
package com.pelrira.core.network.store.graphql.tools

import android.util.Log
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.data.widgets.HomeWidgetBook
import com.pelrira.core.common.data.widgets.HomeWidgetBooks
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetInstanceType
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

class HomeWidgetsRepository constructor(
	private val _storeGraphQL : StoreGraphQL,
	private val _configs: Configs,
	private val _priceManager : PriceManager,
	private val _legacyData : ILegacyDataImplementation
) : IOnLogger, CoroutineScope {
	/**
	 * The context has no Job, so every `launch` call here runs on the IO dispatcher and nothing
	 * cancels its coroutines.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.IO

	private val _mutex = Mutex()
	/**
	 * Read once at construction, so later config changes do not affect which rows are built.
	 */
	private val productsEnabled = _configs.store.isProductsEnabled(_storeGraphQL.baseStore.storeCode)

	interface LoadCallBack {
		fun onResult(list : List<HomeWidgetBooks>?)
	}

	@Suppress("JoinDeclarationAndAssignment")
	private var _cache : List<HomeWidgetBooks>? = null

	/**
	 * Uses `fullLoad` false, so a book-of-the-day row is still produced but with an empty item
	 * list.
	 */
	fun updateListOfWidgetsIfNeeded(widgets: List<WidgetsQuery.Widget?>?, config: StoreConfig) = launch {
		val data = parse(widgets, false, config, productsEnabled)
		withContext(Dispatchers.Main) {
			_cache = data
		}
	}

	fun load(callback : LoadCallBack) = launch {
		// Unlocked fast path; the check is repeated under the mutex so that concurrent first loads
		// send only one query.
		var result = _cache
		if (result == null) {
			_mutex.withLock {
				if (_cache == null) {
					try {
						val data = _storeGraphQL.api().query(QueryUtils.widgetsDefaultParamsQuery()).execute().dataAssertNoErrors
						onLog("Load: ${data.widget?.size}")
						_cache = parse(data.widget, true, _storeGraphQL.config(), productsEnabled)
					} catch (e: Throwable) {
						onLog("LoadError: ${e.message}", Log.ERROR)
					}

				}
				// Read under the lock so callers that waited receive the value stored by the
				// coroutine that ran the query.
				result = _cache
			}
		}
		withContext(Dispatchers.Main) {
			callback.onResult(result)
		}
	}


	// -------------------------- LOCAL ----------------------------------------------------------------------------------------------------

	private suspend fun parse(list: List<WidgetsQuery.Widget?>?, fullLoad : Boolean, config: StoreConfig, products : Boolean) : List<HomeWidgetBooks> {
		var bookOfDayId = ""
		var bookOfDay : List<HomeWidgetBook>? = null
		var bookOfDayName = ""

		var newBooksId = ""
		var newBooks : List<HomeWidgetBook>? = null
		var newBooksName = ""

		var promotionId = ""
		var promotion : List<HomeWidgetBook>? = null
		var promotionName = ""

		// Null entries in the list make `widget!!` throw.
		list?.forEach { widget ->
			when (widget!!.instance_type) {
				WidgetInstanceType.BookDay.key -> {
					if (bookOfDay == null) {
						with(QueryUtils) { widget.widget_parameters?.onBookOfDayWidget?.bookOfDay?.product?.productShortFragment!!.toProductShort(_storeGraphQL.config()) }.let { ips ->
							if (ips.productType.isAudio.not()) {
								bookOfDayId = ips.uid
								bookOfDay = if (fullLoad) listOf(convert(ips)) else emptyList()
								bookOfDayName = widget.title ?: ""
							}
						}
					}
				}

				WidgetInstanceType.Slider.key -> {
					// The first slider item's product type picks the row, and a later slider can
					// overwrite a row already filled while the other row is still null.
					if (newBooks == null || promotion == null) {
						widget.widget_parameters?.onSliderWidget?.let { slider ->
							slider.sliderItems?.firstOrNull()?.productShortFragment?.let { ips -> with(QueryUtils) { ips.toProductShort(config) } }?.productType?.let { productType ->
								when (productType) {
									ProductType.Book -> {
										newBooksId = slider.eink_category_uid ?: ""
										newBooksName = widget.title ?: ""
										newBooks = slider.sliderItems?.map { convert(with(QueryUtils) { it?.productShortFragment!!.toProductShort(config) }) }
									}
									ProductType.Reader -> {
										promotionId = slider.eink_category_uid ?: ""
										promotionName = widget.title ?: ""
										promotion = slider.sliderItems?.map { convert(with(QueryUtils) { it?.productShortFragment!!.toProductShort(config) }) }
									}
									else -> {
										// nothing
									}
								}
							}
						}
					}
				}

				else -> {
					// nothing
				}
			}
		}

		// Rows are added in a fixed order: devices, then book of the day, then new books.
		val result = ArrayList<HomeWidgetBooks>()
		// The device row needs products to be enabled for the store and at least one item.
		if (products) {
			promotion?.let {
				if (it.isNotEmpty()) {
					result += HomeWidgetBooks(promotionId, it, promotionName, HomeWidgetBooks.Kind.DeviceProducts)
					onLog("Devices: $promotionId", Log.VERBOSE)
				}
			}
		}
		bookOfDay?.let {
			result += HomeWidgetBooks(bookOfDayId, it, bookOfDayName, HomeWidgetBooks.Kind.BookDay)
			onLog("BookDay: $bookOfDayName", Log.VERBOSE)
		}
		newBooks?.let {
			result += HomeWidgetBooks(newBooksId, it, newBooksName, HomeWidgetBooks.Kind.NewBooks)
			onLog("NewBooks: $newBooksName", Log.VERBOSE)
		}
		return result

	}

	/**
	 * The price comes from `PriceManager`, and a missing thumbnail or description becomes an empty
	 * string.
	 */
	private fun convert(ips : IProductShort) : HomeWidgetBook {
		val localPrice = _priceManager.toLocalPrice(ips)
		return HomeWidgetBook(ips.uid, ips.name, ips.authorsNamesCommaText, ips.thumbnailUrl ?: "", ips.productType.isAudio, ips.descriptionHtml ?: "",
			localPrice.finalValueAsString, localPrice.sign)
	}

}
