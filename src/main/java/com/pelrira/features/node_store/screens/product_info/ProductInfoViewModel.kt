/*
 * Drives a store product details screen: for one uid it loads the product, its page widgets, a
 * color list, and recommended and similar products from the store GraphQL API, and exposes each as
 * a read-only StateFlow. Construction starts refreshAll, and every non-null product emission
 * reloads the widgets. StoreCache data is emitted first or replaces a request, and fresh results
 * are written back to the cache. Each load wraps its request in start/stop calls on progressTasks
 * with its own Task key, and passes errors to handleThrowable, rethrowing only when that returns
 * false.
 */
package com.pelrira.features.node_store.screens.product_info

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.GetColorsQuery
import com.pelrira.core.network.store.graphql.data.ProductQuery
import com.pelrira.core.network.store.graphql.data.ProductsRecommendationQuery
import com.pelrira.core.network.store.graphql.data.SimilarProductsQuery
import com.pelrira.core.network.store.graphql.data.WidgetInstanceType
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IProductColor
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.ProductColors
import com.pelrira.core.network.store.graphql.data.type.PageType
import com.pelrira.core.network.store.graphql.data.widgets.Banner
import com.pelrira.core.network.store.graphql.data.widgets.MultiCard
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.joinAll

class ProductInfoViewModel(
    private val _uid: String,
    private val _storeGraphQL: StoreGraphQL,
    private val _cache: StoreCache,
    private val _purchaseReporting: PurchaseReporting
) : BaseViewModel() {
    /**
     * Keys for progressTasks, one per loading method; each method stops the same key it started.
     */
    enum class Task {
        LoadProduct, LoadWidgets, LoadColors, LoadProductsRecommendation, LoadSimilarProducts
    }

    /**
     * Makes sure logEventViewItem is reported once per view model, even though refreshProduct runs
     * again on every refreshAll.
     */
    private var wasSentLogEventViewItem = false

    /**
     * Starts null and may emit twice per refresh: first the cached product, then the network
     * result.
     */
    private val _product: MutableStateFlow<IProductShort?> = MutableStateFlow(null)
    val product: StateFlow<IProductShort?> = _product.asStateFlow()

    /**
     * Holds the MultiCard and Banner objects built in refreshWidgets; the type is Any, so
     * consumers must check each element's type.
     */
    private val _widgets: MutableStateFlow<List<Any>> = MutableStateFlow(listOf())
    val widgets: StateFlow<List<Any>> = _widgets.asStateFlow()

    private val _colors: MutableStateFlow<List<IProductColor>> = MutableStateFlow(listOf())
    val colors: StateFlow<List<IProductColor>> = _colors.asStateFlow()

    /**
     * Once non-empty, refreshProductsRecommendationIfNeeded skips its request; an empty result
     * leaves it free to retry on the next refreshAll.
     */
    private var _productsRecommendation: MutableStateFlow<List<IProductShort>> =
        MutableStateFlow(listOf())
    val productsRecommendation: StateFlow<List<IProductShort>> =
        _productsRecommendation.asStateFlow()

    private var _similarProducts: MutableStateFlow<List<IProductShort>> = MutableStateFlow(listOf())
    val similarProducts: StateFlow<List<IProductShort>> = _similarProducts.asStateFlow()

    val progressTasks: ProgressTasksManager<Enum<*>> = ProgressTasksManager()

    /**
     * Starting the load here means it begins as soon as the view model is created, with no call
     * needed from the screen.
     */
    init {
        refreshAll()

        // filterNotNull skips the initial null, but the cached and the network emission each
        // relaunch refreshWidgets, so one refresh can fetch widgets twice.
        _product.filterNotNull().observe(viewModelScope) {
            refreshWidgets()
        }
    }

    /**
     * Recommendations and similar products need the numeric product id. With the product already
     * cached, all four loads run in parallel; otherwise the id is only known after refreshProduct
     * has written the cache.
     */
    fun refreshAll(): Job = launch {
        _cache.getProducts()[_uid]?.id?.toInt()?.let { productId ->
            joinAll(
                refreshProduct(),
                refreshProductsRecommendationIfNeeded(productId),
                refreshSimilarProductsIfNeeded(productId),
                refreshColorsMapIfNeeded()
            )
        } ?: run {
            // The product id is not cached yet: load the product first, then the lists that need its id
            joinAll(
                refreshProduct(),
                refreshColorsMapIfNeeded()
            )

            // Reads the cache again after refreshProduct; if the product is still missing, for
            // example after a handled failure, both lists stay empty.
            _cache.getProducts()[_uid]?.id?.let { productId ->
                joinAll(
                    refreshProductsRecommendationIfNeeded(productId.toInt()),
                    refreshSimilarProductsIfNeeded(productId.toInt())
                )
            }
        }
    }

    /**
     * Cuts the API URL at its last "graphql" and appends urlKey, so an apiUrl of host/graphql
     * becomes host/ followed by urlKey. Returns null until a product is loaded.
     */
    fun getShareIntent(): Intent? {
        val productUrl =
            _storeGraphQL.baseStore.apiUrl.substringBeforeLast("graphql") + (product.value
                ?: return null).urlKey
        // A chooser with a null title lets the user pick the app that receives the plain-text
        // link.
        return Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, productUrl)
        }.let { Intent.createChooser(it, null) }
    }

    private fun refreshProductsRecommendationIfNeeded(productId: Int): Job =
        launch {
            // Leaves an already loaded list alone, so repeated refreshAll calls do not refetch it.
            if (_productsRecommendation.value.isNotEmpty()) return@launch

            progressTasks.start(Task.LoadProductsRecommendation)
            try {
                val query =
                    ProductsRecommendationQuery.Builder().productIds(listOf(productId.toString()))
                        .build()
                _storeGraphQL.api().query(query)
                    .execute()
                    .dataAssertNoErrors
                    .productsRecommendation
                    ?.items
                    ?.map {
                        // The !! throws on a null item or fragment; the catch below treats that
                        // like any other failure.
                        with(QueryUtils) { it?.productShortFragment!!.toProductShort(_storeGraphQL.config()) }
                    }
                    ?.let { _productsRecommendation.emit(it) }
            } catch (e: Throwable) {
                // When handleThrowable returns true, the error is swallowed and the list keeps its
                // old value.
                if (!_storeGraphQL.handleThrowable(e)) throw e
            } finally {
                // Runs on success and on failure alike, so the task never stays marked as in
                // progress.
                progressTasks.stop(Task.LoadProductsRecommendation)
            }
        }

    private fun refreshSimilarProductsIfNeeded(productId: Int): Job =
        launch {
            if (_similarProducts.value.isNotEmpty()) return@launch

            progressTasks.start(Task.LoadSimilarProducts)
            try {
                val query = SimilarProductsQuery.Builder().productId(productId.toString()).build()
                _storeGraphQL.api().query(query)
                    .execute()
                    .dataAssertNoErrors
                    .similarProducts
                    ?.items
                    ?.map {
                        with(QueryUtils) { it?.productShortFragment!!.toProductShort(_storeGraphQL.config()) }
                    }
                    ?.let { _similarProducts.emit(it) }
            } catch (e: Throwable) {
                if (!_storeGraphQL.handleThrowable(e)) throw e
            } finally {
                progressTasks.stop(Task.LoadSimilarProducts)
            }
        }

    private fun refreshProduct(): Job =
        launch {
            // Shows the cached product immediately; the network result below overwrites it.
            _cache.getProducts()[_uid]?.let { product ->
                _product.emit(product)
            }

            progressTasks.start(Task.LoadProduct)
            try {
                _storeGraphQL.api().query(ProductQuery(_uid))
                    .execute()
                    .dataAssertNoErrors
                    .also { onLog("Product: ${it.productDetails}", Log.VERBOSE) }
                    .productDetails
                    ?.let { with(QueryUtils) { it.toProductDetail(_storeGraphQL.config()) } }
                    ?.let { product ->
                        _product.emit(product)
                        // Updating the cache lets the id lookup in refreshAll and later refreshes
                        // find this product.
                        _cache.update(product)

                        // Set only after a successful fetch, so failed attempts do not use up the
                        // single report.
                        if (!wasSentLogEventViewItem) {
                            _purchaseReporting.logEventViewItem(product)
                            wasSentLogEventViewItem = true
                        }
                    }
            } catch (e: Throwable) {
                if (!_storeGraphQL.handleThrowable(e)) throw e
            } finally {
                progressTasks.stop(Task.LoadProduct)
            }
        }

    private fun refreshWidgets(): Job =
        launch {
            // Reached through the product observer, so product.value is normally non-null and its
            // id identifies the page.
            progressTasks.start(Task.LoadWidgets)
            try {
                _storeGraphQL.api().query(
                    WidgetsQuery.Builder()
                        .pageType(PageType.catalog_product_view)
                        .identifier(product.value?.id.toString())
                        .build()
                )
                    .execute()
                    .dataAssertNoErrors
                    .also { onLog("Product widgets: ${it.widget}", Log.VERBOSE) }
                    .widget!!
                    .mapNotNull {
                        // Unknown instance types and widgets without the matching parameter
                        // fragment become null and are dropped by mapNotNull. A null widget list
                        // or entry throws and goes to handleThrowable.
                        when (it!!.instance_type) {
                            WidgetInstanceType.MultiCardContentWidget.key -> {
                                it.widget_parameters!!.onMultiCardContentWidget?.let { card ->
                                    MultiCard.create(card)
                                }
                            }
                            WidgetInstanceType.Banner.key -> {
                                it.widget_parameters!!.onBannerWidget?.let { banner ->
                                    Banner.create(banner)
                                }
                            }
                            else -> null
                        }
                    }
                    .let { widgetConfigs ->
                        _widgets.emit(widgetConfigs)
                    }
            } catch (e: Throwable) {
                if (!_storeGraphQL.handleThrowable(e)) throw e
            } finally {
                progressTasks.stop(Task.LoadWidgets)
            }
        }


    /**
     * Public so the screen can call it. A non-empty cached list is emitted directly, with no
     * request and no progress tracking.
     */
    fun refreshColorsMapIfNeeded(): Job = launch {
        _cache.getColors().takeIf { it.list.isNotEmpty() }?.let {
            _colors.emit(it.list)
            return@launch
        }

        progressTasks.start(Task.LoadColors)
        try {
            _storeGraphQL.api().query(GetColorsQuery())
                .execute()
                .dataAssertNoErrors
                .getMappingColorToHtmlCode
                .also { onLog("Colors: ${it?.size}", Log.VERBOSE) }
                ?.map {
                    // Each entry must carry an html color code; a missing one throws and ends the
                    // load through the catch.
                    IProductColor.create(it!!.option_id, it.html_color_code!!, it.value)
                }
                .let { list ->
                    val colorList = list ?: listOf()
                    _cache.update(
                        ProductColors(colorList)
                    )
                    _colors.emit(colorList)
                }
        } catch (e: Throwable) {
            // On a handled error neither the cache nor colors is changed.
            if (!_storeGraphQL.handleThrowable(e)) throw e
        } finally {
            // Stops LoadColors on every path after start, including the rethrow case.
            progressTasks.stop(Task.LoadColors)
        }
    }
}
