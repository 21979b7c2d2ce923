/*
 * Draws an icon inside an IconButton and, when a badge number is given, overlays a small rounded
 * error-coloured pill with that number near the icon's upper right. The caller's modifier is
 * applied to the inner Box, not to the button. A null onClick becomes an empty lambda, so the
 * button is still shown and clickable but does nothing. The icon and the pill share one centred
 * Box and are pushed apart only by padding.
 */
package com.pelrira.features.bookshelves.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
fun IconWithBadge(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    badge: Int?,
    iconTint: Color = UI.materialColors.primary,
    contentDescription: String? = null,
    onClick: (() -> Unit)? = null,
) {

    // The button gets a plain Modifier, so any size or padding the caller passes affects the Box
    // inside the button, not the button itself.
    IconButton(
        onClick = onClick ?: {},
        modifier = Modifier
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            // With a badge, 5dp of end padding moves the icon off centre to the left, which leaves
            // room for the pill on its right.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier
                    .padding(end = if (badge != null) 5.dp else 0.dp),
                tint = iconTint
            )

            // Only null hides the badge; 0 or a negative count is still drawn, e.g. as "0".
            if (badge != null) {
                val rounded = LocalStyles.current.cornerShape.rounded
                // Start padding shifts the pill to the right, and 15dp of bottom padding lifts it
                // above centre. Phones use 10dp of start padding and all other device types use
                // 8dp.
                Box(
                    modifier = Modifier
                        .padding(
                            start = if (UI.styles.deviceType == DeviceType.Phone) 10.dp else 8.dp,
                            bottom = 15.dp
                        )
                        .clip(rounded)
                        .background(
                            color = UI.materialColors.error,
                            shape = rounded
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // softWrap false, one line and visible overflow keep a count such as 128 on a
                    // single line, so the pill grows wider instead of wrapping. The fixed 16sp
                    // line height keeps the pill the same height for any font.
                    Text(
                        text = badge.toString(),
                        modifier = Modifier
                            .padding(horizontal = 5.dp)
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = UI.materialColors.onError,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Visible,
                        softWrap = false,
                        maxLines = 1,
                        style = UI.typography.labelSmall.copy(fontFamily = FontFamily.SansSerif, lineHeight = 16.sp)
                    )
                }
            }
        }
    }
}
