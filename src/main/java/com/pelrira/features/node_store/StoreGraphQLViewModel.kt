/*
 * Relays one-shot store events (navigation resets, open requests and menu actions) to observers
 * through broadcast flows, and holds state for bottom-nav visibility and the signed-in store
 * account's email. Each emit runs inside a coroutine started by the imported launch helper, so
 * callers do not suspend. Open requests arrive as a subtype name plus string values and are turned
 * into typed StoreOpenParam objects after an optional wait. At construction it subscribes to
 * account storage: a store account change other than an update triggers a navigation reset, and
 * every storage update refreshes the email.
 */
package com.pelrira.features.node_store

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper.getGraphQLStoreAccount
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class StoreGraphQLViewModel(
    private val _accStorage: CloudAccountsStorage,
    appPrefs: AppPreferences,
) : BaseViewModel() {

    enum class StoreAction {
        ResetNavigationState,
    }

    private val _storeAction = SharedFlowUtils.MutableBroadcastFlow<StoreAction>()
    val storeAction = _storeAction.asSharedFlow()

    val storeSelectEnabled = appPrefs.experimental.storeSelect

    /**
     * Called from outside and also from init when the store account is added or removed, so the
     * log line shows both sources.
     */
    fun emitAction(action: StoreAction) = launch {
        onLog("EmitAction: $action")
        _storeAction.emit(action)
    }

    //
    // Open store params
    //

    @Serializable
    sealed class StoreOpenParam {
        class ProductInfo(val uid: String) : StoreOpenParam()
        class BookInfo(val uid: String) : StoreOpenParam()
        class Category(val uid: String, val title: String) : StoreOpenParam()
        class Search(val value: String) : StoreOpenParam()
        /**
         * Purchases and WishList carry no data, so each emit creates a fresh instance.
         */
        class Purchases : StoreOpenParam()
        class WishList : StoreOpenParam()
        class PlaceOrderDone(val orderNumberHash: String) : StoreOpenParam()
    }

    private val _storeOpenParam = SharedFlowUtils.MutableBroadcastFlow<StoreOpenParam>()
    val storeOpenParam = _storeOpenParam.asSharedFlow()

    // The param is matched against the simple class name of a StoreOpenParam subtype
    fun emitOpenParam(param: String, value: String, value2: String, delay: Long) = launch {
        onLog("EmitOpenParam: $param; value: $value; value: $value2")

        // The wait happens before matching. A delay of 0 or less does not pause, so the event is
        // emitted at once.
        delay(delay.toDuration(DurationUnit.MILLISECONDS))

        // The match is on Java simple names. For example, param "Category" with value "42" and
        // value2 "Books" emits Category(uid = "42", title = "Books"). value2 is read only by the
        // Category branch. Renaming a subtype changes the string that callers must send.
        when (param) {
            StoreOpenParam.Purchases::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.Purchases()
                )
            }
            StoreOpenParam.WishList::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.WishList()
                )
            }
            StoreOpenParam.Search::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.Search(value)
                )
            }
            StoreOpenParam.Category::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.Category(value, value2)
                )
            }
            StoreOpenParam.BookInfo::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.BookInfo(value)
                )
            }
            StoreOpenParam.ProductInfo::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.ProductInfo(value)
                )
            }
            StoreOpenParam.PlaceOrderDone::class.java.simpleName -> {
                _storeOpenParam.emit(
                    StoreOpenParam.PlaceOrderDone(value)
                )
            }
            else -> {
                // An unrecognised name is logged as a warning and nothing is emitted.
                onLog("Unknown EmitOpenParam: $param", Log.WARN)
            }
        }
    }

    //
    // Menu actions
    //

    enum class MenuAction {
        Toggle,
        ResetLayout,
    }

    private val _menuAction = SharedFlowUtils.MutableBroadcastFlow<MenuAction>()
    val menuAction = _menuAction.asSharedFlow()

    fun emitMenuAction(action: MenuAction) = launch {
        _menuAction.emit(action)
    }

    //
    // Bottom Nav Menu State
    //

    private val _bottomNavVisibilityState = MutableStateFlow(true)
    val bottomNavVisibilityState = _bottomNavVisibilityState.asStateFlow()

    /**
     * A StateFlow skips a value equal to the current one, so setting the same visibility twice
     * does not notify collectors again.
     */
    fun setBottomNavVisibilityState(state: Boolean) = launch {
        _bottomNavVisibilityState.emit(state)
    }

    /**
     * Read once, synchronously, at construction. It becomes an empty string when no store account
     * exists, and stays that way until updatesFlow fires.
     */
    private val _currentEmailAccount =
        MutableStateFlow(_accStorage.getGraphQLStoreAccount()?.userEmail ?: "")
    val currentEmailAccount = _currentEmailAccount.asStateFlow()

    /**
     * Public and mutable, so callers set its value directly rather than through a setter.
     */
    val homeAsUpEnabled = MutableStateFlow(false)

    init {
        _accStorage.updateAccountFlow.observe(viewModelScope) {
            val account = it.account
            // Only store-account events whose type is anything other than Update reset navigation.
            // A plain Update to the same account keeps the current navigation state.
            if (account is StoreGraphQLCloudAccount && it.updateType != CloudAccountsStorage.UpdateType.Update) {
                emitAction(StoreAction.ResetNavigationState)
            }
        }

        // Every storage update re-reads the account rather than using the event payload. This also
        // catches removal, which maps back to an empty string.
        _accStorage.updatesFlow.observe(viewModelScope) {
            _currentEmailAccount.emit(
                _accStorage.getGraphQLStoreAccount()?.userEmail ?: ""
            )
        }
    }
}
