/*
 * Stacks a WidgetTitle above a BookSlider of the given products inside a top-arranged,
 * start-aligned column, and passes onTitleClick, which may be null, straight to the title.
 */
package com.pelrira.features.node_store.views.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.features.node_store.views.widgets.views.BookSlider
import com.pelrira.features.node_store.screens.main.widgets.views.WidgetTitle

@Composable
fun SliderWidget(title: String, products: List<IProductShort>, onTitleClick: (() -> Unit)?) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        WidgetTitle(title = title, onClick = onTitleClick)

        BookSlider(products)
    }
}
