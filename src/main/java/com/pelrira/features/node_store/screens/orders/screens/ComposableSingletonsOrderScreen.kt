package com.pelrira.features.node_store.screens.orders.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

/**
 * Each content lambda is created once and held here, so every use shares one instance instead of
 * allocating a new one per recomposition.
 */
@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$OrderScreenKt` {
    internal val `lambda$1749294174`: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_checkout_continue_payment_button),
            )
        }

    /**
     * The refund label uses the error colour and the invoice label below uses secondary.
     */
    internal val `lambda$-192329203`: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_menu_order_request_refund),
                color = UI.materialColors.error,
            )
        }

    internal val `lambda$-333022076`: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_menu_order_download_invoice),
                color = UI.materialColors.secondary,
            )
        }

    /**
     * Renders OrderContent with the preview template order only.
     */
    private val `lambda$-1312144771`: @Composable () -> Unit =
        @Composable
        {
            OrderContent(order = Order.asPreviewTemplate())
        }
}
