/*
 * Holds Compose lambdas for the minus and plus icons of the item counter, taken from the shared UI
 * resources, and a private preview that stacks three ItemsCounterView instances in a top-aligned
 * column. The icon lambdas carry the content descriptions "Remove" and "Add" for accessibility and
 * set no tint or size.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

import com.pelrira.resources.ui.R

internal object ComposableSingletonsItemsCounterViewKt {

    internal val minusButtonIcon: @Composable () -> Unit =
        @Composable {
        // With no tint argument, Icon falls back to its default content color, unlike the themed
        // bin icon.
        Icon(imageVector = ImageVector.vectorResource(R.drawable.minus_20),
            contentDescription = "Remove")
    }

    internal val plusButtonIcon: @Composable () -> Unit =
        @Composable {
        Icon(imageVector = ImageVector.vectorResource(R.drawable.plus_20),
            contentDescription = "Add")
    }

    private val itemsCounterPreview: @Composable () -> Unit =
        @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Three counters with count 0, 1 and 2 show the control at each of these values side by
            // side; the callbacks do nothing, so the counts never change here.
            ItemsCounterView(count = 0, onMinusClick = {},
                onPlusClick = {})
            ItemsCounterView(count = 1, onMinusClick = {},
                onPlusClick = {})
            ItemsCounterView(count = 2, onMinusClick = {},
                onPlusClick = {})
        }
    }
}
