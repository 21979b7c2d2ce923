/*
 * Provides a Row-scoped label lambda that reads the buy-now text from string resources, plus a
 * preview body that stacks two BottomPayNowPanelView states. The preview shows a non-payable cart
 * with the compensation button enabled, then a loading cart with it disabled. Both pass an empty
 * payment option id and a no-op click handler.
 */
package com.pelrira.features.node_store.screens.checkout.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.features.node_store.R

/**
 * The RowScope receiver means this lambda can only be invoked from a Row-based content slot, and
 * stringResource resolves the text during composition.
 */
internal val buyNowButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.store_checkout_buy_now_button)
        )
    }

private val bottomPayNowPanelPreviewContent: @Composable () -> Unit = {
        Column(modifier = Modifier) {
            BottomPayNowPanelView(
                cart = Cart.asPreviewTemplate(isPayable = false),
                selectedPaymentOptionId = "",
                enableCompensationButton = true,
                onClickPayNow = {},
                canShowDialog = true,
            )
            // The divider keeps the boundary between the two panel states visible.
            HorizontalDivider()
            BottomPayNowPanelView(
                cart = Cart.asPreviewTemplate(isLoading = true),
                selectedPaymentOptionId = "",
                enableCompensationButton = false,
                onClickPayNow = {},
                canShowDialog = true,
            )
        }
    }
