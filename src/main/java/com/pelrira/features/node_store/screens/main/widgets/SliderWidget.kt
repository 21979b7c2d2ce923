/*
 * Stacks a widget title above a book slider in a column aligned to the top and the start, passing
 * the optional category action to the title and the untyped items to the slider.
 */
package com.pelrira.features.node_store.screens.main.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.pelrira.features.node_store.screens.main.widgets.views.BookSlider
import com.pelrira.features.node_store.screens.main.widgets.views.WidgetTitle

@Composable
fun SliderWidget(
    title: String,
    items: List<Any>,
    showCategoryAction: (() -> Unit)?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        WidgetTitle(
            title = title,
            showCategoryAction = showCategoryAction
        )

        // The items stay as List<Any>, and the slider receives them unchanged.
        BookSlider(items = items)
    }
}
