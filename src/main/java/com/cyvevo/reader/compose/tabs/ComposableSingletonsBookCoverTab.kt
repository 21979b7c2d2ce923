/*
 * Holds the composable lambdas for the book cover tab: a width readout, two cover renderers, a
 * round slider thumb, a wrapping row of test covers and a root that shows BookCoverTab. Each
 * lambda is a field of one object, so every read returns the same instance.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.resources.ui.theme.views.book_cover.BookCover
import com.pelrira.resources.ui.theme.views.book_cover.TestCovers

internal object ComposableSingletonsBookCoverTabKt {
    /**
     * Reads maxWidth from the enclosing BoxWithConstraints and shows it as text, e.g. "Width:
     * 320.0.dp".
     */
    val lambda1819112494: @Composable BoxWithConstraintsScope.() -> Unit = {
        Text("Width: " + maxWidth)
    }

    /**
     * Draws only the item's cover; the modifier argument is ignored.
     */
    val lambda446649281: @Composable (Modifier, ICoverBook) -> Unit = { modifier, item ->
        BookCover(item)
    }

    /**
     * Ignores both the modifier and the book and emits nothing.
     */
    var `lambda_-837261886`: @Composable (Modifier, ICoverBook) -> Unit = { modifier, book ->
    }

    // Round slider thumb in the slider's thumb color
    var lambda_697791819: @Composable (SliderState) -> Unit = { it ->
        Box(
            Modifier
                .size(24.dp)
                .background(SliderDefaults.colors().thumbColor, CircleShape)
        )
    }

    /**
     * FlowRow wraps TestCovers onto new rows as space runs out, with 8 dp gaps between items and
     * between rows.
     */
    var lambda_692295759: @Composable () -> Unit = {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TestCovers()
        }
    }

    /**
     * Shows the whole BookCoverTab; it takes no parameters.
     */
    var lambda_1896727599: @Composable () -> Unit = {
        BookCoverTab()
    }
}
