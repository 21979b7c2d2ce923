/*
 * Builds a tabbed preview of the theme tokens read from LocalStyles: paddings as a two-column
 * name/value grid, opacities as filled circles, border widths as outlined circles and corner
 * shapes as outlined squares. StylesTab keeps the selected tab in remembered state. The tab row
 * writes that state, and a when block below it swaps in the matching private tab composable. Each
 * tab reads its tokens from LocalStyles.current during composition. It passes each token to an
 * item composable, which stacks a centered Title over a centered sample Box.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.styles.LocalStyles

/**
 * Shows the theme styles, one tab per style group.
 */
@Composable
fun StylesTab() {
    // The state is held by remember, so the chosen tab survives recomposition and starts on
    // Padding each time StylesTab enters composition.
    val selectedTab = remember { mutableStateOf(TabType.Padding) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab row takes the enum ordinal as its selected index, and the tabs are emitted in
        // TabType.entries order, so tab index and ordinal stay aligned as long as both come from
        // entries.
        SecondaryScrollableTabRow(selectedTabIndex = selectedTab.value.ordinal) {
            TabType.entries.forEach { type ->
                Tab(
                    selected = selectedTab.value == type,
                    onClick = { selectedTab.value = type },
                    text = { Text(text = type.label) }
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(LocalStyles.current.paddings.medium),
            contentAlignment = Alignment.TopStart
        ) {
            // There is no else branch, so every TabType entry needs its own case here or that tab
            // shows no content.
            when (selectedTab.value) {
                TabType.Padding -> PaddingsTab()
                TabType.Opacity -> OpacityTab()
                TabType.Border -> BorderTab()
                TabType.Corners -> CornersTab()
            }
        }
    }
}

@Composable
private fun BorderTab() {
    val border = LocalStyles.current.border

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each call emits a Title and a sample straight into this Column, so the samples stack top
        // to bottom in the order written.
        BorderItem("Hairline", border.hairline)
        BorderItem("Thin", border.thin)
        BorderItem("Base", border.base)
        BorderItem("Solid", border.solid)
        BorderItem("Thick", border.thick)
        BorderItem("Massive", border.massive)
    }
}

@Composable
private fun CornersTab() {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both columns take half of the width still free when they are measured, and each lists a
        // different set of corner shapes.
        Column(
            modifier = Modifier.fillMaxWidth(0.5f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The cornerShape tokens are read inside each Column's scope, so each column's samples
            // come from the current LocalStyles value.
            val cornerShape = LocalStyles.current.cornerShape
            CornerItem("Sharp", cornerShape.sharp)
            CornerItem("Subtle", cornerShape.subtle)
            CornerItem("Soft", cornerShape.soft)
            CornerItem("Smooth", cornerShape.smooth)
            CornerItem("Fluent", cornerShape.fluent)
        }
        Column(
            modifier = Modifier.fillMaxWidth(0.5f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val cornerShape = LocalStyles.current.cornerShape
            CornerItem("Curved", cornerShape.curved)
            CornerItem("Circular", cornerShape.circular)
            CornerItem("Bulky", cornerShape.bulky)
            CornerItem("Bubble", cornerShape.bubble)
            CornerItem("Rounded", cornerShape.rounded)
        }
    }
}

@Composable
private fun CornerItem(
    name: String,
    shape: Shape
) {
    // CornerItem has no container of its own, so the Title and the Row become separate children of
    // the caller's Column.
    Title(name)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(60.dp)
                .border(LocalStyles.current.border.solid, MaterialTheme.colorScheme.primary, shape = shape)
        )
    }
}

@Composable
private fun OpacityTab() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each opacity token is applied as the alpha of the primary color in OpacityItem.
        val opacity = LocalStyles.current.opacity
        OpacityItem("Ghost", opacity.ghost)
        OpacityItem("Faint", opacity.faint)
        OpacityItem("Subtle", opacity.subtle)
        OpacityItem("Light", opacity.light)
        OpacityItem("Heavy", opacity.heavy)
        OpacityItem("Strong", opacity.strong)
        OpacityItem("Intense", opacity.intense)
        OpacityItem("Opaque", opacity.opaque)

    }
}

@Composable
private fun PaddingsTab() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val paddings = LocalStyles.current.paddings

        // Each inner list is one table row of name then value text. The value comes from
        // Dp.toString, which prints the number with a ".dp" suffix, so 8.dp shows as "8.0.dp".
        val paddingsList = listOf(
            listOf("Micro", paddings.micro.toString()),
            listOf("ExtraSmall", paddings.extraSmall.toString()),
            listOf("Small", paddings.small.toString()),
            listOf("Medium", paddings.medium.toString()),
            listOf("Large", paddings.large.toString()),
            listOf("ExtraLarge", paddings.extraLarge.toString()),
            listOf("Huge", paddings.huge.toString()),
            listOf("ExtraHuge", paddings.extraHuge.toString()),
            listOf("Gigantic", paddings.gigantic.toString())
        )
        // Two columns match the two strings in each inner list, so every name sits beside its
        // value.
        GridTable(paddingsList, 2)

        Title("Layout")

        val layout = paddings.layout

        val layoutList = listOf(
            listOf("ScreenEdgePortrait", layout.screenEdgePortrait.toString()),
            listOf("ContentGapPortrait", layout.contentGapPortrait.toString()),
            listOf("ScreenEdgeLandscape", layout.screenEdgeLandscape.toString()),
            listOf("ContentGapLandscape", layout.contentGapLandscape.toString())
        )
        // This second grid uses the same two-column layout for the nested layout paddings, under
        // the "Layout" title.
        GridTable(layoutList, 2)
    }
}

@Composable
private fun GridTable(
    list: List<List<String>>,
    columnsCnt: Int
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCnt),
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The nested lists are flattened row-major into single grid cells. The grid wraps every
        // columnsCnt cells, so a row lines up only when each inner list holds exactly columnsCnt
        // strings. With columnsCnt 2, "Micro" fills cell 0 and its value fills cell 1.
        for (item in list) {
            for ((index, value) in item.withIndex()) {
                item {
                    // The first string of each inner list is start-aligned and every later one is
                    // end-aligned, so names hug the left edge and values hug the right.
                    Text(text = value, textAlign = if (index == 0) TextAlign.Start else TextAlign.End, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

@Composable
private fun Title(
    name: String
) {
    // The title is centered across the full width, above the sample that its caller emits next.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = name)
    }
}

@Composable
private fun OpacityItem(
    name: String,
    alpha: Float
) {
    Title(name)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = alpha), CircleShape)
        )
    }
}

@Composable
private fun BorderItem(
    name: String,
    width: Dp
) {
    // The label carries the Dp value in its toString form, so a width of 1.dp reads "Thin
    // (1.0.dp)".
    Title(name + " (" + width.toString() + ")")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .border(width, MaterialTheme.colorScheme.primary, CircleShape)
        )
    }
}
