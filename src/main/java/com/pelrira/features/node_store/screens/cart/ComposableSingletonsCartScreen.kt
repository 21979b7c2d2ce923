/*
 * Builds the inner content of the cart's buy button, plus two Compose previews that render
 * CartScreen from the preview cart template. The button content centres a one-line label and a
 * 20dp store icon in a full-width row. Both previews pass the same fixed arguments: the locale
 * string "ua_ua", callbacks that do nothing, and a value-returning lambda that gives an empty
 * string with zero. This lets the screen draw without a view model.
 */
package com.pelrira.features.node_store.screens.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Composable
internal fun RowScope.CartBuyButtonContent() {
    // Filling the width lets Center arrangement centre the label and icon together as one group.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // softWrap false with maxLines 1 keeps the label on a single line and ends it with an
        // ellipsis when space runs short.
        Text(
            text = stringResource(R.string.cart_buy),
            style = UI.typography.titleMedium,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Spacer(Modifier.width(UI.paddings.extraSmall))

        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.store_20),
            contentDescription = stringResource(R.string.cart_buy),
            modifier = Modifier.size(20.dp)
        )
    }
}

@Preview
@Composable
fun CartScreenPreview() {
    // Arguments are positional, so their order must match CartScreen's parameter list.
    CartScreen(
        Cart.asPreviewTemplate(),
        "ua_ua",
        {},
        { Pair("", 0) },
        { _, _ -> },
        {},
        {}
    )
}

@Preview
@Composable
fun CartScreenPreviewAlt() {
    CartScreen(
        Cart.asPreviewTemplate(),
        "ua_ua",
        {},
        { Pair("", 0) },
        { _, _ -> },
        {},
        {}
    )
}
