/*
 * Holds ready-made composable lambdas that draw the order screen's button labels as Text from
 * string resources, and a preview lambda that shows OrderScreen with a template order.
 */
package com.pelrira.features.node_store.screens.orders.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Suppress("TestFunctionName")
 object ComposableSingletonsOrderScreenKt  {
    /**
     * The refund label uses the theme's error color, which sets it apart from the other labels.
     */
    internal val requestRefundButtonLabel: @Composable (RowScope.() -> Unit) = { Text(
        stringResource(R.string.store_menu_order_request_refund),
        color = UI.materialColors.error
    ) }


    internal val downloadInvoiceButtonLabel: @Composable (RowScope.() -> Unit) = { Text(
        stringResource(R.string.store_menu_order_download_invoice),
        color = UI.materialColors.secondary
    ) }


    /**
     * No color is passed, so this label keeps the default Text color, unlike the two above.
     */
    internal val continuePaymentButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.store_checkout_continue_payment_button)) }


    private val orderScreenPreview: @Composable () -> Unit = { OrderScreen(Order.asPreviewTemplate()) }


}
