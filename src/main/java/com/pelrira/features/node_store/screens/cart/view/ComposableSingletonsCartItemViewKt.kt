/*
 * Keeps Compose lambdas as shared singletons for the cart item view: one draws a bin icon for
 * removal, and the other two build a preview. cartItemViewPreview reads the default thumb scale
 * integer, wraps it in a CoverSize held in remembered state, and provides it through
 * LocalCoverSize while it runs cartItemVariants. cartItemVariants then renders two CartItemView
 * rows from one product template.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.CartItem
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.R as UiR
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.ScaleCoverWidth

internal object ComposableSingletonsCartItemViewKt {

    internal val removeButtonIcon: @Composable () -> Unit =
        @Composable {
        // The fixed 21 dp box with centered content gives the icon a set footprint, whatever size
        // the drawable has.
        Box(modifier = Modifier.size(21.dp), contentAlignment = Alignment.Center) {
            // The tint comes from the theme's onSurfaceVariant color rather than the Icon default.
            Icon(imageVector = ImageVector.vectorResource(R.drawable.bin_20),
                contentDescription = "Bin",
                tint = UI.materialColors.onSurfaceVariant)
        }
    }

    private val cartItemVariants: @Composable () -> Unit =
        @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // One template product feeds both rows and their prices, so the two rows differ only
            // in the boolean second argument.
            val ips = IProductShort.asPreviewTemplate()
            // Both rows pass "1", 1 and 100.0 with four no-op callbacks, so clicks in the preview
            // change nothing.
            CartItemView(CartItem("1", ips, 1, 100.0),
                true,
                LocalPrice(ips.price.final, ips.price.regular, ips.price.currency),
                {},
                {},
                {},
                {})
            CartItemView(CartItem("1", ips, 1, 100.0),
                false,
                LocalPrice(ips.price.final, ips.price.regular, ips.price.currency),
                {},
                {},
                {},
                {})
        }
    }

    // Preview wrapper that provides the default cover size to the cart items above.
    private val cartItemViewPreview: @Composable () -> Unit =
        @Composable {
        val default = integerResource(UiR.integer.thumb_scale_size_default)
        // remember is keyed on the resource value, so the CoverSize state is rebuilt only when
        // that integer changes.
        val coverSize: CoverSize by remember(default) {
            mutableStateOf(CoverSize(ScaleCoverWidth(default), false))
        }
        CompositionLocalProvider(LocalCoverSize provides coverSize, content = cartItemVariants)
    }
}
