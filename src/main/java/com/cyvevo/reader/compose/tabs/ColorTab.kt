/*
 * Shows a scrollable list of color swatches: the current Material color scheme first, then the
 * app's custom color groups under headings, each row a name next to a filled bar. ColorTab keeps
 * one checkbox state that starts as true and passes it down as mainOnly. ColorTabContent hands
 * that value to every ColorBox call, and ColorBox skips any swatch not flagged as main while it is
 * true. The card with the checkbox appears only when showCard is set. Without the card nothing can
 * change the state, so only the main subset is ever listed.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.colors.LocalCustomColors
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
fun ColorTab(showCard: Boolean) {
    // remember keeps the toggle across recompositions. Because it starts as true, the first render
    // lists only the swatches flagged as main.
    var isChecked by remember { mutableStateOf(true) }

    // The list runs to dozens of rows, so the Column fills the screen and scrolls vertically
    // rather than clipping the lower groups.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(LocalStyles.current.paddings.medium)
            .verticalScroll(rememberScrollState()), // Make this scrollable
    ) {
        // showCard only hides the toggle; it does not change the filter, which still follows
        // isChecked.
        if (showCard) {
            Card(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each tap writes the new value into isChecked, which recomposes ColorTab and
                    // reruns ColorTabContent with the new filter.
                    Checkbox(
                        checked = isChecked,
                        onCheckedChange = { isChecked = it },
                    )

                    // The label names the current mode: "Main" while the list is filtered, "All"
                    // once the box is cleared.
                    if (isChecked)
                        Text("Main")
                    else
                        Text("All")

                }
            }
        }

        // This sits outside the showCard branch, so the swatch list always renders, filtered by
        // isChecked whether or not the card is visible.
        ColorTabContent(isChecked)
    }
}

/**
 * Emits every swatch in a fixed order, with the third argument marking which ones count as main.
 * With mainOnly true, the Material section shows only primary, onPrimary, primaryContainer,
 * onPrimaryContainer, background, onBackground, error, onError and outlineVariant.
 */
@Composable
private fun ColorTabContent(mainOnly: Boolean) {

    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top

    ) {
        // apply makes the color scheme the receiver, so bare names such as primary resolve to its
        // properties. Each label string is typed separately from the value beside it, so when
        // editing, the two must be kept matching by hand.
        MaterialTheme.colorScheme.apply {

            ColorBox("primary", primary, true, mainOnly)
            ColorBox("onPrimary", onPrimary, true, mainOnly)
            ColorBox("primaryContainer", primaryContainer, true, mainOnly)
            ColorBox("onPrimaryContainer", onPrimaryContainer, true, mainOnly)

            ColorBox("inversePrimary", inversePrimary, false, mainOnly)

            ColorBox("secondary", secondary, false, mainOnly)
            ColorBox("onSecondary", onSecondary, false, mainOnly)
            ColorBox("secondaryContainer", secondaryContainer, false, mainOnly)
            ColorBox("onSecondaryContainer", onSecondaryContainer, false, mainOnly)

            ColorBox("tertiary", tertiary, false, mainOnly)
            ColorBox("onTertiary", onTertiary, false, mainOnly)
            ColorBox("tertiaryContainer", tertiaryContainer, false, mainOnly)
            ColorBox("onTertiaryContainer", onTertiaryContainer, false, mainOnly)

            ColorBox("background", background, true, mainOnly)
            ColorBox("onBackground", onBackground, true, mainOnly)
            ColorBox("surface", surface, false, mainOnly)
            ColorBox("onSurface", onSurface, false, mainOnly)
            ColorBox("surfaceVariant", surfaceVariant, false, mainOnly)
            ColorBox("onSurfaceVariant", onSurfaceVariant, false, mainOnly)
            ColorBox("surfaceTint", surfaceTint, false, mainOnly)
            ColorBox("inverseSurface", inverseSurface, false, mainOnly)
            ColorBox("inverseOnSurface", inverseOnSurface, false, mainOnly)

            ColorBox("error", error, true, mainOnly)
            ColorBox("onError", onError, true, mainOnly)
            ColorBox("errorContainer", errorContainer, false, mainOnly)
            ColorBox("onErrorContainer", onErrorContainer, false, mainOnly)

            ColorBox("outline", outline, false, mainOnly)
            ColorBox("outlineVariant", outlineVariant, true, mainOnly)
            ColorBox("scrim", scrim, false, mainOnly)

            ColorBox("surfaceBright", surfaceBright, false, mainOnly)
            ColorBox("surfaceContainer", surfaceContainer, false, mainOnly)
            ColorBox("surfaceContainerHigh", surfaceContainerHigh, false, mainOnly)
            ColorBox("surfaceContainerHighest", surfaceContainerHighest, false, mainOnly)
            ColorBox("surfaceContainerLow", surfaceContainerLow, false, mainOnly)
            ColorBox("surfaceContainerLowest", surfaceContainerLowest, false, mainOnly)
            ColorBox("surfaceDim", surfaceDim, false, mainOnly)

        }

        // Title rows are never filtered, so every heading shows even in main mode. Each custom
        // group here has at least one entry flagged true, so no heading is left empty; removing a
        // group's last main flag would leave its heading standing alone.
        LocalCustomColors.current.apply {
            Title("Fixed")
            fixed.apply {
                ColorBox("onBackgroundFixed", onBackgroundFixed, false, mainOnly)
                ColorBox("surfaceFixed", surfaceFixed, true, mainOnly)
                ColorBox("onSurfaceFixed", onSurfaceFixed, true, mainOnly)
                ColorBox("surfaceVariantFixed", surfaceVariantFixed, false, mainOnly)
                ColorBox("onSurfaceVariantFixed", onSurfaceVariantFixed, false, mainOnly)
                ColorBox("inverseSurfaceFixed", inverseSurfaceFixed, false, mainOnly)
                ColorBox("inverseOnSurfaceFixed", inverseOnSurfaceFixed, false, mainOnly)
                ColorBox("surfaceContainerFixed", surfaceContainerFixed, false, mainOnly)
            }
            Title("Rating")
            // This reads the rating group through LocalCustomColors.current explicitly instead of
            // a nested apply, but it yields the same value as the receiver's rating.rating.
            ColorBox("rating", LocalCustomColors.current.rating.rating, true, mainOnly)

            Title("Highlights")
            highlights.apply {
                ColorBox("highlightColorRed", highlightColorRed, false, mainOnly)
                ColorBox("highlightColorYellow", highlightColorYellow, false, mainOnly)
                ColorBox("highlightColorGreen", highlightColorGreen, false, mainOnly)
                ColorBox("highlightColorBlue", highlightColorBlue, true, mainOnly)
                ColorBox("highlightColorViolet", highlightColorViolet, false, mainOnly)
                ColorBox("highlightColorGray", highlightColorGray, false, mainOnly)
            }
            Title("Page")
            page.apply {
                ColorBox("pageColorWhiteFixed", pageColorWhiteFixed, false, mainOnly)

                ColorBox(
                    "pageColorLightGrayFixed",
                    pageColorLightGrayFixed,
                    true,
                    mainOnly
                )
                ColorBox(
                    "pageColorDarkGrayFixed",
                    pageColorDarkGrayFixed,
                    false,
                    mainOnly
                )
                ColorBox("pageColorSepiaFixed", pageColorSepiaFixed, false, mainOnly)
                ColorBox("pageColorBlackFixed", pageColorBlackFixed, false, mainOnly)
            }
            Title("Brand")
            brand.apply {
                ColorBox(
                    "emeraldGreenAccent",
                    emeraldGreenAccent,
                    false,
                    mainOnly
                )
                ColorBox("yellowEverAfter", yellowEverAfter, true, mainOnly)
                ColorBox("redSuspense", redSuspense, false, mainOnly)
                ColorBox("blueCrime", blueCrime, false, mainOnly)
                ColorBox(
                    "neverEndingNavy",
                    neverEndingNavy,
                    false,
                    mainOnly
                )
                ColorBox("purplePrince", purplePrince, false, mainOnly)
            }
            Title("Notes")
            notes.apply {
                ColorBox("noteColorRed", noteColorRed, false, mainOnly)
                ColorBox("noteColorYellow", noteColorYellow, false, mainOnly)
                ColorBox("noteColorGreen", noteColorGreen, true, mainOnly)
                ColorBox("noteColorBlue", noteColorBlue, false, mainOnly)
                ColorBox("noteColorViolet", noteColorViolet, false, mainOnly)
                ColorBox("noteColorGray", noteColorGray, false, mainOnly)
            }
        }

    }
}


/**
 * Returns before emitting anything when the swatch is filtered out, so hidden rows take no space
 * at all. Otherwise it lays out the name on the left and a colored bar pushed to the right edge.
 */
@Composable
private fun ColorBox(name: String, color: Color, isMain: Boolean, mainOnly: Boolean) {

    // Secondary colors are hidden while only the main ones are shown
    if(mainOnly && !isMain) return
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The text style is read once and used both for the label and to size the bar, so the bar
        // height follows the font size.
        val typography = MaterialTheme.typography.titleSmall

        Text(
            text = name,
            style = typography
        )

        // The weighted Spacer takes all the width the label leaves over, which pins the bar to the
        // right whatever the name length.
        Spacer(modifier = Modifier.weight(1f))

        // The width is fixed at 150 dp, and the height is the font size's number times 1.4 read as
        // dp. For a 14 sp titleSmall that gives a 19.6 dp bar. Because sp is reused as dp, the bar
        // does not grow with the user's font scale while the label does.
        Box(
            modifier = Modifier
                .size(150.dp, (typography.fontSize.value * 1.4).dp)
                .background(color)
        )

    }
}

/**
 * Centers a group heading across the full width, using the same titleSmall style as the swatch
 * labels.
 */
@Composable
private fun Title(name: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        Text(name, style = MaterialTheme.typography.titleSmall)
    }
}
