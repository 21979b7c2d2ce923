/*
 * Keeps the composable lambdas for the book cover and dialogs tabs as stored values, so each one
 * is built once and handed over by reference as a slot. Book cover slots show the width
 * constraint, draw or skip a cover per book, draw a round slider thumb and lay out test covers in
 * a wrapping row. Dialog slots give a button label and wrap the dialogs tab in a scaffold.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.features.bookshelves.views.book_cover.BookCover
import com.pelrira.features.bookshelves.views.book_cover.TestCovers

internal object ComposableSingletons {
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
    internal object BookCoverTabKt {
        /**
         * maxWidth comes from the BoxWithConstraintsScope receiver, so the label shows the maximum
         * width constraint the enclosing box measured, in dp.
         */
        internal val widthText: @Composable BoxWithConstraintsScope.() -> Unit = @Composable {
            Text("Width: $maxWidth")
        }
        /**
         * The Modifier argument is ignored, so the cover is drawn with BookCover's own default
         * modifier and not with any layout the caller passes.
         */
        internal val bookCoverItem: @Composable (Modifier, ICoverBook) -> Unit = @Composable { _, item ->
            BookCover(item)
        }
        // Renders nothing for the given book
        internal val emptyItem: @Composable (Modifier, ICoverBook) -> Unit = @Composable { _, _ ->
        }
        internal val sliderThumb: @Composable (SliderState) -> Unit = @Composable {
            // Draws a 24dp circle filled with the thumb colour from the default slider colours.
            Box(Modifier.size(24.dp).background(SliderDefaults.colors().thumbColor, CircleShape))
        }
        private val testCoversRowContent: @Composable FlowRowScope.() -> Unit = @Composable {
            TestCovers()
        }
        /**
         * FlowRow wraps the test covers onto new lines when the width runs out, with 8dp gaps
         * between items and between rows.
         */
        internal val testCoversFlowRow: @Composable () -> Unit = @Composable {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = testCoversRowContent
            )
        }
        private val bookCoverTabPreview: @Composable () -> Unit = @Composable {
            BookCoverTab()
        }
    }
    internal object DialogsTabKt {
        internal val showDialogButtonLabel: @Composable RowScope.() -> Unit = @Composable {
            Text("Show Dialog")
        }
        /**
         * The Box applies the scaffold's inner padding, so the tab's content is not drawn under
         * the scaffold's bars.
         */
        private val dialogsTabScaffoldContent: @Composable (PaddingValues) -> Unit = @Composable { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                DialogsTab()
            }
        }
        private val dialogsTabPreview: @Composable () -> Unit = @Composable {
            Scaffold(content = dialogsTabScaffoldContent)
        }
    }
}
