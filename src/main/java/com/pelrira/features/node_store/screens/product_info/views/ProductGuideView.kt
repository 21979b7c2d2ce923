/*
 * Renders a MultiCard widget as a framed section: an optional heading above a horizontally
 * scrolling row of equal-height, fixed-width guide cards, one card per block. ProductGuideView
 * draws nothing when there are no blocks. Otherwise it places the content between two hairline
 * dividers on a tertiary container background and hands each block to GuideItem. GuideItem stacks
 * an optional small icon, a title and a description, and merges them into one accessibility node.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.pelrira.core.network.store.graphql.data.widgets.MultiCard
import com.pelrira.core.network.store.graphql.data.widgets.MultiCardWidgetBlock
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.resources.ui.theme.UI

@Composable
fun ProductGuideView(
    widget: MultiCard,
    modifier: Modifier = Modifier,
) {
    // With no blocks the whole section is skipped, dividers and label included, so an empty widget
    // takes up no space.
    if (widget.blocks.isEmpty()) return
    // The scroll offset is remembered across recompositions, so the row keeps its position when
    // the widget data changes.
    val state = rememberScrollState()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(UI.materialColors.tertiaryContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HorizontalDivider(
            thickness = UI.styles.border.hairline,
            color = UI.materialColors.outlineVariant,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = UI.paddings.large,
                ),
            verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty label drops the heading entirely, and the block row then starts directly
            // below the top padding.
            if (widget.label.isNotEmpty()) {
                Text(
                    text = widget.label,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = UI.paddings.layout.screenEdgePortrait,
                        )
                        .semantics {
                            // Marking the label as a heading lets screen-reader users jump
                            // straight to this section.
                            heading()
                        },
                    color = UI.materialColors.onSurface,
                    style = UI.typography.titleMedium,
                )
            }
            // IntrinsicSize.Max sizes the row to its tallest card, which lets each card's
            // fillMaxHeight stretch to that height. For example, a card with a three-line
            // description and one with a single line end up equally tall. The padding comes after
            // horizontalScroll, so it insets the scrolled content and scrolls along with it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .horizontalScroll(state)
                    .padding(
                        horizontal = UI.paddings.large,
                    ),
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
                verticalAlignment = Alignment.Top,
            ) {
                // Every card gets the same 182dp width, so long text wraps vertically instead of
                // widening a card.
                widget.blocks.forEach { block ->
                    GuideItem(
                        block = block,
                        modifier = Modifier
                            .width(182.dp)
                            .fillMaxHeight()
                    )
                }
            }
        }
        HorizontalDivider(
            thickness = UI.styles.border.hairline,
            color = UI.materialColors.outlineVariant,
        )
    }
}

@Composable
private fun GuideItem(block: MultiCardWidgetBlock, modifier: Modifier = Modifier) {
    // The background is applied before the padding, so the padding falls inside the rounded shape.
    // Merging descendants makes a screen reader announce the icon, title and description as a
    // single item.
    Column(
        modifier = modifier
            .background(UI.materialColors.background, UI.cornerShape.soft)
            .padding(UI.paddings.small)
            .semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        // A null URL omits the icon altogether, so no empty 24dp slot or extra spacing is left
        // above the text.
        if (block.image.url != null) {
            AsyncImage(
                model = block.image.url,
                contentDescription = block.image.contentDescription,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (block.title.isNotEmpty()) {
                Text(
                    text = block.title,
                    color = UI.materialColors.onSurface,
                    style = UI.typography.titleMedium,
                )
            }
            // Emptiness is checked on the raw string before htmlInText runs, so a description that
            // holds only markup still produces a Text.
            if (block.description.isNotEmpty()) {
                Text(
                    text = block.description.htmlInText(),
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.bodyMedium,
                )
            }
        }
    }
}
