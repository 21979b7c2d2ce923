/*
 * Shows a horizontally scrolling row of product tiles whose cover size is derived from the width
 * actually available. BoxWithConstraints measures that width. It and the content gap become
 * CoverDisplayParams, which, with the table from LocalCoverTileMinWidthTable, build a
 * FixedCoverWidth. That width is provided to every ProductCardTile through LocalCoverSize. Spacers
 * at both ends of the row set the distance between the outer tiles and the screen edges.
 */
package com.pelrira.features.node_store.screens.main.widgets.views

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
import com.pelrira.features.node_store.views.prouct_card.ProductCardTile
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams

@Composable
fun BookSlider(books: List<IProductShort>) {
    BoxWithConstraints(
        modifier = Modifier
            .padding(bottom = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        propagateMinConstraints = false
    ) {
        // The gap is subtracted once per side. For example, a 360.dp maxWidth with a 16.dp gap
        // gives a totalWidth of 328.dp.
        val coverDisplayParams = CoverDisplayParams(
            totalWidth = maxWidth - UI.paddings.layout.contentGapPortrait * 2,
            spaceBetween = UI.paddings.layout.contentGapPortrait
        )
        val fixedCoverWidth = FixedCoverWidth(
            dimension = CoverDimension.Default,
            coverDisplayParams = coverDisplayParams,
            coverRowSize = LocalCoverTileMinWidthTable.current
        )

        CompositionLocalProvider(
            LocalCoverSize provides CoverSize(fixedCoverWidth)
        ) {
            // The row spacing reuses the same spaceBetween passed to CoverDisplayParams, so tiles
            // are laid out with the gap their width was computed for. Tiles of different heights
            // line up along their bottom edges.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(coverDisplayParams.spaceBetween),
                verticalAlignment = Alignment.Bottom
            ) {
                item {
                    // spacedBy also puts a gap between this spacer and the first tile, so the gap
                    // is taken off its size. For example, a 20.dp edge padding and a 16.dp gap
                    // give a 4.dp spacer, and the first tile starts 20.dp from the row's start.
                    Spacer(
                        modifier = Modifier
                            .size(UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween)
                    )
                }
                // With an empty list, the row holds only the two spacers. Each tile gets the same
                // fixed searchSessionId.
                items(books.size) { index ->
                    ProductCardTile(
                        product = books[index],
                        searchSessionId = "BookSlider",
                        fromHorizontalLazyRow = true
                    )
                }
                item {
                    // Mirrors the leading spacer, so the last tile ends one edge padding from the
                    // row's end once the gap before it is added.
                    Spacer(
                        modifier = Modifier
                            .size(UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween)
                    )
                }
            }
        }
    }
}
