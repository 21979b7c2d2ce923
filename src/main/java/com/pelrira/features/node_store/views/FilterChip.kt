/*
 * A rounded label chip with a capped width: 180dp in previews, otherwise the value of
 * LocalCategoryChipMaxWidth. The whole chip is clickable, and a small close button appears only
 * when the chip is selected and a close callback is given. The label's end padding changes with
 * selection to balance the space the close button takes up.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null
) {
    // clickable is always applied, so with a null onClick the chip still takes taps and shows
    // feedback but does nothing. clickable comes before background, so the touch area is not
    // clipped to the rounded shape.
    Row(
        modifier = Modifier
            .sizeIn(maxWidth = if (UI.isPreview) 180.dp else LocalCategoryChipMaxWidth.current)
            .clickable { onClick?.invoke() }
            .background(color = UI.materialColors.primaryContainer, shape = UI.styles.cornerShape.soft),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight with fill = false lets a long label shrink and ellipsize within the capped
        // width, keeping room for the close icon. A short label does not stretch the chip.
        Text(
            text = label,
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(
                    start = UI.paddings.small,
                    top = UI.paddings.extraSmall,
                    end = if (selected.not()) UI.paddings.extraSmall * 2 else UI.paddings.extraSmall,
                    bottom = UI.paddings.extraSmall
                ),
            color = UI.materialColors.onPrimaryContainer,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = UI.typography.labelLarge
        )
        // A selected chip with no onClose shows no close icon, only the narrower end padding.
        if (selected && onClose != null) {
            // The button is sized to 12dp, the same as its image, so its touch area is that small
            // icon.
            IconButton(
                onClick = { onClose() },
                modifier = Modifier
                    .padding(end = UI.paddings.extraSmall)
                    .size(12.dp)
                    .alpha(UI.styles.opacity.opaque)
            ) {
                Image(
                    modifier = Modifier.size(12.dp),
                    painter = painterResource(id = R.drawable.ic_close_outline),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(UI.materialColors.onSecondaryContainer),
                )
            }
        }
    }
}
