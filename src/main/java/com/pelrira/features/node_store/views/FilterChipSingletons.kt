/*
 * Holds two composable lambdas for filter chips: a column of sample FilterChip calls with
 * different arguments, and a remove icon drawn from a vector resource with a localized description
 * and the theme's onPrimaryContainer tint.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

// Sample chips in their different states
internal val filterChipSamples: @Composable () -> Unit = {
    Column {
        FilterChip("0-100 $", false)
        // The only sample that passes onClose by name, paired with the true flag and a long label.
        FilterChip(
            "Category Very Long Name",
            true,
            onClose = {},
        )
        FilterChip("0-100 $", false, {})
        FilterChip(
            "0-100 $",
            false,
            {},
            {},
        )
        // Same arguments as the chip above, except that the second argument is true.
        FilterChip(
            "0-100 $",
            true,
            {},
            {},
        )
    }
}

internal val filterRemoveIcon: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(drawable.filter_remove_12),
        contentDescription = stringResource(string.store_product_filter_remove),
        tint = UI.materialColors.onPrimaryContainer
    )
}
