/*
 * Draws a 24dp primary-tinted icon and, when a count is given, overlays a small rounded
 * error-coloured label with that number at the top-right corner. The outer Box sizes itself to its
 * larger child, so the badge can widen the composable past the icon.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

/**
 * The icon's contentDescription is null, so accessibility services do not announce it; callers
 * wanting a description must supply it elsewhere. A null badge shows the bare icon, while 0 still
 * renders a "0" badge.
 */
@Composable
fun IconWithBadge(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    badge: Int?,
) {
    Box(
        modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = UI.materialColors.primary,
        )

        // The start padding is applied before the clip and background, so it becomes transparent
        // space that pushes the coloured pill right, away from the icon's left edge.
        if (badge != null) Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = UI.paddings.medium)
                .clip(LocalStyles.current.cornerShape.rounded)
                .background(UI.materialColors.error),
            contentAlignment = Alignment.Center,
        ) {
            // Because maxLines is 1 and overflow is Visible, a many-digit count such as 1234 stays
            // on one line and widens the pill instead of being ellipsized.
            Text(
                text = "$badge",
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                color = UI.materialColors.onError,
                style = UI.typography.labelSmall.copy(fontFamily = FontFamily.SansSerif),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Visible,
                maxLines = 1,
            )
        }
    }
}
