/*
 * Drives a store search screen. Typed text triggers an autocomplete request, and a submitted
 * search turns the autocomplete results into category tabs, selects the first tab and loads its
 * products with filters and sorting. Selecting a category emits its uid into _currentCategory,
 * which maps to a ProductsLoadProvider. Each new provider is registered in the navigation object
 * store, gets a filter-apply callback and triggers refreshAll. The three request kinds report
 * progress through ProgressTasksManager under the Task keys. Recent searches are saved to
 * UserPreferences and mirrored in a StateFlow.
 */
package com.pelrira.features.node_store.screens.search

import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.bookshelves.bookshelf.tools.IProductsLoadProviderCallBack
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.navigation.compose.tools.NavigationObjectStore
import com.pelrira.features.node_store.screens.category.tools.CategoriesProvider
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.joinAll

class SearchViewModel(
    private val _userPrefs: UserPreferences,
    private val _storeGraphQL: StoreGraphQL,
    private val _navigationObjectStore: NavigationObjectStore,
    private val _categoriesFactory: CategoriesProviderFactory
) : BaseViewModel() {
    val progressTasks = ProgressTasksManager()
    private val processing = progressTasks.inProcessFlow

    /**
     * There is no replay and one buffered slot, so a sender suspends when the slot is full.
     * stateIn with Eagerly keeps the latest query in searchQuery.value, which the product and
     * filter queries read; it starts as null.
     */
    private val _searchQuery = MutableSharedFlow<String?>(0, 1, BufferOverflow.SUSPEND)
    val searchQuery = _searchQuery.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _autocompleteSearchState = MutableStateFlow<List<IProductDetail>>(emptyList())
    val autocompleteSearchState = _autocompleteSearchState.asStateFlow()

    private val _autocompleteProgress = MutableStateFlow<Boolean>(false)
    val autocompleteProgress = _autocompleteProgress.asStateFlow()

    private val _recentSearches = MutableStateFlow(_userPrefs.search.recentSearches)
    val recentSearches = _recentSearches.asStateFlow()

    val categoriesProvider: CategoriesProvider get() = _categoriesFactory.current

    private val _pagerCategories = MutableStateFlow<List<RootCategory>>(emptyList())
    val pagerCategories = _pagerCategories.asStateFlow()

    private val _currentCategory = MutableStateFlow("")
    val currentCategory = _currentCategory.asStateFlow()

    private val _providerFactory = ProductProviderFactory(_storeGraphQL)
    private val _provider = MutableStateFlow<ProductsLoadProvider?>(null)
    val provider = _provider.asStateFlow()

    private val _navigationProviderKey = MutableStateFlow<String>("")
    val navigationProviderKey = _navigationProviderKey.asStateFlow()

    /**
     * This is null until root categories are loaded. Otherwise it holds only the Ebook roots,
     * which can be an empty list.
     */
    private val bookCategory: List<RootCategory>? get() = categoriesProvider.rootCategories.value?.items?.filter { it.type == RootCategoryType.Ebook }

    init {
        launch {
            // Null is dropped here and empty text is dropped below, so clearSearch emitting an
            // empty string sends no request.
            _searchQuery.filter { it != null }.collect { query ->
                if (query!!.isNotEmpty()) {
                    searchAutocompleteRequest(query)
                }
            }
        }

        launch {
            categoriesProvider.loadIfNeeded()
        }

        launch {
            // StateFlow skips a value equal to the current one, so choosing the same uid again
            // emits nothing; search calls refreshAll directly for that case.
            _currentCategory.filterNot { it == "" }.collect { uid ->
                _provider.emit(_providerFactory.current(uid))
            }
        }

        launch {
            // If the factory returns the same provider instance for a uid, the StateFlow does not
            // re-emit it, and this block does not run again.
            _provider.filterNotNull().collect {
                // The Filters route finds the category's provider by this key; its Apply reloads the products.
                _navigationObjectStore.remove(_navigationProviderKey.value)
                // put returns the key under which the provider is stored. It is kept so the next
                // provider, or onCleared, can remove this entry.
                _navigationProviderKey.emit(_navigationObjectStore.put(it))
                it.registerCallBack(object : IProductsLoadProviderCallBack {
                    override fun onFiltersApply() {
                        refreshProducts()
                    }
                })
                refreshAll()
            }
        }

    }

    fun onCategoryChanged(categoryUID: String) = launch {
        _currentCategory.emit(categoryUID)
    }


    //region filtering

    fun refreshFiltersAndSorting(): Job = launch {
        progressTasks.start(SearchViewModel.Task.LoadFiltersAndSorting)
        try {
            val current = System.currentTimeMillis()
            // This needs a provider in _provider, because its current filter data go into the
            // query so the server returns options for the present selection.
            val result = _storeGraphQL.api().query(QueryUtils.productsFiltersParamsQuery(searchQuery.value, _currentCategory.value, _provider.value?.currentFilters!!.value.data)).execute().dataAssertNoErrors
            onLog("Products: [${(System.currentTimeMillis() - current)} mls]: ${result.products?.total_count}", 2)
            // Filters are built with the currency sign from the store config. If the response has
            // no products, filters are cleared to an empty list.
            val filters = result.products?.let { with(QueryUtils) { it.toFilters(currency()) } } ?: emptyList()
            _provider.value?.updateFilters(filters)
            _provider.value?.updateSortFields(result.products?.sort_fields?.sortFieldsFragment?.let { with(QueryUtils) { it.toSortFields(_provider.value?.currentSortValue) } })
        } catch (t: Throwable) {
            // handleThrowable decides whether the error is consumed; if it returns false, the
            // error is rethrown.
            if (!_storeGraphQL.handleThrowable(t)) {
                throw t
            }
        } finally {
            progressTasks.stop(SearchViewModel.Task.LoadFiltersAndSorting)
        }
    }

    fun refreshProducts(getMore: Boolean = false, sortValue: String? = null): Job = launch {

        progressTasks.start(SearchViewModel.Task.LoadProducts)
        try {
            // The provider calls this lambda with sort, page, page size and filters, and gets back
            // a Triple of mapped items, page info and total count. getMore and sortValue are
            // passed straight through. Errors are not caught here; only the progress stop in
            // finally runs.
            _provider.value?.load(getMore = getMore, newSortValue = sortValue) { sort, page, pageSize, filters ->
                val products = _storeGraphQL.api().query(QueryUtils.productsParamsQuery(searchQuery.value, _currentCategory.value, sort, page, pageSize, filters)).execute().dataAssertNoErrors.products
                Triple(
                    products?.items?.map { with(QueryUtils) { it!!.productShortFragment.toProductShort(_storeGraphQL.config()) } }.orEmpty(),
                    products?.page_info?.pageInfoFragment?.let { with(QueryUtils) { it.toPageInfo() } },
                    products?.total_count
                )
            }
        } finally {
            progressTasks.stop(SearchViewModel.Task.LoadProducts)
        }
    }

    /**
     * The matching option is changed in place, and the same list is then passed to applyFilters. A
     * filter with the right code but no such option is skipped, and the loop moves on to later
     * filters.
     */
    fun updateFilters(code: String, value: String, selected: Boolean) = launch {
        val provider = _provider.value ?: return@launch
        val filters = provider.currentFilters.value
        for (filter in filters.data) {
            if (filter.code == code) {
                val option = filter.options.find { it.value == value } ?: continue
                option.selected = selected

                provider.applyFilters(filters.data)
                return@launch
            }
        }
    }

    //endregion

    fun refreshAll() = launch {

        // Both jobs are launched at once, and joinAll waits for both before this job ends.
        val filtersJob = refreshFiltersAndSorting()
        val productsJob = refreshProducts()

        joinAll(filtersJob, productsJob)
    }

    private var _autocompleteJob: Job? = null

    fun searchAutocomplete(query: String): Job {
        // Only the latest request launched from here keeps running. Requests started by the query
        // collector or by search are not tracked here.
        _autocompleteJob?.cancel()
        return launch {
            searchAutocompleteRequest(query)
        }.also { _autocompleteJob = it }
    }

    fun clearAutocomplete() = launch {
        _autocompleteSearchState.emit(emptyList<IProductDetail>())
    }

    fun search(query: String) = launch {
        // When the current results have no root category, a fresh request runs inline, so the new
        // results are in state before tabs are chosen.
        if (autocompleteCategoriesRoot().isEmpty()) {
            searchAutocompleteRequest(query)
        }

        val rootCategories = autocompleteCategoriesRoot()
        if (rootCategories.isNotEmpty()){
            _pagerCategories.emit(rootCategories)
        } else {
            // Example: results only in non-root categories A and B give one tab, A wrapped as
            // Other.
            autocompleteCategoriesAll().firstOrNull()?.let { category ->
                _pagerCategories.emit(listOf(RootCategory(RootCategoryType.Other, category)))
            } ?: _pagerCategories.emit(emptyList())
        }

        // As a last fallback, the Ebook roots are used. A loaded but empty Ebook list leaves the
        // tabs empty.
        if (_pagerCategories.value.isEmpty() && bookCategory != null) {
            _pagerCategories.emit(bookCategory!!)
        }

        // With no tab, the method stops here: the query is not emitted and recent searches stay
        // unchanged.
        val firstCategory = _pagerCategories.value.firstOrNull() ?: return@launch

        // The query goes first: a new category starts the products load, which reads the query.
        _searchQuery.emit(query)
        // A changed uid goes through the _currentCategory collector, which emits the provider and
        // calls refreshAll. An unchanged uid needs the direct call.
        if (_currentCategory.value == firstCategory.category.uid) refreshAll() else _currentCategory.emit(firstCategory.category.uid)

        val ls = recentSearches.value.toMutableList()

        // A repeated query is neither added again nor moved.
        if (!ls.contains(query))
            ls.add(query)

        // keep at most 7 recent searches, dropping the oldest
        if (ls.size > 7) {
            ls.remove(ls.first())
        }
        // The list is written to preferences and then read back, so the flow shows what was
        // stored.
        _userPrefs.search.recentSearches = ls
        _recentSearches.emit(_userPrefs.search.recentSearches)

        clearAutocomplete()
    }

    /**
     * This keeps the loaded root categories that appear in the autocomplete results, ordered
     * Ebook, Audiobook, EReader, then others. Example: matches Audiobook and Ebook give [Ebook,
     * Audiobook]. It returns empty when roots are not loaded.
     */
    fun autocompleteCategoriesRoot(): List<RootCategory> {
        val cats = autocompleteCategoriesAll()
        return categoriesProvider.rootCategories.value?.items?.filter {
            cats.any { c -> c.uid == it.category.uid }
        }?.sortedBy {
            when (it.type) {
                RootCategoryType.Ebook -> 0
                RootCategoryType.Audiobook -> 1
                RootCategoryType.EReader -> 2
                else -> 3
            }
        } ?: emptyList()
    }

    fun autocompleteCategoriesAll(): List<ICategory> {
        // Categories of all autocomplete products, with duplicate uids reduced to the first one
        // seen.
        return _autocompleteSearchState.value.flatMap { it.categories }.distinctBy { it.uid }
    }

    fun clearSearch() = launch {
        _searchQuery.emit("")
        _autocompleteSearchState.emit(emptyList())
    }

    fun clearRecentSearches() = launch {
        _userPrefs.search.recentSearches = emptyList<String>()
        _recentSearches.emit(_userPrefs.search.recentSearches)
    }

    //private
    private suspend fun searchAutocompleteRequest(query: String) {

        progressTasks.start(Task.LoadSearchAutocomplete)
        _autocompleteProgress.emit(true)
        try {

            // dataAssertNoErrors turns GraphQL errors in the response into a thrown error, which
            // reaches the catch below.
            val result = _storeGraphQL.api().query(SearchAutocompleteQuery.Builder().search(query).build()).execute().dataAssertNoErrors
            // If the response has no autocomplete or no items, the earlier results stay in state.
            result.autocomplete?.items?.map { with(QueryUtils) { it?.productDetailFragment!!.toProductDetail(_storeGraphQL.config()) } }?.let { end ->
                _autocompleteSearchState.emit(end)
            }

        } catch (t: Throwable) {
            if (!_storeGraphQL.handleThrowable(t)) {
                throw t
            }
        } finally {
            // Both progress signals are reset in finally, so they clear after an error or a
            // cancellation too.
            progressTasks.stop(Task.LoadSearchAutocomplete)
            _autocompleteProgress.emit(false)
        }

    }

    private suspend fun currency(): String {
        // Turns the configured currency into the sign used in filter labels.
        return LocalPrice.getSign(_storeGraphQL.config().currency)
    }

    override fun onCleared() {
        super.onCleared()

        // Removes the last registered provider from the shared navigation store when this view
        // model is cleared.
        _navigationObjectStore.remove(_navigationProviderKey.value)
    }

    enum class Task {
        LoadSearchAutocomplete,
        LoadProducts,
        LoadFiltersAndSorting
    }

    /**
     * Wraps DistinctFactory so that the _currentCategory collector can request a
     * ProductsLoadProvider by category uid.
     */
    inner class ProductProviderFactory(private val _storeGraphQL: StoreGraphQL): IOnLogger {

        /**
         * The lambda logs the uid and builds a new provider on the same StoreGraphQL;
         * DistinctFactory.get decides when it runs.
         */
        private val _providerFactory = DistinctFactory<String, ProductsLoadProvider> {
            onLog("Init $it")
            ProductsLoadProvider(_storeGraphQL)
        }

        fun current(categoryUID: String): ProductsLoadProvider {
            return _providerFactory.get(categoryUID)
        }
    }
}
