/*
 * Draws one toolbar row for a bookshelf screen: a filter control or a title on the left, a
 * tile/list switch in the middle and a sort control on the right. Each side control goes through
 * ComposeUtils.ContentByWidth, which picks between a labelled and an icon-only variant, and both
 * variants end up in FilterButton or SortButton. The selected-filter count is remembered and
 * recomputed only when the filters wrapper changes. The sort dropdown's open flag lives in
 * SortButton and is handed down to SortDropdownMenu, which closes the menu before reporting the
 * chosen option's value.
 */
package com.pelrira.features.bookshelves.bookshelf.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.calcSelectedCount
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.R
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.features.bookshelves.tools.ComposeUtils
import com.pelrira.resources.ui.theme.UI

import kotlinx.coroutines.Job

/**
 * The two outer boxes both take weight 1f and the middle box has no weight, so the switch keeps
 * its own width and stays centred while the sides split the rest equally. A non-empty title takes
 * the filter's place, so in that case filters and onFilterClick are never used.
 */
@Composable
fun FilterSortPanel(
    modifier: Modifier = Modifier,
    filters: SharedFlowUtils.Unique<List<Filter>>,
    fields: SortFields?,
    onFilterClick: () -> Unit = {},
    onSortSelected: ((value: String) -> Job?)?,
    title: String = "",
    contentMode: ContentMode,
    onContentModeChanged: (mode: ContentMode) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = UI.paddings.micro),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            // Any non-empty title, even a single space, hides the filter control.
            if (title.isNotEmpty()) {
                TitleView(
                    modifier = Modifier
                        .padding(start = UI.paddings.layout.screenEdgePortrait)
                        .padding(vertical = UI.paddings.medium),
                    title = title
                )
            } else {
                // The labelled variant is shown when it fits and the icon-only variant otherwise;
                // both share the same click handler and filters.
                ComposeUtils.ContentByWidth(
                    full = { FilterButtonContent(onFilterClick, filters, true) },
                    compact = { FilterButtonContent(onFilterClick, filters, false) },
                )
            }
        }
        Box(
            contentAlignment = Alignment.Center,
        ) {
            // FIRST stands for tile mode and SECOND for list mode. The onPositionChange mapping below
            // relies on this same pairing.
            val position = if (contentMode.tileModeActive()) Position.FIRST else Position.SECOND
            // The switch only reports a new position and holds no mode of its own, so the shown
            // position changes only once the caller passes back a new contentMode.
            IconSwitch(
                modifier = Modifier.padding(horizontal = UI.paddings.small),
                position = position,
                onPositionChange = {
                    onContentModeChanged(if (it == Position.FIRST) ContentMode.Tile else ContentMode.List)
                },
            )
        }
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The sort side uses the same width-based choice as the filter side, with the same
            // fields and callback for both variants.
            ComposeUtils.ContentByWidth(
                full = { SortButtonContent(fields, onSortSelected, true) },
                compact = { SortButtonContent(fields, onSortSelected, false) },
            )
        }
    }
}

/**
 * Returns before emitting anything when the filter list is empty, so no clickable area is drawn
 * either, because the click modifier is applied to this Row.
 */
@Composable
private fun FilterButton(
    modifier: Modifier,
    showLabel: Boolean,
    filters: SharedFlowUtils.Unique<List<Filter>>
) {
    if(filters.data.isEmpty()) return
    // Keyed on the wrapper, so the count is recomputed only when a different filters value arrives
    // and not on every recomposition.
    val count = remember(filters) { filters.data.calcSelectedCount() }
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(showLabel) {
            Text(
                modifier = Modifier.padding(end = UI.paddings.extraSmall),
                text = stringResource(R.string.store_product_filter),
                color = UI.materialColors.primary,
                style = UI.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Visible
            )
        }
        // takeIf turns a count of 0 into null, so with 0 selected no number is passed, and with 3
        // selected the badge gets 3.
        FilterIconWithBadge(
            badgeCount = count.takeIf { it > 0 }
        )
    }
}

/**
 * clickable comes before the paddings in the chain, so the padded margin around the filter also
 * responds to taps; a null onClick still leaves the area clickable but does nothing.
 */
@Composable
private fun FilterButtonContent(
    onClick: (() -> Unit)?,
    filters: SharedFlowUtils.Unique<List<Filter>>,
    showLabel: Boolean = true
) {
    FilterButton(
        modifier = Modifier
            .clickable { onClick?.invoke() }
            .padding(start = UI.paddings.layout.screenEdgePortrait)
            .padding(vertical = UI.paddings.medium),
        showLabel = showLabel,
        filters = filters
    )
}

/**
 * The open flag is remembered before the null check, so it stays in composition while fields is
 * null and keeps its value when fields comes back.
 */
@Composable
private fun SortButton(
    modifier: Modifier,
    showLabel: Boolean,
    fields: SortFields?,
    onSortSelected: ((value: String) -> Job?)?
) {
    val state  = remember { mutableStateOf(false) }
    // Without sort fields nothing is drawn, including the dropdown.
    if(fields == null) return
    // Here clickable follows the caller's paddings, so unlike the filter button only the area
    // inside the padding opens the menu.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { state.value = true },
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(showLabel) {
            Text(
                modifier = Modifier.padding(end = UI.paddings.extraSmall),
                text =  stringResource(R.string.store_product_sort),
                color = UI.materialColors.primary,
                style = UI.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Visible
            )
        }
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.sort_20),
            contentDescription = "",
            tint = UI.materialColors.primary
        )
        // The menu is placed inside the clickable Row so it opens from the sort control, and
        // fields.current decides which radio button shows as selected.
        SortDropdownMenu(fields.options, state.value, { state.value = it }, onSortSelected,fields.current)
    }
}

/**
 * The radio button has a null onClick, so it only shows state; taps are handled by the enclosing
 * DropdownMenuItem.
 */
@Composable
private fun SortItem(label: String, selected: Boolean) {
    Row(
        modifier = Modifier
            .padding(vertical = UI.paddings.micro)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick = null,
            modifier = Modifier
                .padding(start = UI.paddings.extraSmall)
                .padding(UI.paddings.small)
        )
        Text(
            text = label,
            style = UI.typography.bodyLarge,
            modifier = Modifier.padding(end = UI.paddings.layout.screenEdgePortrait),
        )
    }
}

@Composable
private fun TitleView(
    modifier: Modifier,
    title: String
) {
    Text(
        modifier = modifier,
        text = title,
        style = MaterialTheme.typography.titleMedium,
        maxLines = 1
    )
}

/**
 * Mirrors FilterButtonContent but pads the end edge, so the sort control lines up with the right
 * screen edge.
 */
@Composable
private fun SortButtonContent(
    fields: SortFields?,
    onSortSelected: ((value: String) -> Job?)?,
    showLabel: Boolean = true
) {
    SortButton(
        modifier = Modifier
            .padding(end = UI.paddings.layout.screenEdgePortrait)
            .padding(vertical = UI.paddings.medium),
        showLabel = showLabel,
        fields = fields,
        onSortSelected = onSortSelected
    )
}

/**
 * An option is marked selected only when its value equals selectedValue, so with the default null
 * no option is marked.
 */
@Composable
private fun SortDropdownMenu(
    options: List<SortFields.Option>,
    expanded: Boolean,
    onExpandedChange: (value: Boolean) -> Unit,
    onSortSelected: ((value: String) -> Job?)?,
    selectedValue: String? = null,
) {
    // A tap outside or a back press closes the menu through the same callback that option clicks
    // use.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = {
            onExpandedChange(false)
        }
    ) {
        // A click first closes the menu and then passes option.value to onSortSelected; the
        // returned Job is not kept, and a null callback only closes the menu.
        options.forEach { option ->
            DropdownMenuItem(
                text = {
                    SortItem(
                        label = option.label, selected = selectedValue == option.value
                    )
                },
                onClick = {
                    onExpandedChange(false)
                    onSortSelected?.invoke(option.value)
                },
                contentPadding = PaddingValues(0.dp)
            )
            // Draws a divider between items but not after the last one, so three options give two
            // dividers; the check uses equality, so an earlier option equal to the last one also
            // gets no divider.
            if (option != options.last()) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = UI.paddings.extraSmall)
                )
            }
        }
    }
}
