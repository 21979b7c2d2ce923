/*
 * Holds two reusable composable lambdas, both with a RowScope receiver so they can fill a
 * row-scoped content slot, for the filter screen's buttons. The reset content pairs a shortened
 * reset label with a reset icon, both tinted with the theme's primary color, while the apply
 * content shows the full apply label.
 */
package com.pelrira.features.node_store.screens.common.filters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.unit.dp

import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

object ComposableSingletons {
    /**
     * A label such as "Reset filters" renders as "Reset"; an empty label splits into a single
     * empty string, so first() yields "" rather than throwing.
     */
    val resetButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the first word of the reset label is shown next to the icon
            Text(
                text = stringResource(id = R.string.store_product_filter_reset).split(" ").first(),
                color = UI.materialColors.primary,
                maxLines = 1,
                overflow = TextOverflow.Clip,
                style = UI.typography.titleMedium
            )

            Spacer(modifier = Modifier.width(UI.paddings.extraSmall))

            // Fixed at 24dp and placed after the text, so the icon sits at the row's end.
            Icon(
                modifier = Modifier.size(24.dp),
                imageVector = ImageVector.vectorResource(id = R.drawable.reset),
                contentDescription = "",
                tint = UI.materialColors.primary
            )
        }
    }

    /**
     * No color is given, so the text takes the surrounding content color; long labels end in an
     * ellipsis instead of being clipped.
     */
    val applyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.button_apply),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = UI.typography.titleMedium
        )
    }
}
