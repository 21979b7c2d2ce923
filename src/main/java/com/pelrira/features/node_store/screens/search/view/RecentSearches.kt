/*
 * Shows a header row and then one tappable row for each recent search string. The header's clear
 * label calls onClear, and each row calls onSearch with its own string. Nothing here holds state:
 * the caller owns the list and both callbacks, so the rows change only when the caller recomposes
 * with new data. RecentSearch draws a single entry as a leading icon, one line of text and a
 * trailing icon.
 */
package com.pelrira.features.node_store.screens.search.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

@Composable
fun RecentSearches(
    modifier: Modifier = Modifier,
    searches: List<String>,
    onClear: () -> Unit,
    onSearch: (String) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header and every entry use this one padding modifier, so the header title and each
        // entry's leading icon start at the same screen-edge inset.
        val paddingModifier = Modifier.padding(
            horizontal = UI.paddings.layout.screenEdgePortrait,
            vertical = UI.paddings.small
        )

        Row(
            modifier = paddingModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(string.search_recent_searches),
                modifier = Modifier.weight(1F),
                color = UI.materialColors.onSurface,
                style = UI.typography.titleMedium
            )
            Text(
                text = stringResource(string.search_recent_searches_clear),
                modifier = Modifier.clickable { onClear() },
                color = UI.materialColors.secondary,
                style = UI.typography.labelLarge
            )
        }

        // An empty list leaves only the header. Duplicate strings become separate rows that send
        // the same value.
        searches.forEach { search ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                RecentSearch(
                    modifier = Modifier
                        .clickable { onSearch(search) }
                        .then(paddingModifier),
                    search = search
                )

                // A divider follows every entry, including the last one.
                HorizontalDivider(
                    modifier = Modifier.height(1.dp),
                    color = UI.materialColors.outlineVariant
                )
            }
        }
    }
}

@Composable
fun RecentSearch(modifier: Modifier = Modifier, search: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(drawable.search_20),
            contentDescription = search,
            modifier = Modifier.size(20.dp),
            tint = UI.materialColors.onSurfaceVariant
        )
        // Weight 1F gives the text the space between the two icons. Longer strings are cut at one
        // line with no ellipsis.
        Text(
            text = search,
            modifier = Modifier
                .weight(1F)
                .padding(horizontal = UI.paddings.small),
            color = UI.materialColors.onSurface,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = UI.typography.bodyLarge
        )
        // This icon has no click handler of its own. Taps on it reach the row's clickable modifier
        // set by the caller.
        Icon(
            imageVector = ImageVector.vectorResource(drawable.fill_field_20),
            contentDescription = stringResource(string.search_action_search),
            modifier = Modifier.size(20.dp),
            tint = UI.materialColors.onSurfaceVariant
        )
    }
}
