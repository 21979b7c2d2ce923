/*
 * Renders a collapsible accessibility section for a product detail screen, shown only when the
 * product has at least one of three accessibility attribute codes. A clickable header row toggles
 * a saved expand flag, which drives both the chevron's animated rotation and the animated reveal
 * of the body. The body walks the codes in a fixed order, looks each up among the product's
 * attributes, and passes every entry with a non-empty label to AccessibilityItem.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.features.node_store.R.drawable
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.theme.UI

@Composable
fun ProductAccessibilityView(
    modifier: Modifier = Modifier,
    product: IProductDetail,
    expanded: Boolean = false,
) {

    // find returns the first attribute with a matching code, so duplicate codes show only the
    // first; a missing code yields an empty string, which the loop at the bottom uses to skip that
    // row.
    fun IProductDetail.getAttributeLabel(code: String) = attributes.find { it.code == code }?.label ?: ""
    fun IProductDetail.getAttributeValue(code: String) = attributes.find { it.code == code }?.value ?: ""

    // The order of this list is the order the rows appear in the expanded body.
    val accessibilityAttributesCodes = listOf(
        "accessibility_summary",
        "accessibility_feature",
        "accessibility_hazard",
    )

    // Keyed on product, so the scan reruns only when a different product is passed in.
    val hasAccessibilityAttributes = remember(product) { product.attributes.any { it.code in accessibilityAttributesCodes } }

    // rememberSaveable keeps the toggle across configuration changes; expanded is read only as the
    // starting value, so later changes to that parameter do not reset it.
    var expand by rememberSaveable { mutableStateOf(expanded) }
    // The chevron sits at 0 degrees while expanded and turns to 180 when collapsed, animating
    // between the two on each toggle.
    val iconRotationState by animateFloatAsState(
        targetValue = if (expand) 0F else 180F,
        label = "chevron"
    )

    // With no matching attributes nothing is composed, so the caller's modifier goes unused.
    if (hasAccessibilityAttributes)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button) {
                        // clickable comes before padding, so the padded area of the row also
                        // responds to taps.
                        expand = !expand
                    }
                    .padding(
                        horizontal = UI.paddings.layout.screenEdgePortrait,
                        vertical = UI.paddings.small
                    ),
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1F),
                    text = stringResource(string.product_attributes_accessibility),
                    color = UI.materialColors.onSurface,
                    style = UI.typography.titleMedium,
                )
                // The icon has no content description because the header text already names the
                // section.
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .rotate(iconRotationState),
                    painter = painterResource(drawable.chevron_top_default_20),
                    contentDescription = null,
                    tint = UI.materialColors.onSurfaceVariant
                )
            }
            // Expanding from and shrinking toward the top keeps the body anchored under the header
            // while it animates.
            AnimatedVisibility(
                visible = expand,
                enter = expandVertically(expandFrom = Alignment.Top) + fadeIn(),
                exit = shrinkVertically(shrinkTowards = Alignment.Top) + fadeOut()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                        .padding(bottom = UI.paddings.large),
                    verticalArrangement = Arrangement.spacedBy(UI.paddings.layout.contentGapPortrait),
                    horizontalAlignment = Alignment.Start
                ) {
                    accessibilityAttributesCodes.forEach {
                        val label = product.getAttributeLabel(it)
                        val value = product.getAttributeValue(it)
                        // Only the label decides whether a row shows; a present attribute with an
                        // empty value still renders its label above a blank line.
                        if (label.isNotEmpty())
                            AccessibilityItem(label = label, value = value)
                    }
                }
            }
        }
}

/**
 * Stacks one attribute as its label over its value, with the label in the muted variant color.
 */
@Composable
private fun AccessibilityItem(label: String, value: String) {

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = UI.materialColors.onSurfaceVariant,
            style = UI.typography.titleMedium,
        )
        Text(
            text = value,
            color = UI.materialColors.onSurface,
            style = UI.typography.bodyMedium,
        )
    }
}
