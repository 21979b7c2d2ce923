/*
 * Renders one row of a lazy multi-column page, where each entry of items is a chunk of up to
 * chunkSize cells. The class stands in for a composable item lambda, and invoke passes the scope,
 * row index, composer and changed flags on to the stored content lambda. Each row is padded, faded
 * by reading the shared alpha Animatable inside graphicsLayer, and optionally animated as a lazy
 * item. Cells are drawn through itemContent, and empty slots fill out short rows. Preview mode
 * sizes cells with fixed widths derived from ownerWidth instead of weights.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams

/**
 * Each index the lazy list passes in must point at a List<Any?> in items, because content casts
 * the entry to that type before laying out the row.
 */
internal class LazyMultiColumnPageItems(
    val items:  List<Any?>,
    val displayParams : CoverDisplayParams,
    val horizontalPadding : Dp,
    val contentMode : ContentMode,
    val alpha : Animatable<Float, AnimationVector1D>,
    val animationEnabled : Boolean,
    val chunkSize : Int,
    val isPreview :Boolean,
    val ownerWidth : Dp,
    val itemContent : @Composable (modifier : Modifier, item: Any?) -> Unit

    ) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // One row of the page: the items of the chunk at [index], padded up to chunkSize slots.
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val rowItems = items[index] as List<Any?>
        val arrangement = Arrangement.spacedBy(displayParams.spaceBetween)
        val modifier = Modifier
            .padding(top = topPadding(index))
            .padding(
                horizontal = horizontalPadding,
            )
            .padding(bottom = bottomPadding(contentMode))
            .graphicsLayer { this.alpha = this@LazyMultiColumnPageItems.alpha.value }
            .then(
                if (animationEnabled) {
                    // animateItem lets the lazy list animate this row's placement, appearance and
                    // removal.
                    Modifier.animateItem()
                } else {
                    Modifier
                },
            )

        Row(
            modifier = modifier,
            horizontalArrangement = arrangement,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Keys join row and column indices, so each cell's composition state is tied to its
            // grid position.
            rowItems.forEachIndexed { columnIndex, item ->
                key("$index-$columnIndex") {
                    if (isPreview) {
                        // For example, ownerWidth 360.dp, horizontalPadding 16.dp and chunkSize 3
                        // give each cell (360 - 32) / 3 ≈ 109.3.dp.
                        Box(modifier = Modifier.width((ownerWidth - horizontalPadding * 2) / chunkSize)) {
                            itemContent(Modifier, item)
                        }
                    } else {
                        // weight(1f) gives each cell an equal share of the width left after the
                        // padding and the spacedBy gaps.
                        itemContent(
                            Modifier.weight(1f),
                            item,
                        )
                    }
                }
            }

            // Empty slots keep the columns aligned when the last chunk is not full
            (rowItems.size until chunkSize).forEach {
                // chunkSize - rowItems.size slots are added here; for example, two items with
                // chunkSize 3 add one slot.
                if (isPreview) {
                    Box(modifier = Modifier.width((horizontalPadding * 2) / chunkSize)) {
                        Spacer(
                            modifier = Modifier,
                        )
                    }
                } else {
                    // This spacer has the same weight as a real cell, so a partial last row keeps
                    // its columns as wide as those of full rows.
                    Spacer(
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    // The composable lambda compiles to a Function4 taking the composer and the changed flags
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        (content as Function4<LazyItemScope, Int, Composer, Int, Unit>).invoke(scope, index, composer, changed)
    }
}
