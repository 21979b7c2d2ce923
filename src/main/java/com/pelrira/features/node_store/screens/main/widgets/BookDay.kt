/*
 * Draws a tappable "book of the day" card: an uppercased widget title, then a row with the book
 * cover on the left and the title, authors, description and price on the right. BoxWithConstraints
 * measures the available width and derives a cover width, and CompositionLocalProvider exposes the
 * result as LocalCoverSize to everything inside the card. The text column is sized to the cover's
 * measured pixel height, which is read back after layout through onGloballyPositioned.
 * maxDescLines caps the description's line count by device type and by whether the product is
 * audio, and a tap anywhere on the surface runs OpenProductUseCase for the product.
 */
package com.pelrira.features.node_store.screens.main.widgets

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.node_store.screens.main.widgets.tools.WidgetShape
import com.pelrira.features.node_store.screens.main.widgets.views.WidgetTitleLine
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.price.PriceView
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

@Composable
fun BookDayWidget(
    modifier: Modifier = Modifier,
    productShort: IProductShort,
    widgetTitle: String,
    bookTitle: String,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The parent width excludes both screen edges. For example, a maxWidth of 360.dp with a
        // 16.dp edge padding gives 328.dp, and that value is combined with the gap and the
        // min-width table from LocalCoverTileMinWidthTable.
        val bookWidth = FixedCoverWidth(
            CoverDimension.Default,
            CoverDisplayParams(
                parentWidth = this.maxWidth - UI.paddings.layout.screenEdgePortrait * 2,
                spaceBetween = UI.paddings.layout.contentGapPortrait,
            ),
            LocalCoverTileMinWidthTable.current
        )

        val coverSize = CoverSize(bookWidth)
        // A use case is created for productShort on each pass through this block, and it is
        // executed only from the Surface's onClick.
        val openProductUseCase = OpenProductUseCase.create(product = productShort)

        // Only composables inside this block, including BookCover, see coverSize through
        // LocalCoverSize.
        CompositionLocalProvider(LocalCoverSize provides coverSize) {

            val mainModifier = modifier
                .fillMaxWidth()
                .padding(bottom = UI.paddings.layout.contentGapPortrait)
            // The card shape is chosen from the current configuration, so it can change when the
            // configuration changes.
            val shape = WidgetShape.fromOrientation(configuration)
            Surface(
                modifier = mainModifier,
                shape = shape,
                color = UI.materialColors.tertiaryContainer,
                onClick = { openProductUseCase.execute() }
            ) {
                Column(
                    modifier = Modifier.padding(
                        start = UI.styles.paddings.layout.screenEdgePortrait,
                        end = UI.styles.paddings.layout.screenEdgePortrait,
                        bottom = UI.styles.paddings.large
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start

                ) {
                    WidgetTitleLine(title = widgetTitle.uppercase())
                    // Holds the cover's height in pixels. It starts at 0, so on the first frame
                    // the text column is 0 high; the onGloballyPositioned write below then
                    // triggers recomposition with the real height.
                    val bookCoverHeight = remember { mutableIntStateOf(0) }
                    // IntrinsicSize.Max lets the row take the height of its tallest child instead
                    // of an unbounded one.
                    Row(
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .padding(top = UI.styles.paddings.layout.contentGapPortrait),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The text column takes the rendered height of the cover
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier.onGloballyPositioned {
                                // size.height is in pixels, which is why it must be converted with
                                // LocalDensity before it is used as a height.
                                bookCoverHeight.intValue = it.size.height
                            }
                        ) {
                            BookCover(productShort.toCoverBook())
                        }
                        Spacer(modifier = Modifier.width(UI.styles.paddings.layout.contentGapPortrait))

                        // remember has no keys here, so the line count is computed on first
                        // composition and kept across recompositions of this widget.
                        val textMaxLines = remember { mutableIntStateOf(maxDescLines(productShort, context)) }

                        Box(
                            contentAlignment = Alignment.TopStart
                        ) {
                            Column(
                                modifier = Modifier.height(
                                    height = with(LocalDensity.current) {
                                        // Converts the stored pixel height to dp. For example, 300
                                        // px at density 2.0 gives 150.dp, so the text column ends
                                        // exactly where the cover ends.
                                        bookCoverHeight.intValue.toDp()
                                    }
                                ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // A missing descriptionHtml becomes an empty AnnotatedString, so
                                // the Text below always receives a value.
                                val description = productShort.descriptionHtml?.htmlInText()
                                ?: AnnotatedString("")
                                // The title is limited to two lines and clipped rather than
                                // ellipsized.
                                Text(
                                    text = bookTitle,
                                    color = UI.materialColors.onSurface,
                                    style = UI.typography.titleLarge,
                                    overflow = TextOverflow.Clip,
                                    maxLines = 2
                                )
                                // All author names are joined with ", " on a single line. An empty
                                // authors list yields an empty line of text.
                                Text(
                                    text = productShort.authorsNames.joinToString(", "),
                                    color = UI.materialColors.onSurfaceVariant,
                                    style = UI.typography.bodyLarge,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(UI.styles.paddings.extraSmall))
                                // weight(1f) gives the description only the height left in the
                                // fixed-height column after the title, authors, spacer and price.
                                // maxLines then caps it further, and overflow ends with an
                                // ellipsis.
                                Text(
                                    text = description,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .weight(1f),
                                    color = UI.materialColors.onSurface,
                                    style = UI.typography.titleSmall,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = textMaxLines.intValue,
                                )
                                // PriceView is laid out after the weighted description, so it sits
                                // at the bottom of the cover-high column.
                                PriceView(
                                    modifier = Modifier,
                                    product = productShort,
                                    owner = "WidgetBookDay"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks the description line cap from the device type and the audio flag. A phone gets 1 line for
 * audio and 7 otherwise, a tablet gets 3 for audio and 7 otherwise, and any other device type gets
 * 5. For example, an audio product on a tablet gets 3 lines.
 */
private fun maxDescLines(ips: IProductShort, context: Context): Int {
    return when (DeviceUtils.detectDeviceType(context)) {
        DeviceType.Phone -> {
            when (ips.productType.isAudio) {
                true -> 1
                false -> 7
            }
        }
        DeviceType.Tablet -> {
            when (ips.productType.isAudio) {
                true -> 3
                false -> 7
            }
        }
        else -> 5
    }
}
