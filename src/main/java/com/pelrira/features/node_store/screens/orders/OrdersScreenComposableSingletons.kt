/*
 * Holds reusable composable lambdas for the orders screen as fields of one object, so callers
 * share the same lambda instances instead of building new ones. Two take a modifier and an Order
 * and draw a row. One fills a RowScope slot with a label, one adds fixed spacing, and one lists a
 * colored label for each order status.
 */
package com.pelrira.features.node_store.screens.orders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.data.OrderStatus
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.tools.ColorUtils
import com.pelrira.features.node_store.views.PromoLabelVew
import com.pelrira.resources.ui.theme.UI

internal object OrdersScreenComposableSingletons {
    /**
     * Ignores both its modifier and its order and emits no UI.
     */
    @JvmField
    val emptyOrderRow: @Composable (modifier: Modifier, row: Order) -> Unit = { modifier, row ->
    }

    /**
     * The RowScope receiver lets this fill a Row-based slot, such as a button's content. The label
     * text comes from a string resource.
     */
    @JvmField
    val continuePaymentButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.store_checkout_continue_payment_button))
    }

    /**
     * Puts the order's view above a full-width divider. The divider is padded above and below by
     * the screen-edge padding, so that space sits on each side of the line between consecutive
     * rows.
     */
    @JvmField
    val orderRowWithDivider: @Composable (modifier: Modifier, row: Order) -> Unit = { modifier, row ->
        Column(modifier = modifier) {
            OrderView(row)
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = UI.paddings.layout.screenEdgePortrait)
            )
        }
    }

    /**
     * A square spacer whose width and height both equal the screen-edge portrait padding.
     */
    @JvmField
    val screenEdgeSpacer: @Composable (() -> Unit) = {
        Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait))
    }

    @JvmField
    val orderStatusLabels: @Composable (() -> Unit) = {
        Column(modifier = Modifier) {
            // Draws one label per OrderStatus entry, in declaration order. Each label shows the
            // status value in uppercase, with text and surface colors looked up for that status.
            OrderStatus.entries.forEach { status ->
                PromoLabelVew(
                    text = status.value.uppercase(),
                    textColor = ColorUtils.colorText(status),
                    surfaceColor = ColorUtils.colorSurface(status)
                )
            }
        }
    }

}
