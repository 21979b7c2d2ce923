/*
 * Lays out a gallery indicator and an action panel at full width, with the height wrapping the
 * content, and leaves all measuring and placement to GalleryIndicatorMeasurePolicy, which reads
 * only the first two children, indicator then panel.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

@Composable
fun GalleryIndicatorLayout(content: @Composable () -> Unit) {
    Layout(
        content = content,
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        measurePolicy = GalleryIndicatorMeasurePolicy,
    )
}
