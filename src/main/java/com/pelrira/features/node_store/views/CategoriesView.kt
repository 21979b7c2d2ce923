package com.pelrira.features.node_store.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.resources.ui.theme.UI
import kotlin.math.max

@Composable
internal fun CategoriesView(
    list: List<ICategory>,
    onCategoryClick: (ICategory) -> Unit,
) {
    // Highest index of a chip that has been laid out in the (row-limited) flow
    val visibleCategoryIndex = remember { mutableIntStateOf(0) }
    // The map is rebuilt when the list changes. Duplicate categories map to their last index, so
    // the !! lookup below assumes list entries are distinct keys.
    val indexByCategory = remember(list) {
        mutableStateOf(list.mapIndexed { index, category -> category to index }.toMap())
    }
    val threeDotsState = remember { mutableStateOf(ThreeDotsState.None) }
    val threeDotsMaxItemsIndex = remember { mutableIntStateOf(0) }

    val maxItemPerRow = remember {
        derivedStateOf {
            // While collapsed, at most 3 rows of at most 3 chips are placed. ShowAll lifts both
            // limits so every chip is placed.
            if (threeDotsState.value == ThreeDotsState.ShowAll) Int.MAX_VALUE else 3
        }
    }

    Column {
        FlowRow(
            modifier = Modifier.padding(bottom = UI.paddings.layout.contentGapPortrait),
            horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            maxItemsInEachRow = maxItemPerRow.value,
            maxLines = maxItemPerRow.value,
        ) {
            list.forEach { category ->
                val index = indexByCategory.value[category]!!
                // Chips past the cut-off are hidden; the first hidden slot shows a "+N" chip instead
                if (threeDotsState.value == ThreeDotsState.NeedShow && index >= threeDotsMaxItemsIndex.intValue) {
                    if (index == threeDotsMaxItemsIndex.intValue) {
                        CategoryChip(
                            title = "+${list.size - index}",
                            onClick = { threeDotsState.value = ThreeDotsState.ShowAll },
                        )
                    }
                    // Chips past the cut-off are not emitted at all.
                    return@forEach
                }
                CategoryChip(
                    modifier =
                    if (threeDotsMaxItemsIndex.intValue == 0) {
                        // The highest laid-out index is only tracked during the first, uncut pass.
                        // After a cut-off is set, the modifier is dropped so the recorded value
                        // stays fixed.
                        Modifier.onGloballyPositioned {
                            visibleCategoryIndex.intValue =
                                max(visibleCategoryIndex.intValue, index)
                        }
                    } else Modifier,
                    title = category.name,
                    onClick = { onCategoryClick(category) },
                )
            }
        }

        Spacer(
            Modifier
                .fillMaxWidth()
                .height(UI.paddings.layout.contentGapPortrait)
                .then(
                    // Once laid out, collapse the list if not every chip fit
                    if (threeDotsMaxItemsIndex.intValue == 0) {
                        Modifier.onGloballyPositioned {
                            // Runs only while no cut-off is set, and only from None, so the
                            // collapse happens once. If every chip was reported laid out,
                            // visibleCategoryIndex reaches list.size - 1 and nothing changes.
                            if (
                                threeDotsState.value == ThreeDotsState.None &&
                                visibleCategoryIndex.intValue < list.size - 1
                            ) {
                                threeDotsState.value = ThreeDotsState.NeedShow
                                // The "+N" chip takes the slot of the last chip that was laid out,
                                // so it fits. For example, with 10 chips and indices 0..4 laid out,
                                // chips 4..9 are replaced by "+6".
                                threeDotsMaxItemsIndex.intValue = visibleCategoryIndex.intValue
                            }
                        }
                    } else Modifier,
                )

        )
    }
}
