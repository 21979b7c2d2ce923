/*
 * Loads what a store category screen shows from the store GraphQL API and exposes it as state
 * flows: subcategories, a two-level subcategory tree, product filters and sort fields, paged
 * products, and page widgets. Each refresh method launches its own coroutine. It first checks the
 * category's display mode or whether data is already loaded, then wraps its query in a start/stop
 * of a ProgressTasksManager task. Product paging, filters and sorting live in a
 * ProductsLoadProvider, published in a NavigationObjectStore under a key. Applying filters through
 * that provider triggers a product reload. refreshAll runs four refreshes on creation; the tree
 * loads only when asked for.
 */
package com.pelrira.features.node_store.screens.category

import android.util.Log
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.data.type.PageType
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.bookshelves.bookshelf.tools.IProductsLoadProviderCallBack
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.navigation.compose.tools.NavigationObjectStore
import com.pelrira.features.node_store.navigation.StoreRoutes
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CategoryViewModel(
    val category: StoreRoutes.Category,
    internal val _storeGraphQL: StoreGraphQL,
    private val _configs: Configs,
    private val _navigationObjectStore: NavigationObjectStore
) : BaseViewModel() {

    /**
     * Each Task is started before its query and stopped in a finally block, so a failed load still
     * clears its progress entry.
     */
    val progressTasks = ProgressTasksManager()

    val provider = ProductsLoadProvider(_storeGraphQL)

    /**
     * The key is removed again in onCleared, so the provider stays reachable through the store
     * only while this view model lives.
     */
    val navigationProviderKey: String = _navigationObjectStore.put(provider)

    /**
     * Null means "not loaded yet" and is the only signal that triggers a load. An empty list from
     * the server counts as loaded and is not queried again.
     */
    private val _subCategories = MutableStateFlow<List<ICategory>?>(null)
    val subCategories = _subCategories.asStateFlow()

    /**
     * Maps a parent category uid to its children. Only parents that report at least one child get
     * an entry.
     */
    private val _subCategoriesTree = MutableStateFlow<Map<String, List<ICategory>>?>(null)
    val subCategoriesTree = _subCategoriesTree.asStateFlow()

    /**
     * Starts as empty widget data with a default StoreConfig rather than null, so collectors
     * always receive a pair.
     */
    private val _widgets = MutableStateFlow(Pair(WidgetsQuery.Data(emptyList()), StoreConfig()))
    val widgets = _widgets.asStateFlow()

    init {
        // When filters are applied through the provider, products are reloaded with the default
        // arguments: first page, no new sort value.
        provider.registerCallBack(object : IProductsLoadProviderCallBack {
            override fun onFiltersApply() {
                refreshProductsIfNeeded()
            }
        })

        launch {
            refreshAll()
        }
    }

    fun refreshAll() = launch {
        // The four jobs are launched independently and run concurrently. The outer job finishes
        // only after all of them have completed.
        joinAll(
            refreshSubCategoriesIfNeeded(),
            refreshFiltersAndSortingIfNeeded(),
            refreshProductsIfNeeded(),
            refreshWidgetsIfNeeded()
        )
    }

    fun refreshWidgetsIfNeeded() = launch {
        // Widgets load only for a category with an id whose display mode is ProductsAndPage or
        // Page. A Products-mode category returns here without a query.
        if (category.id == null) return@launch
        if (category.displayMode !in buildSet {
                add(ICategory.DisplayMode.ProductsAndPage)
                add(ICategory.DisplayMode.Page)
            }
        ) return@launch

        progressTasks.start(Task.LoadWidgets)
        try {
            val time = System.currentTimeMillis()

            val widgets = _storeGraphQL.api()
                .query(
                    query = QueryUtils
                        .widgetsDefaultParamsQuery(
                            pageType = PageType.catalog_category_view,
                            identifier = category.id.toString()
                        )
                ).execute()
                .dataAssertNoErrors

            val duration = System.currentTimeMillis() - time

            widgets.widget?.forEach {
                onLog("Widget[$duration]: $it", Log.VERBOSE)
            }

            _widgets.value = widgets to _storeGraphQL.config()
        } catch (th: Throwable) {
            _storeGraphQL.handleThrowable(th)
        } finally {
            progressTasks.stop(Task.LoadWidgets)
        }
    }

    fun refreshProductsIfNeeded(
        getMore: Boolean = false,
        sortValue: String? = null,
    ) = launch {
        // Unknown display mode is treated like a product mode, so categories of unknown mode still
        // load products, filters and sorting.
        if (category.displayMode !in buildSet {
                add(ICategory.DisplayMode.ProductsAndPage)
                add(ICategory.DisplayMode.Products)
                add(ICategory.DisplayMode.Unknown)
            }
        ) return@launch

        progressTasks.start(Task.LoadProducts)
        try {
            // The provider supplies search, page size, current page and filters to the lambda and
            // consumes the returned Triple of products, page info and total count. getMore and
            // sortValue are passed through to it.
            provider.load(
                getMore = getMore,
                newSortValue = sortValue
            ) { search, pageSize, pageCurrent, filters ->
                val products = _storeGraphQL.api()
                    .query(
                        query = QueryUtils
                            .productsParamsQuery(
                                null,
                                uid(),
                                search,
                                pageSize,
                                pageCurrent,
                                filters,
                            )
                    ).execute()
                    .dataAssertNoErrors
                    .products

                // A missing items list yields an empty product list, and a missing page info or
                // total count yields null.
                Triple(
                    first = products?.items?.map {
                        with(QueryUtils) { it!!.productShortFragment.toProductShort(_storeGraphQL.config()) }
                    }.orEmpty(),
                    second = products?.page_info?.pageInfoFragment?.let { with(QueryUtils) { it.toPageInfo() } },
                    third = products?.total_count
                )
            }
        } finally {
            // There is no catch here, so an exception from the load propagates out of the launched
            // coroutine after the task is stopped.
            progressTasks.stop(Task.LoadProducts)
        }
    }

    fun refreshFiltersAndSortingIfNeeded() = launch {
        if (category.displayMode !in buildSet {
                add(ICategory.DisplayMode.ProductsAndPage)
                add(ICategory.DisplayMode.Products)
                add(ICategory.DisplayMode.Unknown)
            }
        ) return@launch

        // Skips only when sort fields are loaded and filters are non-empty. If either is missing,
        // the query runs again with the current filters.
        if (provider.sortFields.value != null && provider.currentFilters.value.data.isNotEmpty())
            return@launch

        progressTasks.start(Task.LoadFiltersAndSorting)
        try {
            val time = System.currentTimeMillis()

            val response = _storeGraphQL.api()
                .query(
                    query = QueryUtils.productsFiltersParamsQuery(
                        search = null,
                        categoryUid = uid(),
                        filters = provider.currentFilters.value.data
                    )
                ).execute()
                .dataAssertNoErrors

            onLog(
                message = "Products: [${System.currentTimeMillis() - time} mls]: ${response.products?.total_count}",
                level = Log.VERBOSE
            )

            val filters = response.products?.let {
                with(QueryUtils) { it.toFilters(currency()) }
            } ?: listOf()
            // Server filters are adopted only when the provider has none, so selections already
            // made are not overwritten. Sort fields are always replaced and built around the
            // current sort value.
            if (provider.currentFilters.value.data.isEmpty()) {
                provider.updateFilters(filters)
            }

            provider.updateSortFields(response.products?.sort_fields?.sortFieldsFragment?.let {
                with(QueryUtils) { it.toSortFields(provider.currentSortValue) }
            })
        } catch (th: Throwable) {
            // Errors that handleThrowable does not handle are rethrown after the finally block
            // stops the task.
            if (!_storeGraphQL.handleThrowable(th)) {
                throw th
            }
        } finally {
            progressTasks.stop(Task.LoadFiltersAndSorting)
        }
    }

    fun refreshSubCategoriesIfNeeded() = launch {
        if (_subCategories.value != null) return@launch

        progressTasks.start(Task.LoadCategories)
        try {
            val time = System.currentTimeMillis()

            val response = _storeGraphQL.api().query(
                query = QueryUtils
                    .categoriesParamsQuery(
                        uid = uid()
                    )
            ).execute()
                .dataAssertNoErrors

            onLog(
                message = "SubCategories[${System.currentTimeMillis() - time} ms]: ${response.categories}",
                level = Log.DEBUG
            )

            // emit is used rather than assigning value. The list is empty when the response has no
            // categories.
            _subCategories.emit(
                response.categories?.items.orEmpty()
                    .mapNotNull {
                        // Null items and categories that are unsupported for their base type are
                        // dropped. Support also depends on whether products are enabled for the
                        // current store code.
                        if (it != null && with(QueryUtils) {
                                it.isSupported(
                                    it.categoryFragment.base_type,
                                    _configs.store.isProductsEnabled(_storeGraphQL.config().storeCode)
                                )
                            }
                        ) with(QueryUtils) { it.toCategory() }
                        else null
                    }
            )
        } catch (th: Throwable) {
            if (!_storeGraphQL.handleThrowable(th)) {
                throw th
            }
        } finally {
            progressTasks.stop(Task.LoadCategories)
        }
    }

    fun refreshSubCategoriesTreeIfNeeded() = launch {
        // Waits for the subcategory load first, so the tree request always follows it. If
        // subcategories are already loaded, this returns immediately.
        refreshSubCategoriesIfNeeded().join()

        if (_subCategoriesTree.value != null) return@launch

        progressTasks.start(Task.LoadCategoriesTree)
        try {
            val time = System.currentTimeMillis()

            var count = 0
            val tree = mutableMapOf<String, MutableList<ICategory>>()

            _storeGraphQL.api().query(
                query = QueryUtils.categoriesTreeParamsQuery(uid())
            ).execute()
                .dataAssertNoErrors
                .categories?.items?.let { items ->
                    items.forEach { category ->
                        val categoryFragment =
                            with(QueryUtils) { category!!.categoryFragment.toCategory() }

                        // Parents whose childrenCount is zero are skipped. count sums the children
                        // of every entry: two parents with 3 and 2 children log "2 / 5".
                        if (categoryFragment.childrenCount > 0) {
                            val subTree = mutableListOf<ICategory>()
                            category.children?.forEach { subCategory ->
                                subTree += with(QueryUtils) { subCategory!!.categoryFragment.toCategory() }
                            }

                            tree[categoryFragment.uid] = subTree
                            count += subTree.size
                        }
                    }
                }

            val duration = System.currentTimeMillis() - time

            onLog(
                message = "SubCategoriesTree[$duration ms]: ${tree.count()} / $count",
                level = Log.VERBOSE
            )

            _subCategoriesTree.emit(tree)
        } catch (th: Throwable) {
            if (!_storeGraphQL.handleThrowable(th)) {
                throw th
            }
        } finally {
            progressTasks.stop(Task.LoadCategoriesTree)
        }
    }

    /**
     * Sets the matching option's selected flag in place on the current filter list, then applies
     * that same list. If no filter has both the code and the value, nothing is applied.
     */
    fun updateFilters(code: String, value: String, selected: Boolean) = launch {
        val filters = provider.currentFilters.value

        // Only the first filter holding a matching option is updated and applied
        for (filter in filters.data) {
            if (filter.code == code)
                filter.options.find { it.value == value }?.let { option ->
                    option.selected = selected
                    provider.applyFilters(filters.data)
                    return@launch
                }
        }
    }

    /**
     * An empty category uid falls back to the store's root category uid, which gives the top-level
     * category.
     */
    internal suspend fun uid(): String = if (category.uid.isNotEmpty()) category.uid else
        _storeGraphQL.config().run { rootCategoryUID }

    /**
     * Turns the store config's currency into its display sign, which is used when building price
     * filters.
     */
    private suspend fun currency() = LocalPrice.getSign(_storeGraphQL.config().currency)

    override fun onCleared() {
        super.onCleared()

        // Drops the provider from the navigation store so the entry does not outlive this view
        // model.
        _navigationObjectStore.remove(navigationProviderKey)
    }

    /**
     * Each refresh method has one progress key here, so the UI can tell which kind of load is
     * running.
     */
    enum class Task {
        LoadCategories,
        LoadCategoriesTree,
        LoadProducts,
        LoadWidgets,
        LoadFiltersAndSorting
    }
}
