/*
 * Holds the store login flow's shared state: the store list and loading flag as state flows, plus
 * an email LiveData. Stores are fetched on creation and on each refreshStores call. The other
 * methods read the latest list to decide back navigation and to find the store matching the API's
 * base URL.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import com.cyvevo.bookshelf.R
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.rest.StoreData
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class StoreLoginViewModel(
    private val _appContext: Application,
    private val _storeApi: StoreRESTApi
) : BaseViewModel() {

    val stores: MutableStateFlow<List<StoreData>> = MutableStateFlow(emptyList())
    val progress: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val email: MutableLiveData<String> = MutableLiveData("")

    init {
        refreshStores()
    }

    fun refreshStores(): Job = with(SharedFlowUtils) {
        launch {
            progress.emit(true) // show progress
            try {
                // An empty result leaves the list empty, so the chooser fetches again on its next
                // resume.
                stores.emit(_storeApi.general.storesAll())
            } catch (t: Throwable) {
                _storeApi.handleThrowable(t)
                Toast.makeText(_appContext, t.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                // Runs after failures too, so a failed fetch still clears the loading flag.
                progress.emit(false)
            }
        }
    }

    fun canCloseOnBackPressed(navi: NavController): Boolean {
        if (navi.currentDestination?.id == R.id.storeLoginChooseFragment) return true
        // With a single store the chooser forwards straight here, so going back would only bounce
        // forward again, and the activity may close instead.
        if (navi.currentDestination?.id == R.id.storeLoginMainFragment && with(SharedFlowUtils) { stores.firstValue() }.let { it != null && it.size == 1 }) return true
        return false
    }

    fun currentStoreLang(): String? {
        return with(SharedFlowUtils) { stores.firstValue() }?.let { list ->
            list.find { AppPreferences.NetworkPreferences.patchBaseUrl(it.url) == _storeApi.baseUrl }?.langCode
        }
    }

    fun currentStoreProvider(): Int? {
        return with(SharedFlowUtils) { stores.firstValue() }?.let { list ->
            list.find { AppPreferences.NetworkPreferences.patchBaseUrl(it.url) == _storeApi.baseUrl }?.providerID
        }
    }

}
