/*
 * Opens the detail screen for a product, choosing the book route or the generic product route from
 * its ProductType, after putting a short product object into the store cache when one is given.
 * Two composable create overloads, one taking an IProductShort and one taking a uid and a type,
 * read LocalNavigator and LocalStoreCache during composition. When UI.isPreview is set they use a
 * preview navigator and no cache instead. execute then does the work outside composition.
 */
package com.pelrira.features.node_store.usecases

import androidx.compose.runtime.Composable
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.tools.LocalStoreCache
import com.pelrira.resources.ui.theme.UI

class OpenProductUseCase(
    private val _navigator: Navigator,
    private val _storeCache: StoreCache?,
    private val _product: IProductShort?,
    private val _uid: String,
    private val _productType: ProductType,
) {

    fun execute() {
        _product?.let {
            _storeCache?.update(it)
        }

        // Book types are checked first, so a type for which both isAnyBook and isProduct hold goes
        // to BookInfo; if neither holds, execute only updates the cache and navigates nowhere.
        if (_productType.isAnyBook) {
            _navigator.navigate(StoreRoutes.BookInfo(_uid))
        } else if (_productType.isProduct) {
            _navigator.navigate(StoreRoutes.ProductInfo(_uid))
        }
    }


    companion object {

        /**
         * uid and productType are copied from the product itself, so the route always matches the
         * object that is cached.
         */
        @Composable
        fun create(product: IProductShort): OpenProductUseCase {
            return if (UI.isPreview) OpenProductUseCase(
                _navigator = Navigator.testPreview(),
                _storeCache = null,
                _product = product,
                _uid = product.uid,
                _productType = product.productType,
            )
            else OpenProductUseCase(
                _navigator = LocalNavigator.current,
                _storeCache = LocalStoreCache.current,
                _product = product,
                _uid = product.uid,
                _productType = product.productType,
            )
        }

        /**
         * With no product object nothing is cached, and the destination receives only the uid.
         */
        @Composable
        fun create(uid: String, productType: ProductType): OpenProductUseCase {
            return if (UI.isPreview) OpenProductUseCase(
                _navigator = Navigator.testPreview(),
                _storeCache = null,
                _product = null,
                _uid = uid,
                _productType = productType,
            )
            else OpenProductUseCase(
                _navigator = LocalNavigator.current,
                _storeCache = LocalStoreCache.current,
                _product = null,
                _uid = uid,
                _productType = productType,
            )
        }
    }
}
