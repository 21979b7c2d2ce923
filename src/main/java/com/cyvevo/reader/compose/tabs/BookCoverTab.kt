/*
 * Previews book-cover sizing with sample covers: BookCoverTab keeps the chosen tab, a multi-column
 * flag, a cover dimension and a spacing value in remembered state, and passes them as arguments to
 * one of three panes. ColumnsTab hands them to a Bookshelf with a doubled sample list. RowTab
 * works out a fixed cover width from the measured width, padding and gap, and SliderTab builds a
 * scale-based width from a slider. Both of these put the resulting CoverSize into LocalCoverSize
 * so that TestCovers picks it up through the composition rather than through parameters.
 */
package com.cyvevo.reader.compose.tabs

import android.util.Log
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.cyvevo.reader.R
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.Bookshelf
import com.pelrira.features.bookshelves.views.CheckBox
import com.pelrira.features.bookshelves.views.Orientation
import com.pelrira.features.bookshelves.views.RadioGroup
import com.pelrira.features.bookshelves.views.book_cover.TestCovers
import com.pelrira.features.bookshelves.views.book_cover.compositions.CoverSize
import com.pelrira.features.bookshelves.views.book_cover.compositions.LocalCoverSize
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.ScaleCoverWidth
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDimension
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.book_cover.testBookCoversList
import com.pelrira.resources.ui.theme.UI

@Composable
fun BookCoverTab() {
    var tabType by remember { mutableStateOf(CoverSizeTabType.Columns) }
    // Only the Row and Scale panes make the outer column scroll vertically; on the Columns pane
    // the column is not wrapped in a vertical scroll, and the bookshelf sits in a fillMaxSize box
    // below the controls.
    val rowFlingBehaviorModifier =
        if (tabType == CoverSizeTabType.Columns) Modifier else Modifier.verticalScroll(
            rememberScrollState()
        )

    Column(Modifier.then(rowFlingBehaviorModifier).fillMaxWidth()) {
        val screenConfiguration = LocalConfiguration.current
        val density = LocalDensity.current
        // Shows the configured screen width next to the width actually measured below, so the two
        // can be compared.
        Text("ScreenWidth: ${screenConfiguration.screenWidthDp.dp}")
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            Text("BoxWithConstraints: maxWidth: $maxWidth")
            Text("BoxWithConstraints: minHeight: $minHeight")
            // Converts the measured width to pixels with the current density; for example, 360.dp
            // at a density of 3 gives 1080 px.
            val densitypx = with(LocalDensity.current) { maxWidth.roundToPx() }
            Text("BoxWithConstraints: maxWidth: $densitypx .px")
        }

        // Starts as true and is passed to all three panes.
        var isMultiColumns by remember { mutableStateOf(true) }
        CheckBox("isMultiColumns", isMultiColumns) { isMultiColumns = it }
        // Starts at Small; only the Columns and Row panes use it.
        var coverDimension by remember { mutableStateOf(CoverDimension.Small) }
        // The positional lambdas set the selection, label each entry with toString() and return
        // true for every entry.
        RadioGroup(
            CoverDimension.entries.toList(), coverDimension,
            { coverDimension = it },
            Modifier,
            { it.toString() },
            { true },
            Orientation.Horizontal
        )

        // Held as a string because the radio options are strings; every option is numeric, so the
        // toInt() call for the Row pane cannot fail, and the default "10" becomes a gap of 10.
        var scale by remember { mutableStateOf("10") }
        RadioGroup(
            listOf("0", "5", "10", "15", "20", "25", "30", "50"), scale,
            { scale = it },
            Modifier.horizontalScroll(rememberScrollState()),
            Orientation.Horizontal
        )

        // The selected index is the enum ordinal, and the tabs are built in entries order, so
        // index and tab always match.
        SecondaryScrollableTabRow(tabType.ordinal) {
            CoverSizeTabType.entries.forEach { options ->
                Tab(tabType == options, onClick = { tabType = options }, text = { Text(options.label) })
            }
        }
        Box(Modifier.fillMaxSize()) {
            when (tabType) {
                CoverSizeTabType.Columns -> ColumnsTab(isMultiColumns, coverDimension)
                CoverSizeTabType.Row -> RowTab(isMultiColumns, coverDimension, scale.toInt())
                CoverSizeTabType.Scale -> SliderTab(isMultiColumns)
            }
        }
    }
}

@Composable
fun ColumnsTab(isMultiColumns: Boolean, coverDimension: CoverDimension) {
    // The sample list is concatenated with itself, so the shelf shows twice as many covers; the
    // header and footer lambdas draw nothing.
    Bookshelf.Compose(
        horizontalPadding = 0.dp,
        columns = isMultiColumns, coverDimension = coverDimension,
        header = { _, _ -> },
        footer = { _, _ -> },
        bookShelfState = SharedFlowUtils.Unique(testBookCoversList + testBookCoversList)
    )
}

@Composable
fun RowTab(isMultiColumns: Boolean, coverDimension: CoverDimension, spaceBetween: Int) {
    // maxWidth from these constraints is the space the fixed cover width is fitted into.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        Column {
            // The integer gap is passed positionally, and displayParameters.spaceBetween is read
            // back below as the Dp used for spacing and padding.
            val displayParameters = CoverDisplayParams(
                coverSpaceWidth = maxWidth,
                spacePadding = UI.paddings.layout.contentGapPortrait,
                spaceBetween
            )

            // The minimum tile widths come from a composition local, so this result depends on
            // what the surrounding tree provides.
            val coverWidth = FixedCoverWidth(
                coverDimension, displayParameters,
                tileMinWidthTable = LocalCoverTileMinWidthTable.current,
            )

            // Logs the computed width on every recomposition of this block.
            Log.d("RowTab", "coverWidth: ${coverWidth.calcWidth()}")
            CompositionLocalProvider(LocalCoverSize provides CoverSize(coverWidth, isMultiColumns)) {
                // The bottom padding equals the horizontal gap, so the space between the two rows
                // matches the space between covers.
                Row(
                    Modifier
                        .padding(bottom = displayParameters.spaceBetween)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(displayParameters.spaceBetween),
                    verticalAlignment = Alignment.Top
                ) {
                    TestCovers()
                }
                // The same covers are shown again in a second row with its own scroll state, so
                // the two rows scroll independently.
                Row(
                    Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(displayParameters.spaceBetween),
                    verticalAlignment = Alignment.Top
                ) {
                    TestCovers()
                }
            }

        }
    }
}

@Composable
fun SliderTab(isMultiColumns: Boolean) {
    val maxValue = integerResource(R.integer.thumb_scale_max)
    val defaultValue = integerResource(R.integer.thumb_scale_size_default)
    // Starts at the default resource value; it is not keyed, so the position survives
    // recompositions.
    var sliderPosition by remember { mutableFloatStateOf(defaultValue.toFloat()) }
    // Keyed on both inputs, so a new CoverSize is built whenever the flag or the slider value
    // changes.
    val coverSizeState = remember(isMultiColumns, sliderPosition) {
        mutableStateOf(CoverSize(ScaleCoverWidth(sliderPosition.toInt()), isMultiColumns))
    }

    Column(Modifier.fillMaxWidth()) {
        val sliderColors = SliderDefaults.colors()
        // Setting steps to maxValue - 1 gives one stop per integer: for a max of 10, the range
        // 0..10 has 9 inner steps and 11 stops, so toInt() above sees whole values. The empty
        // thumb lambda draws no thumb.
        Slider(
            value = sliderPosition,
            onValueChange = { sliderPosition = it },
            valueRange = 0f..maxValue.toFloat(),
            steps = maxValue - 1,
            // tick marks take the track colours so they blend in
            colors = sliderColors
                .copy(
                    activeTickColor = sliderColors.activeTrackColor,
                    inactiveTickColor = sliderColors.inactiveTrackColor
                ),
            thumb = {

            },
        )
        // Supplies the slider-derived size to the covers below, replacing any outer
        // LocalCoverSize.
        CompositionLocalProvider(
            LocalCoverSize provides coverSizeState.value
        ) {
            TestCovers()
        }
    }
}
