/*
 * Renders a menu tile with an icon above a one-line title, inside a surface that uses the theme's
 * fluent corner shape. When a color is passed, a drawWithCache modifier builds a path once per
 * size and paints it over the content. That path is the intersection of the rounded outline with a
 * bottom strip as thick as the border, so the accent follows the curve of the bottom corners.
 */
package com.pelrira.features.bookshelves.menu.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
fun MenuChip(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    title: String,
    color: Color = Color.Unspecified
) {
    // Color.Unspecified is the default and means no accent strip; any other color turns the strip
    // on.
    val isSpecified = color != Color.Unspecified
    val density = LocalDensity.current
    // The border width is converted to pixels here so the draw block can measure it against size,
    // which is in pixels.
    val borderWidthPx = with(density) { UI.styles.border.massive.toPx() }
    val fluent = LocalStyles.current.cornerShape.fluent

    // When a color is given, paints a strip of it along the bottom edge, clipped to the rounded shape
    val drawWithBorder = Modifier.drawWithCache {
        // With no color, no paths are built and only the content is drawn.
        if (!isSpecified) return@drawWithCache onDrawWithContent {
            drawContent()
        }

        val roundPath = Path().apply {
            // All four corners take the fluent shape's bottom-start radius; only the bottom two
            // touch the strip.
            addRoundRect(
                RoundRect(
                    rect = Rect(Offset.Zero, size),
                    cornerRadius = CornerRadius(
                        fluent.bottomStart.toPx(size, density)
                    )
                )
            )
        }
        // The strip spans the full width and the last borderWidthPx rows; for example, a 48px-tall
        // chip with a 4px border gets y from 44 to 48.
        val rectPath = Path().apply {
            addRect(
                Rect(0f, size.height - borderWidthPx, size.width, size.height)
            )
        }
        // Intersecting trims the strip's ends to the rounded corners, so no color shows outside
        // the shape.
        val colorPath = Path.combine(PathOperation.Intersect, roundPath, rectPath)
        return@drawWithCache onDrawWithContent {
            // Content is drawn first so the strip lies on top of it.
            drawContent()
            drawPath(colorPath, color = color, style = Fill)
        }
    }

    // The accent modifier is chained after the caller's modifier, so it draws within whatever
    // bounds remain after the caller's padding.
    Surface(
        modifier = modifier.then(drawWithBorder),
        shape = fluent,
        color = UI.materialColors.surfaceContainerLow
    ) {
        Column(
            modifier = Modifier.padding(UI.paddings.small),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                modifier = Modifier.size(UI.styles.menu.chipMainIconHeight),
                imageVector = ImageVector.vectorResource(icon),
                contentDescription = title,
                tint = UI.materialColors.onSurfaceVariant
            )
            Spacer(Modifier.height(UI.paddings.micro))

            Text(
                text = title,
                modifier = Modifier,
                color = UI.materialColors.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = UI.typography.labelMedium,
            )
        }
    }
}
