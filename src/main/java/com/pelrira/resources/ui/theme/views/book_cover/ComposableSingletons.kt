/*
 * Composable lambdas are stored as fixed values, so each sample keeps the same function instance
 * across recompositions. `boxWithConstraintsSample` fills the width in a `BoxWithConstraints`. Its
 * content reads the measured `maxWidth` and the ambient tile min-width table to build a
 * `CoverSize`. That `CoverSize` is provided through `localCoverSize` to a `FlowRow` of test
 * covers. The flow row holds at most four per row, with 8 dp gaps both ways.
 */
package com.pelrira.resources.ui.theme.views.book_cover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.localCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.localCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams

@Suppress("ktlint:standard:function-naming")
object ComposableSingletons {

    /**
     * Nested objects only group the lambdas. Lambdas that reference each other must be declared
     * before their users, because object properties initialize top to bottom.
     */
    object BookCoverKt {

        /**
         * A shared no-op slot that callers in the same module can pass instead of a fresh empty
         * lambda.
         */
        @Suppress("ktlint:standard:property-naming")
        internal val emptyContent: @Composable () -> Unit = {}

        @Suppress("ktlint:standard:property-naming")
        private val flowRowContent: @Composable FlowRowScope.() -> Unit = {
            TestCovers()
        }

        @Suppress("ktlint:standard:property-naming")
        private val flowRowSample: @Composable () -> Unit = {
            FlowRow(
                maxItemsInEachRow = 4,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = flowRowContent,
            )
        }

        /**
         * `maxWidth` comes from the `BoxWithConstraints` scope, so `CoverSize` is rebuilt whenever
         * the available width changes. Every cover inside the flow row sees it through
         * `localCoverSize`.
         */
        @Suppress("ktlint:standard:property-naming")
        private val boxWithConstraintsContent: @Composable BoxWithConstraintsScope.() -> Unit = {
            // sets local size
            val coverSize = CoverSize(
                FixedCoverWidth(
                    CoverDimension.Default,
                    CoverDisplayParams(
                        maxWidth,
                        UI.paddings.layout.contentGapPortrait,
                    ),
                    localCoverTileMinWidthTable.current,
                ),
                true,
            )
            CompositionLocalProvider(
                value = localCoverSize provides coverSize,
                content = flowRowSample,
            )
        }

        @Suppress("ktlint:standard:property-naming")
        private val boxWithConstraintsSample: @Composable () -> Unit = {
            BoxWithConstraints(modifier = Modifier.fillMaxWidth(), content = boxWithConstraintsContent)
        }
    }
}
