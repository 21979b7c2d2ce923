/*
 * Loads the details of a placed order by its number hash and exposes them as a state flow.
 * Creating the view model starts the load, and loadOrderInfo can be called again to refresh. Each
 * run marks the LoadOrderInfo progress task, maps the GraphQL response into OrderInfo, and reports
 * the load status. On a success status it also reports the placed cart's purchase.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import android.util.Log
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.GetOrderInfoQuery
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.network.store.graphql.data.OrderStatus
import com.pelrira.core.network.store.graphql.data.PaymentType
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CheckoutCompleteViewModel(
    private val _orderNumberHash: String,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _storeGraphQL: StoreGraphQL,
    private val _cartStateFactory: CartStateProvidersFactory,
    private val _purchaseReporting: PurchaseReporting,
): BaseViewModel() {

    val progressTasks = ProgressTasksManager()

    /**
     * This stays null until the first load succeeds.
     */
    private val _orderInfo = MutableStateFlow<OrderInfo?>(null)
    val orderInfo: StateFlow<OrderInfo?> = _orderInfo.asStateFlow()

    init {
        loadOrderInfo()
    }

    fun loadOrderInfo(): Job = launch {
        onLog("LoadOrderInfo", Log.VERBOSE)
        progressTasks.start(Task.LoadOrderInfo)
        try {
            val orderInfoResult = _storeGraphQL.api().query(
                GetOrderInfoQuery(
                    orderNumberHash = _orderNumberHash
                )
            ).execute().dataAssertNoErrors

            // Missing response parts fall back to empty strings before parsing, so status and
            // payment type then come from fromString(""). Payment type uses only the first payment
            // method.
            val orderInfo = OrderInfo(
                number = orderInfoResult.getOrderInfo?.order?.number ?: "",
                numberHash = _orderNumberHash,
                email = orderInfoResult.getOrderInfo?.order?.customer_email ?: "",
                paymentUrl = orderInfoResult.getOrderInfo?.order?.payment_url ?: "",
                status = OrderStatus.fromString(orderInfoResult.getOrderInfo?.order?.status ?: ""),
                message = orderInfoResult.getOrderInfo?.message ?: "",
                paymentType = PaymentType.fromString(orderInfoResult.getOrderInfo?.order?.payment_methods?.firstOrNull()?.type ?: "")
            )

            _orderInfo.emit(orderInfo)

            Reporter.sendEvent(Events.Stat.PaymentOrderLoadStaus(orderInfo.status.value))
            onLog("OrderInfo: $orderInfoResult", Log.VERBOSE)

            // The purchase is reported only for a success status, and only while the cart provider
            // still holds a placed cart.
            if (orderInfo.status.isSuccess()) {
                _cartStateFactory.current.placedCart?.let {
                    _purchaseReporting.logEventPurchaseDetailOnce(it)
                }
            }
        } catch (e: Throwable) {
            // An error is swallowed when the re-login use case or the GraphQL client handles it.
            // handleThrowable runs only if the use case returns false, and any other error is
            // rethrown.
            if (_needReLoginUseCase.execute(e) || _storeGraphQL.handleThrowable(e)) {

            } else {
                throw e
            }
        }
        finally {
            // This runs on success, failure and cancellation, so the progress task is always
            // stopped.
            progressTasks.stop(Task.LoadOrderInfo)
        }
    }

    enum class Task {
        LoadOrderInfo
    }
}
