/*
 * Renders a store categories block: an optional header with a see-all action, then up to ten
 * category chips in at most two rows inside a horizontally scrolling strip. When more than ten
 * categories arrive, an eleventh chip calls the same see-all callback as the header. Tapping a
 * chip passes its ICategory to onCategoryClick.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI
import kotlin.math.ceil

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CategoriesWidgetView(
    modifier: Modifier = Modifier,
    list: List<ICategory>?,
    onCategoryClick: (ICategory) -> Unit,
    title: String = stringResource(id = R.string.store_categories),
    showSeeAll: Boolean = true,
    onSeeAllClick: () -> Unit,
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The header, title included, appears only when showSeeAll is true.
        if (showSeeAll)
            LabelSecondaryIconView(
                title,
                R.drawable.arrow_forward_20,
                stringResource(R.string.store_widgets_see_all),
                onActionClick = { onSeeAllClick.invoke() })

        // A null or empty list renders nothing below the header, so the non-null assertion on the
        // next line cannot fail.
        if (list.isNullOrEmpty().not()) {
            val items = list!!.take(10)

            // Example: 14 categories give 11 chips and ceil(11 / 2.0) = 6 per row, so rows of 6
            // and 5. Exactly 10 give ceil(10 / 2.0) = 5, so rows of 5 and 5. Fewer items still
            // allow 5 per row.
            val rowsCount = 2.0
            // one extra slot for the "see all" chip when the list is truncated
            val itemsMaxInARow =
                ceil((if (list.size <= 10) 10 else 11) / rowsCount).toInt()
            // horizontalScroll gives the FlowRow unbounded width, so rows break only at
            // itemsMaxInARow and not at screen width, and the strip scrolls sideways when it is
            // wider than the screen.
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                Arrangement.Start,
                Alignment.Top
            ) {
                // maxLines = 2 together with itemsMaxInARow keeps every chip, including the
                // see-all chip, within two rows.
                FlowRow(
                    Modifier
                        .padding(vertical = UI.paddings.micro)
                        .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                    Arrangement.spacedBy(UI.paddings.extraSmall),
                    Arrangement.spacedBy(UI.paddings.micro*2),
                    maxItemsInEachRow = itemsMaxInARow,
                    maxLines = 2
                ) {
                    items.forEach { item ->
                        CategoryChip(
                            title = item.name,
                            onClick = { onCategoryClick.invoke(item) }
                        )
                    }
                    // The full list size, not the taken items, decides whether the trailing
                    // see-all chip is added.
                    if (list.size > 10) {
                        CategoryChip(
                            title = stringResource(R.string.store_widgets_see_all),
                            containerColor = UI.materialColors.onPrimary,
                            contentColor = UI.materialColors.primary,
                            onClick = { onSeeAllClick.invoke() }
                        )
                    }
                }
            }
        }
    }
}
