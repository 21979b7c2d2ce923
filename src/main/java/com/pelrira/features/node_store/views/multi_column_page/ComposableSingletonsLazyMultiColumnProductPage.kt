/*
 * Builds two composable lambdas once, as fields of a singleton object, each with a fixed key and
 * tracked set to false, so the same instances are returned on every access rather than new lambdas
 * being created.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.features.node_store.views.prouct_card.ProductCardListView

object ComposableSingletonsLazyMultiColumnProductPage {
    private val topContentText = composableLambdaInstance(
        key = -1037204709,
        tracked = false,
        block = @Composable { Text("Top Content") }
    )
    /**
     * Takes a modifier and a product and shows them as a list-style product card, passing an empty
     * animation label.
     */
    internal val productListCard = composableLambdaInstance(
        key = -1127473934,
        tracked = false,
        block = @Composable { modifier: Modifier,
            product: IProductShort ->
            ProductCardListView(
                modifier = modifier,
                product = product,
                animationLabel = ""
            )
        }
    )
}
