/*
 * Lays out a horizontally scrolling row of product tiles whose cover width is fitted to the space
 * this slider gets. BoxWithConstraints measures that width, CoverDisplayParams and FixedCoverWidth
 * turn it into one cover width, and CompositionLocalProvider hands that size to each
 * ProductCardTile in the LazyRow.
 */
package com.pelrira.features.node_store.views.widgets.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.node_store.views.prouct_card.ProductCardTile
import com.pelrira.resources.ui.theme.UI

@Composable
fun BookSlider(books: List<IProductShort>) {
    BoxWithConstraints(
        Modifier
            .padding(bottom = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth()
    ) {
        // The content gap is subtracted twice, once for each side, so only the width left between
        // the two gaps is passed on.
        val coverDisplayParams = CoverDisplayParams(
            parentWidth = maxWidth - UI.paddings.layout.contentGapPortrait * 2,
            spaceBetween = UI.paddings.layout.contentGapPortrait
        )
        // The cover width comes from the default dimension, the width and gap above, and the
        // minimum-width table read from the composition local.
        val coverWidth = FixedCoverWidth(
            CoverDimension.Default,
            coverDisplayParams,
            LocalCoverTileMinWidthTable.current
        )
        val coverSize = CoverSize(coverWidth)
        // Every ProductCardTile below reads its size from LocalCoverSize, so all tiles share this
        // width.
        CompositionLocalProvider(LocalCoverSize provides coverSize) {
            // Tiles of differing heights line up along their bottom edge.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(coverDisplayParams.spaceBetween),
                verticalAlignment = Alignment.Bottom,
            ) {
                // spacedBy also adds a gap after this spacer, so its size is the edge padding
                // minus that gap. With an edge of 16dp and a gap of 8dp, the spacer is 8dp and the
                // first tile starts 16dp in.
                item {
                    Spacer(
                        Modifier.size(
                            UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween
                        )
                    )
                }
                items(books.size) {
                    ProductCardTile(books[it], "BookSlider", true)
                }
                // Mirrors the leading spacer so the last tile ends the same distance from the
                // edge.
                item {
                    Spacer(
                        Modifier.size(
                            UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween
                        )
                    )
                }
            }
        }
    }
}
