/*
 * Draws a toolbar row for a product list. The left slot holds a title or a filter button, the
 * middle holds a tile/list switch, and the right holds a sort button with its dropdown.
 * FilterSortPanel only lays out the three slots and passes callbacks down. FilterButton and
 * SortButton each collect their own StateFlow, so they redraw whenever new data arrives. Picking a
 * sort option closes the menu and hands the option's value to onSortChanged, while the switch
 * turns its position into a ContentMode for onContentModeChanged.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.foundation.background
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.calcSelectedCount
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.views.IconSwitch
import com.pelrira.features.node_store.views.IconWithBadge
import com.pelrira.features.node_store.views.Position
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.tools.ComposeUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

/**
 * onFilterClick and onSortChanged may both be null. A null onFilterClick makes the filter tap do
 * nothing, and a null onSortChanged makes picking a sort option only close the menu.
 */
@Composable
fun FilterSortPanel(
    modifier: Modifier = Modifier,
    filtersFlow: StateFlow<SharedFlowUtils.Unique<*>>,
    sortFieldsFlow: StateFlow<SortFields?>,
    onFilterClick: (() -> Unit)? = {},
    onSortChanged: ((String) -> Job)?,
    title: String = "",
    contentMode: ContentMode,
    onContentModeChanged: (ContentMode) -> Unit,
) {
    Row(
        modifier.fillMaxWidth().padding(vertical = UI.paddings.micro),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both side boxes use weight 1f, so they split the leftover width equally and the switch
        // in the middle stays centred whatever they contain.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // clickable comes before the padding modifiers, so the tap area also covers the
            // padding around the filter button.
            @Composable
            fun FilterButtonContent(
                onFilterClick: (() -> Unit)?,
                flow: StateFlow<SharedFlowUtils.Unique<*>>,
                withLabel: Boolean
            ) {
                FilterButton(
                    modifier = Modifier
                        .then(Modifier.clickable { onFilterClick?.invoke() })
                        .then(Modifier.padding(start = UI.paddings.layout.screenEdgePortrait))
                        .then(Modifier.padding(vertical = UI.paddings.medium)),
                    withLabel,
                    flow
                )
            }

            // A non-empty title takes the place of the filter button, so onFilterClick and
            // filtersFlow are not used in that case; the default empty title shows the filter
            // button.
            if (title.isNotEmpty()) {
                TitleView(
                    modifier = Modifier
                        .padding(start = UI.paddings.layout.screenEdgePortrait)
                        .padding(vertical = UI.paddings.medium),
                    title = title
                )
            } else {
                // The full and compact variants differ only in withLabel: the full one shows the
                // text label next to the icon, the compact one shows the icon alone.
                ComposeUtils.ContentByWidth(
                    full = {
                        FilterButtonContent(onFilterClick, filtersFlow, true)
                    },
                    compact = {
                        FilterButtonContent(onFilterClick, filtersFlow, false)
                    }
                )
            }
        }

        Box(contentAlignment = Alignment.Center) {
            // The position is worked out from contentMode on every recomposition, so the caller's
            // contentMode decides which icon is marked as selected.
            IconSwitch(
                modifier = Modifier
                    .padding(horizontal = UI.paddings.small)
                    .background(UI.materialColors.background),
                firstIconRes = R.drawable.tile_view_20,
                secondIconRes = R.drawable.list_view_20,
                position = if (contentMode.tileModeActive()) Position.FIRST else Position.SECOND
            ) {
                // FIRST is the tile icon and maps to ContentMode.Tile; any other position maps to
                // ContentMode.List.
                if (it == Position.FIRST) {
                    onContentModeChanged(ContentMode.Tile)
                } else {
                    onContentModeChanged(ContentMode.List)
                }
            }
        }

        // Unlike the filter slot, no title can replace this slot, and the click handling lives
        // inside SortButton, which opens its own menu.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            @Composable
            fun SortButtonContent(
                flow: StateFlow<SortFields?>,
                onSortChanged: ((String) -> Job)?,
                withLabel: Boolean
            ) {
                SortButton(
                    modifier = Modifier
                        .padding(end = UI.paddings.layout.screenEdgePortrait)
                        .padding(vertical = UI.paddings.medium),
                    withLabel,
                    flow,
                    onSortChanged
                )
            }

            ComposeUtils.ContentByWidth(
                full = {
                    SortButtonContent(sortFieldsFlow, onSortChanged, true)
                },
                compact = {
                    SortButtonContent(sortFieldsFlow, onSortChanged, false)
                }
            )
        }
    }
}

@Composable
private fun FilterButton(
    modifier: Modifier,
    withLabel: Boolean,
    flow: StateFlow<SharedFlowUtils.Unique<*>>
) {
    // collectAsState turns the flow into Compose state, so each new emission recomposes the
    // button.
    val stateList by flow.collectAsState()
    // The Unique payload is cast to a list, so filtersFlow must carry a List as its data.
    val items = stateList.data as List<*>
    // An empty filter list draws nothing at all, not even the icon.
    if (items.isEmpty()) return
    // derivedStateOf reads stateList inside its block, so the count is worked out again only when
    // the collected value changes, and remember keeps it between recompositions.
    val selectedCount by remember { derivedStateOf { (stateList.data as List<*>).calcSelectedCount() } }
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (withLabel) {
            Text(
                text = stringResource(R.string.store_product_filter),
                modifier = Modifier.padding(end = UI.paddings.extraSmall),
                color = UI.materialColors.primary,
                style = UI.typography.titleMedium,
                overflow = TextOverflow.Visible,
                maxLines = 1
            )
        }
        IconWithBadge(
            icon = ImageVector.vectorResource(R.drawable.filter_20),
            count = if (selectedCount > 0) selectedCount else null
        )
    }
}

@Composable
private fun SortButton(
    modifier: Modifier,
    withLabel: Boolean,
    flow: StateFlow<SortFields?>,
    onSortChanged: ((String) -> Job)?,
) {
    // Whether the menu is open is kept only inside this button and starts as closed.
    var expanded by remember { mutableStateOf(false) }
    // While the flow holds null, the sort button and its menu are not drawn at all.
    val sortFields = flow.collectAsState().value ?: return
    Row(
        modifier = modifier.fillMaxWidth().then(Modifier.clickable { expanded = true }),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (withLabel) {
            Text(
                text = stringResource(R.string.store_product_sort),
                modifier = Modifier.padding(end = UI.paddings.extraSmall),
                color = UI.materialColors.primary,
                style = UI.typography.titleMedium,
                overflow = TextOverflow.Visible,
                maxLines = 1
            )
        }
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.sort20),
            contentDescription = "",
            modifier = Modifier,
            tint = UI.materialColors.primary
        )
        // The menu is placed inside the clickable row, so it opens positioned against that row.
        SortDropdownMenu(
            list = sortFields.options,
            expanded = expanded,
            onExpandedChange = { expanded = it },
            onSortSelected = onSortChanged,
            current = sortFields.current
        )
    }
}

/**
 * Shows the panel title on a single line in the theme's titleMedium style.
 */
@Composable
private fun TitleView(
    modifier: Modifier,
    title: String
) {
    Text(
        text = title,
        modifier = modifier,
        maxLines = 1,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Shows one radio-style item per option. current is compared with each option's value to mark the
 * active one, so a null or unmatched current leaves every item unmarked.
 */
@Composable
private fun SortDropdownMenu(
    list: List<SortFields.Option>,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSortSelected: ((String) -> Job)?,
    current: String? = null
) {
    @Composable
    fun SortItem(label: String, selected: Boolean) {
        Row(
            modifier = Modifier
                .padding(vertical = UI.paddings.micro)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With onClick set to null the radio button only shows its state, and taps are handled
            // by the surrounding DropdownMenuItem.
            RadioButton(
                selected = selected,
                onClick = null,
                modifier = Modifier
                    .padding(start = UI.paddings.extraSmall)
                    .padding(UI.paddings.small)
            )
            Text(
                text = label,
                modifier = Modifier.padding(end = UI.paddings.layout.screenEdgePortrait),
                style = UI.typography.bodyLarge
            )
        }
    }

    // A dismiss request, such as a tap outside the menu, reports false through onExpandedChange so
    // the parent's expanded state closes the menu.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onExpandedChange(false) },
    ) {
        list.forEach { item ->
            DropdownMenuItem(
                text = {
                    SortItem(item.label, item.value == current)
                },
                onClick = {
                    onExpandedChange(false)
                    onSortSelected?.invoke(item.value)
                },
                contentPadding = PaddingValues(0.dp)
            )
            // Dividers go only between items; for example, three options get two dividers. The
            // check uses equality, so an option equal to the last one also gets no divider.
            if (item != list.last()) {
                HorizontalDivider(modifier = Modifier.padding(vertical = UI.paddings.extraSmall))
            }
        }
    }
}
