/*
 * Draws a one-line text label on an accent-coloured background, with a tinted corner image on each
 * side sized to the text's height. A zero-width copy of the text is measured first, and its pixel
 * height is kept in state. Both images read that state, so they stay zero-height until the first
 * layout pass reports a size and triggers a recomposition. Both copies of the text use the same
 * style and line limit, so the corners match the visible text's height.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun PromoLabelVew(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = UI.customColors.fixed.inverseOnSurfaceFixed,
    style: TextStyle = UI.typography.labelSmall,
    accentColor: Color = UI.customColors.stickers.stickerGreenAccent
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Holds the measured text height in pixels. It starts at 0, so the corners are collapsed
        // on the first frame.
        val textHeight = remember { mutableIntStateOf(0) }

        // Zero-width copy of the text, only measured to size the corner images
        Text(
            modifier = Modifier
                .width(0.dp)
                .onGloballyPositioned {
                    // The reported size is in pixels. The images convert it back to dp using the
                    // current density.
                    s ->
                    textHeight.intValue = s.size.height
                },
            text = text,
            maxLines = 1,
            style = style
        )

        // Left corner: the same drawable as the right one, turned 180 degrees so the two mirror
        // each other. Crop fills the set height without leaving gaps.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.corners_7x16),
            contentDescription = null,
            modifier = Modifier
                .rotate(180f)
                .height(height = with(LocalDensity.current) { textHeight.intValue.toDp() }),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(accentColor)
        )

        // Only this visible text gets the filled background. The corner images finish the shape on
        // either side.
        Text(
            modifier = Modifier
                .background(color = accentColor),
            text = text,
            color = textColor,
            maxLines = 1,
            style = style
        )

        // Right corner, not rotated, using the same measured height and tint as the left one.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.corners_7x16),
            contentDescription = null,
            modifier = Modifier
                .height(height = with(LocalDensity.current) { textHeight.intValue.toDp() }),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(accentColor)
        )
    }
}
