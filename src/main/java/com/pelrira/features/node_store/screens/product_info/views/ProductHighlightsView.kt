/*
 * Renders a product's primary attributes as a titled group of cards laid out in balanced columns.
 * ProductHighlightsView collects the attributes, draws a heading and passes one HighlightCard per
 * attribute to HighlightsColumns, which is a custom Layout. HighlightsColumns asks the remembered
 * calculator for a column count and for an assignment of item indices to columns. It bases that
 * assignment on each item's intrinsic height at the resulting column width. It then measures
 * stacked columns before lone items, so a lone item can be stretched to the height of the tallest
 * stack. HighlightCard shows an icon looked up by attribute code in PRIMARY_ATTRIBUTES_ICONS, plus
 * the label and description texts, all merged into one accessibility node.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductAttribute
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.findPrimaryAttrs
import com.pelrira.features.node_store.screens.product_info.views.tools.ProductHighlightsCalculator
import com.pelrira.features.node_store.screens.product_info.views.tools.rememberProductHighlightsCalculator
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.R as UiR
import com.pelrira.resources.ui.theme.UI

import kotlin.math.max

@Composable
fun ProductHighlightsView(
    modifier: Modifier = Modifier,
    product: IProductShort,
) {
    val primaryAttrs = product.attributes.findPrimaryAttrs()
    // With no primary attributes nothing is emitted at all, not even the bordered frame or the
    // heading.
    if (primaryAttrs.isEmpty()) return
    Column(
        modifier = modifier
            .border(BorderStroke(UI.styles.border.hairline, UI.materialColors.outlineVariant))
            .fillMaxWidth()
            .background(UI.materialColors.surfaceContainerLow)
            .padding(vertical = UI.paddings.large),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        // Marked as a heading so screen readers can jump to this section.
        Text(
            modifier = Modifier
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .semantics { heading() },
            text = stringResource(R.string.product_attributes_highlights),
            color = UI.materialColors.onSurface,
            style = UI.typography.titleMedium,
        )

        // Columns are kept between 120dp and 350dp; because the horizontal padding comes after
        // fillMaxWidth, the Layout's maxWidth is the full width minus both edge paddings.
        HighlightsColumns(
            minColumnWidth = 120.dp,
            maxColumnWidth = 350.dp,
            spacing = UI.paddings.small,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = UI.paddings.small)
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
        ) {
            primaryAttrs.forEach { HighlightCard(it) }
        }
    }
}

@Composable
private fun HighlightCard(attribute: IProductAttribute) {
    Column(
        modifier = Modifier
            .border(
                BorderStroke(
                    width = UI.styles.border.solid,
                    color = UI.materialColors.outlineVariant,
                ),
                shape = UI.cornerShape.fluent,
            )
            .padding(UI.paddings.small)
            .semantics(mergeDescendants = true) {
                // mergeDescendants turns the whole card into one accessibility node whose
                // description is the label plus a colon, then a space and the value, e.g.
                // "Battery: 2000 mAh".
                contentDescription =
                    listOfNotNull(attribute.label + ":", attribute.value)
                        .joinToString(" ")
            },
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        HighlightIcon(attribute.code)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.widthIn(max = 200.dp),
                text = attribute.label,
                color = UI.materialColors.onSurface,
                style = UI.typography.bodyMedium,
            )

            Text(
                modifier = Modifier.widthIn(max = 300.dp),
                text = if (attribute.code == "e_book_formats") {
                    // For e-book formats the value is shown as a count of entries split on commas
                    // or semicolons, so "EPUB, PDF; MOBI" displays 3; every other code shows
                    // descriptionMain.
                    attribute.value.split(',', ';').size.toString()
                } else attribute.descriptionMain,
                color = UI.materialColors.onSurfaceVariant,
                style = UI.typography.titleMedium,
            )
            val descriptionSecondary = attribute.descriptionSecondary
            // The secondary line is suppressed for e_book_formats, so that card shows only the
            // count above.
            if (descriptionSecondary != null && attribute.code != "e_book_formats") {
                Text(
                    modifier = Modifier.widthIn(max = 300.dp),
                    text = descriptionSecondary,
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
private fun HighlightIcon(code: String) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                color = UI.materialColors.tertiary,
                shape = UI.cornerShape.rounded,
            ),
        contentAlignment = Alignment.Center
    ) {
        // Codes missing from PRIMARY_ATTRIBUTES_ICONS leave the 40dp tinted box empty; the icon
        // has no content description because the card's merged description already covers it.
        PRIMARY_ATTRIBUTES_ICONS[code]?.let {
            Icon(
                modifier = Modifier.size(24.dp),
                imageVector = ImageVector.vectorResource(it),
                contentDescription = null,
                tint = UI.materialColors.onTertiary,
            )
        }
    }
}

@Composable
private fun HighlightsColumns(
    minColumnWidth: Dp,
    maxColumnWidth: Dp,
    spacing: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val calculator = rememberProductHighlightsCalculator()
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = remember(
            minColumnWidth,
            maxColumnWidth,
            spacing,
            calculator
        ) {
            // The policy is rebuilt only when a dimension or the calculator changes;
            // calculator.value is read inside measure, so each pass sees its current value.
            object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints,
                ): MeasureResult {
                    val spacingPx = spacing.roundToPx()

                    // The item count is passed as maxColumns; the count returned here fixes the
                    // column width used for the intrinsic heights below.
                    val columns = calculator.value.calcColumns(
                            width = constraints.maxWidth,
                            minWidth = minColumnWidth.roundToPx(),
                            itemWidth = maxColumnWidth.roundToPx(),
                            spacing = spacingPx,
                            maxColumns = measurables.size,
                        )

                    // Distribute items into columns. If the result has a different
                    // column count, redo it with heights measured at that count's width.
                    var cols = calculator.value.arrangeColumns(
                        heights = heightsAt(
                            measurables,
                            widthFor(constraints, spacingPx, columns)
                        ),
                        columns = columns,
                        spacing = spacingPx,
                    )
                    // The retry still requests the original count, but with heights taken at the
                    // width of the count actually returned; an empty retry falls back to the first
                    // arrangement, and a retry that changes the count again is kept as is.
                    if (cols.isNotEmpty() && cols.size != columns) {
                        cols = calculator.value.arrangeColumns(
                            heights = heightsAt(
                                measurables,
                                widthFor(constraints, spacingPx, cols.size)
                            ),
                            columns = columns,
                            spacing = spacingPx,
                        ).takeIf { it.isNotEmpty() } ?: cols
                    }
                    // max(…, 1) keeps widthFor from dividing by zero when no columns come back;
                    // every item is measured at this one width.
                    val itemWidth = widthFor(constraints, spacingPx, max(cols.size, 1))

                    // Measure items: items in multi-item columns at a fixed width;
                    // lone items get that width and at least the tallest such column's height.
                    val placeables = arrayOfNulls<Placeable>(measurables.size)
                    // Stacked columns are measured first so that rowHeight, the tallest stack
                    // including inner spacing, is known before lone items; e.g. stacked heights
                    // 100 and 80 with 16px spacing give 196.
                    var rowHeight = 0
                    cols.filter { it.size > 1 }.forEach { column ->
                        column.forEach { index ->
                            placeables[index] =
                                measurables[index].measure(Constraints.fixedWidth(itemWidth))
                        }
                        rowHeight = max(
                            rowHeight,
                            column.sumOf { placeables[it]!!.height } + spacingPx * (column.size - 1),
                        )
                    }
                    cols.filter { it.size == 1 }.forEach { column ->
                        val index = column.single()
                        // A lone item gets the fixed column width and rowHeight as its minimum
                        // height, so it grows to match the tallest stack but may still end up
                        // taller.
                        placeables[index] = measurables[index].measure(
                            Constraints(
                                minWidth = itemWidth,
                                maxWidth = itemWidth,
                                minHeight = rowHeight,
                            )
                        )
                    }

                    val positions = mutableListOf<Triple<Placeable, Int, Int>>()
                    var totalHeight = 0
                    // Each column starts at y = 0 and x steps by column width plus spacing, so
                    // with itemWidth 322 and spacing 16 the third column starts at x = 676.
                    cols.forEachIndexed { column, indices ->
                        var y = 0
                        indices.forEach { index ->
                            val placeable = placeables[index]!!
                            positions += Triple(placeable, column * (itemWidth + spacingPx), y)
                            y += placeable.height + spacingPx
                        }
                        // Subtracting spacingPx drops the gap added after a column's last item; an
                        // empty column yields a negative value, which max ignores.
                        totalHeight = max(totalHeight, y - spacingPx)
                    }

                    // The layout always takes the full available width; its height is the tallest
                    // column clamped into the incoming constraints.
                    return layout(
                        width = constraints.maxWidth,
                        height = totalHeight.coerceIn(constraints.minHeight, constraints.maxHeight),
                    ) {
                        // placeRelative mirrors x in right-to-left layouts, so column 0 sits at
                        // the start edge.
                        positions.forEach { (placeable, x, y) -> placeable.placeRelative(x, y) }
                    }
                }

                /**
                 * Splits maxWidth minus the gaps between columns evenly, flooring by integer
                 * division: 1000px with 16px spacing and 3 columns gives (1000 - 32) / 3 = 322;
                 * the result is clamped to 0 when the gaps exceed the width.
                 */
                private fun widthFor(
                    constraints: Constraints,
                    spacingPx: Int,
                    columns: Int,
                ) = ((constraints.maxWidth - spacingPx * (columns - 1)) / columns)
                    .coerceAtLeast(0)

                /**
                 * Intrinsic heights let the columns be balanced before real measurement, since a
                 * Compose child may be measured only once per measure pass.
                 */
                private fun heightsAt(measurables: List<Measurable>, width: Int) = measurables
                    .map { it.maxIntrinsicHeight(width) }
            }
        }
    )
}

/**
 * Maps attribute codes to icon drawables by exact string match; a code not listed here gets no
 * icon.
 */
private val PRIMARY_ATTRIBUTES_ICONS = mapOf(
    "screen_size" to UiR.drawable.screen_size,
    "display" to UiR.drawable.technology,
    "e_book_formats" to UiR.drawable.format,
    "battery" to UiR.drawable.capacity,
    "colour_depth" to UiR.drawable.color_depth,
    "usb_output" to UiR.drawable.cable,
)
