/*
 * Opens the order screen for a single order, first putting an already loaded Order into the store
 * cache when one is given. Both composable create overloads read LocalNavigator and
 * LocalStoreCache from the composition; in preview mode they use a preview navigator and no cache
 * instead. Since create reads composition locals it has to run during composition, while execute
 * can run later, for example from a click handler.
 */
package com.pelrira.features.node_store.usecases

import androidx.compose.runtime.Composable
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.tools.LocalStoreCache
import com.pelrira.resources.ui.theme.UI

class OpenOrderUseCase(
    private val _navigator: Navigator,
    private val _storeCache: StoreCache?,
    private val _order: Order?,
    private val _orderNumber: String
) {
    fun execute() {
        // The cache is updated before navigating, so it already holds the order when the route is
        // pushed; with no order or no cache this step is skipped.
        _order?.let {
            _storeCache?.update(it)
        }

        // A supplied Order takes priority. create(order) passes an empty _orderNumber, so the
        // number comes from the order; create(orderNumber) passes a null order, so the string is
        // used.
        val orderNumber = _order?.orderNumber ?: _orderNumber
        _navigator.navigate(StoreRoutes.Order(orderNumber))
    }


    companion object {

        @Composable
        fun create(order: Order): OpenOrderUseCase {
            return if (UI.isPreview) OpenOrderUseCase(
                _navigator = Navigator.testPreview(),
                _storeCache = null,
                _order = order,
                _orderNumber = ""
            )
            else OpenOrderUseCase(
                _navigator = LocalNavigator.current,
                _storeCache = LocalStoreCache.current,
                _order = order,
                _orderNumber = ""
            )
        }

        @Composable
        fun create(orderNumber: String): OpenOrderUseCase {
            return if (UI.isPreview) OpenOrderUseCase(
                _navigator = Navigator.testPreview(),
                _storeCache = null,
                _order = null,
                _orderNumber = orderNumber
            )
            else OpenOrderUseCase(
                _navigator = LocalNavigator.current,
                _storeCache = LocalStoreCache.current,
                _order = null,
                _orderNumber = orderNumber
            )
        }
    }
}
