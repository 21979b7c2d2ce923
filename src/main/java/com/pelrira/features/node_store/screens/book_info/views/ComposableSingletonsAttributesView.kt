/*
 * Supplies composable lambdas for the attributes section: an accordion footer that shows a label
 * and an arrow for a collapsed flag, and two previews that render AttributesView from the preview
 * template's attributes. The footer is a BoxScope extension, so it has to be invoked inside a Box,
 * where it anchors itself to the bottom center.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

/**
 * A true flag picks the all_attributes_hide text and a -90 degree target, while false picks
 * all_attributes_show and 90 degrees. The text swaps at once, but the arrow eases across the
 * 180-degree gap.
 */
private val collapsedViewLambda: @Composable BoxScope.(collapsed: Boolean) -> Unit = { it: Boolean -> val collapsed = it
    // Smoothly animate the arrow between -90/90 degrees
    val arrowDegrees by animateFloatAsState(targetValue = if (collapsed) -90f else 90f, label = "accordion-arrow")

    Row(
        modifier = Modifier.align(Alignment.BottomCenter),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text + icon
        val hide = stringResource(if (!collapsed) R.string.all_attributes_show else R.string.all_attributes_hide)
        Text(hide, color = UI.materialColors.secondary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)

        // Icon with rotation
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            null,
            modifier = Modifier.rotate(arrowDegrees))
    }
}

/**
 * Uses AttributesView's default inset, as the plain counterpart of the variant below.
 */
private val attributesPreviewLambda: @Composable () -> Unit = {
    AttributesView(attributes = IProductDetail.asPreviewTemplate().attributes)
}

/**
 * Same preview data as above but with inset set to true, to show the rows with alternating backgrounds.
 */
private val attributesExpandedPreviewLambda: @Composable () -> Unit = {
    AttributesView(attributes = IProductDetail.asPreviewTemplate().attributes, inset = true)
}
