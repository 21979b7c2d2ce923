/*
 * Supplies two composable lambdas for filter-screen buttons, each run in a RowScope: a reset
 * button with a one-word label followed by a reset icon, and an apply button with a single-line
 * label. Keeping them as vals on a singleton object lets the same lambda instances be reused.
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

object ComposableSingletonsFiltersScreenKt {
    /**
     * split always returns at least one element, so first() cannot throw, and a label with no
     * spaces is shown whole.
     */
    internal val resetButtonContent: @Composable() (RowScope.() -> Unit) = {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Only the first word of the reset label is shown
            Text(stringResource(R.string.store_product_filter_reset)
                .split(" ")
                .first(), color = UI.materialColors.primary, overflow = TextOverflow.Clip, maxLines = 1, style = UI.typography.titleMedium)
            // The gap between label and icon uses the theme's extraSmall padding.
            Spacer(Modifier.width(UI.paddings.extraSmall))
            // The icon is fixed at 24dp and tinted primary to match the label text.
            Icon(ImageVector.vectorResource(R.drawable.reset), "", modifier = Modifier.size(24.dp), tint = UI.materialColors.primary)
        }
    }

    /**
     * This label keeps every word and ellipsizes after one line; with no color given, Text takes
     * the surrounding content color.
     */
    internal val applyButtonLabel: @Composable() (RowScope.() -> Unit) = {
        Text(stringResource(R.string.store_product_filter_apply_frm), overflow = TextOverflow.Ellipsis, maxLines = 1, style = UI.typography.titleMedium)
    }
}
