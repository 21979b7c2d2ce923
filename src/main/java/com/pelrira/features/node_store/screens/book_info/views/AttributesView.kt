/*
 * Renders a product's attributes as a collapsible section in which each row puts a trimmed label
 * on the left and a value passed through htmlInText on the right. AttributesView gives
 * CollapsedView a title and a body lambda, and the body receives isExpanded. When expanded it
 * draws every attribute; when collapsed it draws only the first three under a fading overlay. The
 * inset flag goes unchanged to each AttributeView, where it adds zebra striping and screen-edge
 * padding, and it also turns off the dividers between rows.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductAttribute
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.resources.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun AttributesView(
    modifier: Modifier = Modifier,
    attributes: List<IProductAttribute>,
    inset: Boolean = false,
) = CollapsedView(
    modifier,
    { Text(text = stringResource(R.string.attributes)) }
) { isExpanded ->
    if (isExpanded) {
        Column(
            modifier = Modifier.padding(bottom = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            attributes.forEachIndexed { id, attribute ->
                AttributeView(attribute = attribute, inset = inset, index = id)
                // A divider goes only between rows, never after the last one; with four
                // attributes, dividers follow indices 0, 1 and 2. Inset rows have no dividers at
                // all.
                if (id < attributes.lastIndex && !inset) {
                    HorizontalDivider(
                        modifier = Modifier.height(0.25.dp),
                        color = UI.materialColors.outlineVariant
                    )
                }
            }
        }
    } else {
        // Collapsed: only the first rows, faded out towards the bottom
        Box(
            modifier = Modifier.padding(bottom = 30.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // take(3) returns fewer items when the list is shorter, so an empty list draws no
                // rows, but the fade overlay is still drawn.
                attributes.take(3).forEachIndexed { id, attribute ->
                    AttributeView(attribute = attribute, inset = inset, index = id)
                    // Unlike the expanded branch, this also puts a divider after the last row
                    // shown.
                    if (!inset) {
                        HorizontalDivider(
                            modifier = Modifier.height(0.25.dp),
                            color = UI.materialColors.outlineVariant
                        )
                    }
                }
            }
            // The overlay is stacked over the rows and aligned to the bottom of the Box. It fades
            // from transparent to the background colour over 80dp. Because the Box takes the size
            // of its largest child, rows shorter than 80dp make the Box 80dp tall.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(80.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                UI.materialColors.background
                            )
                        )
                    )
            )
        }
    }
}

@Composable
fun AttributeView(
    modifier: Modifier = Modifier,
    attribute: IProductAttribute,
    inset: Boolean,
    index: Int
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (inset && index % 2 != 0) {
                    Modifier.background(color = UI.materialColors.surfaceContainerLow)
                } else {
                    Modifier
                }
            ).then(
                if (inset) {
                    // This padding is chained after the background, so the tint also covers the
                    // padded edges.
                    Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                } else {
                    Modifier
                }
            )
            .padding(
                top = UI.paddings.extraSmall,
                bottom = UI.paddings.extraSmall
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = attribute.label.trim(),
            color = UI.materialColors.onSurface,
            style = UI.typography.bodySmall
        )
        // Keeps a minimum gap between label and value when SpaceBetween would otherwise let them
        // touch.
        Spacer(modifier = Modifier.width(UI.paddings.small))
        Text(
            text = attribute.value.htmlInText(),
            color = UI.materialColors.onSurfaceVariant,
            style = UI.typography.labelMedium
        )
    }
}
