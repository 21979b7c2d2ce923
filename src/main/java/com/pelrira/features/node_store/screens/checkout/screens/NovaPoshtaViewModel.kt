/*
 * Backs the Nova Poshta city and warehouse pickers at checkout by turning search text into
 * suggestion lists fetched with GraphQL queries. Default cities load once at creation, and city
 * and warehouse search text flows through debounced flows into the private loaders. `_currentCity`
 * is shared state: it is set by `setCurrentCity` or `updateCurrentCityByName`, and warehouse
 * results stay empty until it holds a city. Each loader does nothing when `isNovaPoshtaAddress` is
 * off, and otherwise brackets its request with `progressTasks` start and stop. A failure is turned
 * into an empty result when `handleThrowable` returns true, and is rethrown otherwise.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.data.custom.KeyValueData
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.NovaPoshtaCitiesQuery
import com.pelrira.core.network.store.graphql.data.NovaPoshtaDefaultCitiesQuery
import com.pelrira.core.network.store.graphql.data.NovaPoshtaWarehousesByCityRefQuery
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class NovaPoshtaViewModel(private val _storeGraphQL: StoreGraphQL) : BaseViewModel() {

    /**
     * Keys for `progressTasks`, so each kind of request is started and stopped under its own
     * entry.
     */
    enum class Task {
        LoadCities,
        LoadDefaultCities,
        LoadWarehouses,
    }

    private val _defaultCities = MutableStateFlow<List<KeyValueData>>(emptyList())
    /**
     * A plain var, not a flow. It is read when a warehouse search is recorded and again when
     * `loadWarehouses` actually runs.
     */
    private var _currentCity: KeyValueData? = null
    private val _searchCity = MutableStateFlow("")
    // The search text with the city it was made for, so choosing another city is a new search.
    private val _searchWarehouse = MutableStateFlow<Pair<String, KeyValueData?>>("" to null)
    val progressTasks = ProgressTasksManager()
    val defaultCities: StateFlow<List<KeyValueData>> = _defaultCities.asStateFlow()

    /**
     * If "Lv" is followed by "Lviv" within 300 ms, only "Lviv" is queried, and `transformLatest`
     * cancels a load still running when newer text arrives. The list starts empty and upstream
     * collection stops 5 s after the last subscriber leaves.
     */
    @OptIn(FlowPreview::class)
    val citySuggestions = _searchCity
        .debounce(300)
        .distinctUntilChanged()
        .transformLatest { name: String ->
            emit(loadCities(name))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    @OptIn(FlowPreview::class)
    val warehouseSuggestions = _searchWarehouse
        .debounce(300)
        .distinctUntilChanged()
        .transformLatest { (name, _) ->

            emit(loadWarehouses(name))
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Starts the default-cities request as soon as the view model exists.
     */
    init {
        loadDefaultCities()
    }

    fun searchCity(text: String) {
        _searchCity.value = text
    }

    fun setCurrentCity(city: KeyValueData) {
        _currentCity = city
        // A single space rather than "" so the value differs from a prior "" search of the same
        // city; distinctUntilChanged would otherwise drop it and no warehouse request would run.
        searchWarehouse(" ")
    }

    /**
     * Matches a city by name only while none is chosen, so an explicit choice is never
     * overwritten.
     */
    fun updateCurrentCityByName(name: String): Job = with(SharedFlowUtils) {
        launch {
            if (_currentCity == null) {
                // try to find the city by its whole name
                val cities = loadCities(name)
                    .filter { it.value == name }
                onLog("UpdateCurrentCityByName: $name -> ${cities.size}", Log.VERBOSE)
                cities
                    .firstOrNull()
                    ?.let { setCurrentCity(it) }
            }
        }
    }

    fun searchWarehouse(text: String) {
        _searchWarehouse.value = text to _currentCity
    }

    private suspend fun loadCities(name: String): List<KeyValueData> {
        // With the flag off no request is made and no progress task is started.
        if (!_storeGraphQL.config().isNovaPoshtaAddress) {
            return listOf()
        }
        onLog("LoadCities: $name", Log.VERBOSE)
        progressTasks.start(Task.LoadCities)
        try {
            val response = _storeGraphQL.api().query(NovaPoshtaCitiesQuery(name)).execute()
            val result = response
                .dataAssertNoErrors
                .novaPoshtaCities
                ?.cities
                ?.map {
                    KeyValueData(
                        key = it!!.ref ?: "",
                        value = it.main_description ?: "",
                        extra = it.full_description ?: ""
                    )
                }
                ?: emptyList()

            onLog("LoadCities: $name -> ${result.size}", Log.VERBOSE)
            return result
        } catch (ex: Throwable) {
            // A handled error shows as no suggestions; an unhandled one propagates out of the
            // flow.
            if (_storeGraphQL.handleThrowable(ex)) {
                return emptyList()
            }
            throw ex
        } finally {
            // Runs on success, on error and on cancellation by `transformLatest`, so the task
            // never stays marked as running.
            progressTasks.stop(Task.LoadCities)
        }
    }

    private fun loadDefaultCities(): Job = with(SharedFlowUtils) {
        launch {
            if (_storeGraphQL.config().isNovaPoshtaAddress) {
                progressTasks.start(Task.LoadDefaultCities)
                try {
                    val response = _storeGraphQL.api().query(NovaPoshtaDefaultCitiesQuery()).execute()
                    val result = response
                        .dataAssertNoErrors
                        .novaPoshtaDefaultCities
                        .map {
                            KeyValueData(
                                key = it!!.ref ?: "",
                                value = it.main_description ?: "",
                                extra = it.full_description ?: ""
                            )
                        }
                    onLog("LoadDefaultCities: ${result.joinToString(", ") { it.value }}", Log.VERBOSE)
                    // Written only on success, so after a handled failure the list keeps its
                    // previous value.
                    _defaultCities.value = result
                } catch (ex: Throwable) {
                    if (_storeGraphQL.handleThrowable(ex)) {
                        // The finally block below still stops the progress task before the job
                        // ends.
                        return@launch
                    }
                    throw ex
                } finally {
                    progressTasks.stop(Task.LoadDefaultCities)
                }
            }
        }
    }

    private suspend fun loadWarehouses(name: String): List<KeyValueData> {
        if (!_storeGraphQL.config().isNovaPoshtaAddress) {
            return listOf()
        }
        onLog("LoadWarehouses: $name", Log.VERBOSE)

        // Without a chosen city the result is empty and no progress task is started, though the
        // search text is already logged.
        val city = _currentCity ?: return listOf()
        progressTasks.start(Task.LoadWarehouses)
        try {
            // `city.key` is the ref that `loadCities` mapped into the key, so the city must come
            // from one of the city queries.
            val response = _storeGraphQL.api().query(NovaPoshtaWarehousesByCityRefQuery(city.key, name)).execute()
            val result = response
                .dataAssertNoErrors
                .novaPoshtaWarehousesByCityRef
                .map {
                    KeyValueData(
                        key = it!!.ref ?: "",
                        value = it.description ?: "",
                        extra = it.description ?: ""
                    )
                }

            onLog("LoadWarehouses: $name -> ${result.size}", Log.VERBOSE)
            return result
        } catch (ex: Throwable) {
            if (_storeGraphQL.handleThrowable(ex)) {
                return emptyList()
            }
            throw ex
        } finally {
            progressTasks.stop(Task.LoadWarehouses)
        }
    }
}
