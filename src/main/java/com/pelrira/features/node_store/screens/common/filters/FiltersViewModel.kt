/*
 * Keeps an editable draft of product filters for a category or search, separate from the filters
 * already applied in the products provider. On creation it copies the provider's current filters
 * and total count into the draft, then refreshes, either at once when a category uid is given or
 * when the categories provider's book category uid emits. Each refresh runs a GraphQL filters
 * query, carries the draft's selections onto the returned filters, sorts them by selection and
 * publishes them with the matching product count. update and reset edit the draft, and
 * draftFiltersApply hands it to the provider.
 */
package com.pelrira.features.node_store.screens.common.filters

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.clone
import com.pelrira.core.network.store.graphql.data.copyFrom
import com.pelrira.core.network.store.graphql.data.sortBySelected
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.screens.category.tools.CategoriesProvider
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FiltersViewModel(
    private val _categoryUid: String?,
    private val _searchQuery: String?,
    private val _productsProvider: ProductsLoadProvider,
    private val _storeGraphQL: StoreGraphQL,
    private val _savedStateHandle: SavedStateHandle,
    private val _categoriesFactory: CategoriesProviderFactory
) : BaseViewModel() {

    enum class Task { Refresh }
    /**
     * Chooses which selections go into the filters query: Init sends none, Provider sends the
     * provider's applied filters, Default sends the draft.
     */
    enum class FiltersPolitic { Default, Init, Provider }

    val progressTasks = ProgressTasksManager()

    private val _draftFilters = MutableStateFlow(SharedFlowUtils.Unique<List<Filter>>(emptyList()))
    val draftFilters = _draftFilters.asStateFlow()
    private val _draftFiltersProductsTotalCount = MutableStateFlow(0)
    val draftFiltersProductsTotalCount = _draftFiltersProductsTotalCount.asStateFlow()

    val categoriesProvider: CategoriesProvider get() = _categoriesFactory.current

    init {
        if (_categoryUid != null) {
            refresh(FiltersPolitic.Provider)
        } else {
            launch { categoriesProvider.loadIfNeeded() }
            with(SharedFlowUtils) { categoriesProvider.bookCategoryUID.observe(viewModelScope) { refresh(FiltersPolitic.Provider) } }
        }

        // The search query is kept in saved state, and refresh reads it back from there rather
        // than from the constructor value.
        if (_searchQuery != null) _savedStateHandle["search_query"] = _searchQuery
        _draftFilters.value = SharedFlowUtils.Unique(_productsProvider.currentFilters.value.data.clone())
        _draftFiltersProductsTotalCount.value = _productsProvider.productsTotalCount.value
        onLog("Init: category: $_categoryUid, search: $_searchQuery, total: ${_draftFiltersProductsTotalCount.value}")
    }

    fun refresh(state: FiltersPolitic = FiltersPolitic.Default) = launch {
        progressTasks.start(Task.Refresh)
        try {
            val start = System.currentTimeMillis()
            val filter = when (state) {
                FiltersPolitic.Init -> listOf()
                FiltersPolitic.Provider -> _productsProvider.currentFilters.value.data
                FiltersPolitic.Default -> _draftFilters.value.data
            }
            val query = _storeGraphQL.api().query(
                QueryUtils.productsFiltersParamsQuery(
                    _savedStateHandle["search_query"],
                    _categoryUid ?: categoriesProvider.bookCategoryUID.value,
                    filter
                )
            )
            val data = query.execute().dataAssertNoErrors
            val queryTime = System.currentTimeMillis() - start

            val filters = data.products?.let {
                with(QueryUtils) { it.toFilters(currency()) }
            } ?: emptyList()

            // On Init, or while the draft is empty, the draft is replaced by a clone of the fresh
            // filters. The copyFrom below then takes its selections from the server's own result
            // instead of from the old draft, which is how reset(false) clears every selection.
            if (state == FiltersPolitic.Init || _draftFilters.value.data.isEmpty()) {
                _draftFilters.emit(SharedFlowUtils.Unique(filters.clone()))
            }
            onLog("Filters: [$queryTime mls]: ${filters.size}", Log.VERBOSE)

            // Carry the draft's selections over to the freshly loaded filters
            filters.copyFrom(_draftFilters.value.data)
            filters.sortBySelected()

            _draftFilters.emit(SharedFlowUtils.Unique(filters))
            // When the response has no products, the count falls back to 0.
            _draftFiltersProductsTotalCount.emit(data.products?.total_count ?: 0)
        } catch (throwable: Throwable) {
            // Errors that the store client's handleThrowable reports as handled are dropped, and
            // all others are rethrown; either way the finally block still stops the Refresh task.
            if (!_storeGraphQL.handleThrowable(throwable)) throw throwable
        } finally {
            progressTasks.stop(Task.Refresh)
        }
    }

    fun update(code: String, value: String, selected: Boolean) = launch {
        // The matching option is changed in place inside the current draft list, and the same
        // wrapper is emitted again. A Default refresh then recounts products for the new
        // selection. Only the first filter with both the code and the value is touched; if none
        // matches, nothing is emitted and no refresh runs.
        _draftFilters.value.let { draft ->
            for (filter in draft.data) {
                if (filter.code != code) continue
                val option = filter.options.firstOrNull { it.value == value } ?: continue
                option.selected = selected
                _draftFilters.emit(draft)
                refresh()
                break
            }
        }
    }

    /**
     * With toCurrent false, it refreshes with Init only if some option is selected. With toCurrent
     * true, it copies the provider's applied selections into the draft and refreshes with
     * Provider.
     */
    fun reset(toCurrent: Boolean = false) = launch {
        val draft = _draftFilters.value.data
        if (toCurrent.not()) {
            if (draft.map { it.options }.flatten().any { it.selected }) refresh(FiltersPolitic.Init)
            return@launch
        }

        draft.copyFrom(_productsProvider.currentFilters.value.data)
        refresh(FiltersPolitic.Provider)
    }

    /**
     * Until this runs, edits stay in the draft and the provider's filters are unchanged.
     */
    fun draftFiltersApply() = launch {
        _productsProvider.applyFilters(_draftFilters.value.data)
    }

    /**
     * Turns the store config's currency into a sign, which refresh passes to toFilters.
     */
    private suspend fun currency(): String {
        return LocalPrice.getSign(_storeGraphQL.config().currency)
    }
}
