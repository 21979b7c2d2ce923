/*
 * Draws a 24 dp filter icon tinted with the primary color. When a count is supplied, it overlays a
 * small rounded badge in the error color that shows the number at the icon's top-end corner. The
 * badge's size follows the text, so larger counts give a wider pill.
 */
package com.pelrira.features.bookshelves.bookshelf.views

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
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
fun FilterIconWithBadge(modifier: Modifier = Modifier, badgeCount: Int?) {
    Box(modifier = modifier) {
        // A null contentDescription gives accessibility services no label for this icon.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.filter_20),
            modifier = Modifier.size(24.dp),
            contentDescription = null,
            tint = UI.materialColors.primary
        )

        if (badgeCount != null) {
            // The start padding comes before clip and background, so it adds transparent space to
            // the left of the colored pill rather than space inside it.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = UI.paddings.medium)
                    .clip(LocalStyles.current.cornerShape.rounded)
                    .background(UI.materialColors.error)
            ) {
                // With softWrap off, a single line and visible overflow, multi-digit counts stay
                // on one line and are never ellipsized or cut by the text itself.
                Text(
                    text = badgeCount.toString(),
                    color = UI.materialColors.onError,
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = UI.typography.labelSmall.copy(fontFamily = FontFamily.SansSerif),
                    softWrap = false,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
            }
        }
    }
}
