/*
 * Draws a bordered, horizontal quantity stepper with a minus button, the current count and a plus
 * button. It keeps no state of its own: it shows the count it is given and only reports clicks.
 * The caller must update count from the two callbacks for the number to change.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.UI

@Composable
fun ItemsCounterView(
    modifier: Modifier = Modifier,
    count: Int,
    onMinusClick: () -> Unit,
    onPlusClick: () -> Unit,
) {
    // SpaceBetween pushes the two buttons to the ends only when the passed modifier makes the row
    // wider than its content.
    Row(
        modifier = modifier
            .border(
                BorderStroke(UI.styles.border.thin, UI.materialColors.outline),
                UI.styles.cornerShape.rounded,
            )
            .padding(UI.paddings.micro),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Minus is enabled only while count is above 1. At count 1 it is disabled, so a click can
        // never ask to go from 1 to 0.
        IconButton(
            onClick = onMinusClick,
            modifier = Modifier.size(36.dp),
            enabled = count > 1,
            colors = IconButtonDefaults.iconButtonColors()
                .copy(containerColor = UI.materialColors.surfaceContainerHigh),
        ) {
            Icon(
                modifier = Modifier.size(UI.iconSizes.regular),
                painter = UI.icons.default.minus,
                contentDescription = "Minus",
            )
        }
        // The minimum width keeps the row steady for short numbers like "1". Longer counts such as
        // "120" widen the text and the row.
        Text(
            modifier = Modifier
                .sizeIn(minWidth = 28.dp, minHeight = 20.dp)
                .padding(horizontal = UI.paddings.micro),
            text = count.toString(),
            color = UI.materialColors.onSurface,
            style = UI.typography.labelLarge,
            textAlign = TextAlign.Center,
        )
        // Plus has no upper limit here; any cap must come from the caller.
        IconButton(
            onClick = onPlusClick,
            modifier = Modifier.size(36.dp),
            colors = IconButtonDefaults.iconButtonColors()
                .copy(containerColor = UI.materialColors.surfaceContainerHigh),
        ) {
            // This icon is loaded from a drawable resource, while minus uses the theme's icon set.
            Icon(
                modifier = Modifier.size(UI.iconSizes.regular),
                painter = painterResource(com.pelrira.resources.R.drawable.ic_plus),
                contentDescription = "Plus",
            )
        }

    }
}
