/*
 * Supplies composable lambdas for the description section: a footer that draws a "more" label in
 * the bottom-end corner of its Box only when its flag is false, and a preview that renders
 * DescriptionView from the preview template's HTML.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

/**
 * A true flag draws nothing, so the box gets no overlay in that state.
 */
private val collapsedViewLambda: @Composable BoxScope.(collapsed: Boolean) -> Unit = { collapsed ->
    if (collapsed)
    {
    } else
    {
        // The 82 by 56 dp row is pinned to the box's bottom-end corner and pushes its text to the
        // bottom right, so the label covers just that corner of the content.
        Row(
            modifier = Modifier
                .width(82.dp + 0.dp) // Width of the "more" label
                .height(56.dp) // Height to accommodate the text
                .align(Alignment.BottomEnd),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom
        )
        {
            Text(stringResource(R.string.store_widgets_more),
                color =  UI.materialColors.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * The !! throws a NullPointerException if the preview template's descriptionHtml is null.
 */
private val descriptionPreviewLambda: @Composable () -> Unit = {
    DescriptionView(descriptionHtml = IProductDetail.asPreviewTemplate().descriptionHtml!!)
}
