/*
 * Renders a product's "included in the box" section as a titled list of bordered rows between two
 * hairline dividers, and renders nothing when no included item has a non-blank label.
 * ProductBoxView filters the product's items, then passes each remaining item to InTheBoxItemRow,
 * which draws an optional icon beside the label. The caller's modifier applies only to the inner
 * column holding the title and rows, not to the dividers.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.pelrira.core.network.store.graphql.data.interfaces.IIncludedBoxItem
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun ProductBoxView(
    modifier: Modifier = Modifier,
    product: IProductDetail,
) {
    // Only items with a non-blank label are shown
    val items = remember(product) {
        // Keyed on the product, so a different product passed later at the same call site
        // filters its own list.
        product.includedInTheBox.filter { it.label.isNotBlank() }
    }

    // Returning before the Column means an empty or all-blank list emits no dividers or heading
    // either, e.g. items labelled " " and "" leave nothing on screen.
    if (items.isEmpty()) return

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(
            color = UI.materialColors.outlineVariant,
            thickness = UI.styles.border.hairline
        )

        // The modifier parameter is applied here, so padding passed by the caller sits between the
        // two dividers rather than outside them.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            horizontalAlignment = Alignment.Start
        ) {

            // Marked as a heading in semantics so accessibility services can jump to the section
            // by its title.
            Text(
                text = stringResource(R.string.product_included_in_box),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                    .semantics { heading() },
                color = UI.materialColors.onSurface,
                style = UI.typography.titleMedium,
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
                horizontalAlignment = Alignment.Start
            ) {
                // Rows keep the order of includedInTheBox after filtering, and duplicate entries
                // are not merged, so each one gets its own row.
                items.forEach { item ->
                    InTheBoxItemRow(item = item)
                }
            }
        }

        HorizontalDivider(
            color = UI.materialColors.outlineVariant,
            thickness = UI.styles.border.hairline
        )
    }
}

@Composable
private fun InTheBoxItemRow(
    item: IIncludedBoxItem,
) {
    // mergeDescendants with an empty block makes the icon and label one accessibility node, so
    // each row is read as a single item.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = UI.styles.border.base,
                color = UI.materialColors.surfaceContainerHighest,
                shape = UI.styles.cornerShape.soft,
            )
            .padding(horizontal = UI.paddings.micro, vertical = UI.paddings.extraSmall)
            .semantics(mergeDescendants = true) { },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 40dp box is laid out even when iconUrl is null, which keeps labels aligned across
        // rows with and without icons; the 24dp image sits centered inside its padding.
        Box(
            modifier = Modifier
                .size(40.dp)
                .padding(UI.paddings.extraSmall),
            contentAlignment = Alignment.Center
        ) {
            item.iconUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .alpha(UI.styles.opacity.heavy),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // weight(1f) gives the label all the width left after the 40dp icon box, so long labels
        // wrap instead of running past the border.
        Text(
            text = item.label,
            modifier = Modifier
                .weight(1f)
                .padding(end = UI.paddings.medium),
            color = UI.materialColors.onSurface,
            style = UI.typography.bodyLarge,
        )
    }
}
