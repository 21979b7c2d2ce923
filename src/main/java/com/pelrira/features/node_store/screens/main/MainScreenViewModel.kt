/*
 * Loads the store's home-screen widgets and publishes them with the current store config, and
 * starts category loading once a store code is known. Construction triggers one widget refresh,
 * and callers can run it again through refreshMainScreen. Each refresh is tracked in progressTasks
 * under Task.LoadWidgets, which is started before the request and stopped when it ends.
 */
package com.pelrira.features.node_store.screens.main

import androidx.lifecycle.viewModelScope
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.tools.HomeWidgetsRepository
import com.pelrira.core.network.store.graphql.usecases.DefineDefaultStoreUseCase
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.screens.category.tools.CategoriesProvider
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter

class MainScreenViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _defineDefaultStoreUseCase: DefineDefaultStoreUseCase,
    private val _homeWidgetsRepository: HomeWidgetsRepository,
    categoriesFactory: CategoriesProviderFactory,
) : BaseViewModel() {

    val progressTasks = ProgressTasksManager()
    val categoriesProvider: CategoriesProvider = categoriesFactory.current

    /**
     * Seeded with an empty widget list and a default StoreConfig, so collectors get a value before
     * the first load completes.
     */
    private val _widgets = MutableStateFlow<Pair<WidgetsQuery.Data, StoreConfig>>(
        Pair(WidgetsQuery.Data(emptyList()), StoreConfig())
    )
    val widgets: StateFlow<Pair<WidgetsQuery.Data, StoreConfig>> = _widgets.asStateFlow()

    init {
        launch {
            refreshMainScreen()
        }

        // Empty store codes are filtered out, so loadIfNeeded runs only for emissions that carry a
        // store code, once per such emission.
        with(SharedFlowUtils) { (_storeGraphQL.baseStoreFlow.filter { it.storeCode.isNotEmpty() }).observe(viewModelScope) {
            categoriesProvider.loadIfNeeded()
        } }
    }

    fun refreshMainScreen(): Job = launch {
        progressTasks.start(Task.LoadWidgets)

        try {
            // The query runs only when execute returns true; on false, _widgets keeps its previous
            // value.
            if (_defineDefaultStoreUseCase.execute()) {
                val result = _storeGraphQL.api()
                    .query(QueryUtils.widgetsDefaultParamsQuery())
                    .execute()
                    .dataAssertNoErrors
                _widgets.value = Pair(result, _storeGraphQL.config())
                _homeWidgetsRepository.updateListOfWidgetsIfNeeded(
                    result.widget,
                    _storeGraphQL.config()
                )
            }
        } catch (ex: Throwable) {
            // An exception is rethrown only when handleThrowable returns false; otherwise it is
            // swallowed here.
            if (!_storeGraphQL.handleThrowable(ex)) {
                throw ex
            }
        } finally {
            // This runs on success, on a false result and on a throw, so the progress task never
            // stays started.
            progressTasks.stop(Task.LoadWidgets)
        }
    }

    enum class Task {
        LoadWidgets
    }

}
