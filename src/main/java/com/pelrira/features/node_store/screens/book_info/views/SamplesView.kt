/*
 * Shows one SampleView for each sample of the product, in a full-width FlowRow that wraps its
 * items. The same portrait content gap is used between columns and between rows, and the navigator
 * and product are passed to every item.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.resources.ui.theme.UI

@Composable
fun SamplesView(
    modifier: Modifier = Modifier,
    navigator: Navigator,
    product: IProductDetail
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(UI.paddings.layout.contentGapPortrait),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.layout.contentGapPortrait)
    ) {
        // Items follow the order of product.samples, and an empty list renders an empty row.
        product.samples.forEach {
            SampleView(navigator = navigator, product = product, sample = it)
        }
    }
}
