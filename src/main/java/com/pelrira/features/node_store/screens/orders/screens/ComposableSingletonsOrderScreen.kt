/*
 * Holds composable lambdas that draw the text labels of order-screen buttons, each from a string
 * resource. The refund and invoice labels are tinted with theme colors. Each lambda has a RowScope
 * receiver, so it fits a button's content slot. Because each is stored as an object property,
 * every read returns the same lambda instance.
 */
package com.pelrira.features.node_store.screens.orders.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsOrderScreen {
    internal val continuePaymentButtonLabel: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_checkout_continue_payment_button),
            )
        }

    internal val requestRefundButtonLabel: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_menu_order_request_refund),
                color = UI.materialColors.error,
            )
        }

    internal val downloadInvoiceButtonLabel: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text(
                text = stringResource(R.string.store_menu_order_download_invoice),
                color = UI.materialColors.secondary,
            )
        }

    /**
     * Renders OrderContent with the sample order from Order.asPreviewTemplate and has no RowScope
     * receiver.
     */
    private val orderContentPreview: @Composable () -> Unit =
        @Composable
        {
            OrderContent(order = Order.asPreviewTemplate())
        }
}
