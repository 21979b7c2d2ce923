/*
 * Draws a two-option toggle whose rounded track shows one icon in each half and a sliding thumb
 * behind the selected one. The caller owns the selected state: it passes in the current position
 * and gets the toggled value back through onPositionChange when the track is tapped. The thumb's
 * offset and both icon tints are derived from that position on each recomposition, so the visuals
 * follow whatever position is passed in next.
 */
package com.pelrira.features.node_store.views

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

@Composable
fun IconSwitch(
    modifier: Modifier,
    @DrawableRes firstIcon: Int,
    @DrawableRes secondIcon: Int,
    position: Position,
    onPositionChange: (Position) -> Unit
) {
    // All of the thumb and icon geometry below is derived from these theme dimensions.
    val width = UI.styles.iconSwitch.width
    val height = UI.styles.iconSwitch.height
    val padding = UI.paddings.micro
    val iconSize = UI.styles.iconSwitch.iconSize

    // Any position other than FIRST targets the right half, so the thumb slides over 300 ms
    // between 0 and width / 2.
    val offsetX by animateDpAsState(
        targetValue = if (position != Position.FIRST) width / 2 else 0.dp,
        animationSpec = tween(durationMillis = 300),
        label = "SwitchAnimation"
    )

    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .border(
                width = UI.styles.border.thin,
                color = UI.materialColors.outlineVariant,
                shape = UI.styles.cornerShape.rounded
            )
            .clip(UI.styles.cornerShape.rounded)
            .clickable {
                // The component never stores a new position itself; the thumb moves only after the
                // caller passes the toggled value back in.
                onPositionChange(position.toggle())
            }, contentAlignment = Alignment.TopStart) {
        // The thumb is drawn before the Row so the icons render on top of it. For example, with a
        // width of 80dp and padding of 4dp, the thumb is 40 − 6 = 34dp wide and starts at 4dp or
        // at 44dp.
        Box(
            modifier = Modifier
                .offset(x = offsetX, y = 0.dp)
                .padding(padding)
                .size(width = width / 2 - padding * 1.5f, height = height)
                .clip(UI.styles.cornerShape.rounded)
                .background(UI.materialColors.inverseSurface),
        )
        // The two equal-weight cells centre each icon over one half of the track, which lines them
        // up with the thumb's two resting places.
        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f).padding(UI.paddings.extraSmall), contentAlignment = Alignment.Center) {
                // The icon under the thumb uses onPrimary to stand out against the inverseSurface
                // thumb, and the other icon uses onSurface.
                Icon(
                    modifier = Modifier.size(iconSize),
                    imageVector = ImageVector.vectorResource(id = firstIcon),
                    contentDescription = null,
                    tint = if (position != Position.FIRST) UI.materialColors.onSurface else UI.materialColors.onPrimary
                )
            }
            Box(modifier = Modifier.weight(1f).padding(UI.paddings.extraSmall), contentAlignment = Alignment.Center) {
                // This icon follows the same tint rule as the first, but is tested against SECOND.
                Icon(
                    modifier = Modifier.size(iconSize),
                    imageVector = ImageVector.vectorResource(id = secondIcon),
                    contentDescription = null,
                    tint = if (position != Position.SECOND) UI.materialColors.onSurface else UI.materialColors.onPrimary
                )
            }
        }
    }
}
