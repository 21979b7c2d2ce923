/*
 * Builds preview-only sample content for book covers. TestCovers renders one BookCover per fake
 * book. flowRowSample wraps those covers in a FlowRow with 8dp gaps and at most four covers per
 * row. boxWithConstraintsSample measures the full available width and provides a LocalCoverSize
 * built from that width, so the covers in the nested FlowRow size themselves against it. Control
 * runs boxWithConstraintsSample, then boxWithConstraintsContent, flowRowSample, flowRowContent and
 * TestCovers.
 */
package com.pelrira.features.bookshelves.views.book_cover

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.features.bookshelves.views.book_cover.compositions.CoverSize
import com.pelrira.features.bookshelves.views.book_cover.compositions.LocalCoverSize
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDimension
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.UI

/**
 * Shared no-op slot passed as each cover's content, so the samples add nothing inside the covers.
 */
private val emptyContent: @Composable () -> Unit = {}
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_NO,
)

@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)

@Composable
private fun TestCovers() {
    // remember keeps the same twenty book objects across recompositions instead of rebuilding them
    // each time.
    val books = remember {
        // The empty list never passes takeIf, so the twenty generated books, numbered 1 to 20, are
        // always used.
        emptyList<ICoverBook>().takeIf { it.isNotEmpty() } ?: (1..20).map { i ->
            object : ICoverBook {
                override val title: String
                    get() = "Book $i"
                override val author: String
                    get() = "Author $i"
                override val isAudio: Boolean
                    get() = false
                override val imagePath: String?
                    get() = null
                override val bookId: String
                    get() = "book_$i"
                override val readPercentage: String
                    get() = "$i%"
                // Even-numbered books are marked new and odd-numbered ones downloaded, so the
                // previews show both states side by side.
                override val isNew: Boolean
                    get() = i % 2 == 0
                override val isPushed: Boolean
                    get() = true
                override val isDownloaded: Boolean
                    get() = i % 2 == 1
            }
        }
    }
    // map is used only to emit one BookCover per book; the resulting list is discarded.
    books.map {
        BookCover(
            modifier = Modifier,
            book = it,
            setDefaultCoverBack = null,
            content = emptyContent,
            enabled = true,
            seriesSticker = {}
        )
    }
}

private val flowRowContent: @Composable FlowRowScope.() -> Unit = {
    TestCovers()
}

private val flowRowSample: @Composable () -> Unit = {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        maxItemsInEachRow = 4,
        content = flowRowContent,
    )
}

/**
 * maxWidth comes from the enclosing BoxWithConstraints, so the cover size follows the measured
 * width; the table is read from the composition at this point.
 */
private val boxWithConstraintsContent: @Composable BoxWithConstraintsScope.() -> Unit = {
    val coverSize = CoverSize(
        dimension = FixedCoverWidth(
            width = CoverDimension.Default,
            params = CoverDisplayParams(
                width = maxWidth,
                minTileGap = UI.paddings.layout.contentGapPortrait,
                tilesCount = 0,
            ),
            table = LocalCoverTileMinWidthTable.current,
        ),
        paddingValues = true,
    )
    CompositionLocalProvider(
        LocalCoverSize provides coverSize,
    ) {
        // Called inside the provider so every BookCover in the flow row reads coverSize from
        // LocalCoverSize.
        flowRowSample()
    }
}

private val boxWithConstraintsSample: @Composable () -> Unit = {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth(),
        content = boxWithConstraintsContent
    )
}
