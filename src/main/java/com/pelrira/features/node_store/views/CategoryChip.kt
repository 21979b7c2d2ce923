/*
 * Draws one tappable, rounded, single-line label used as a category chip, with theme colors that
 * callers can override. Its width is capped by LocalCategoryChipMaxWidth, which has no default.
 * Previews use a fixed 180.dp instead.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.UI

/**
 * Reading this local without a provided value throws IllegalStateException, so every screen that
 * hosts CategoryChip outside inspection mode must supply a width through a
 * CompositionLocalProvider.
 */
val LocalCategoryChipMaxWidth = compositionLocalOf<Dp> { throw IllegalStateException("must be init") }

@Composable
fun CategoryChip(
    modifier: Modifier = Modifier,
    title: String,
    containerColor: Color = UI.materialColors.primaryContainer,
    contentColor: Color = UI.materialColors.onPrimaryContainer,
    onClick: () -> Unit,
) {
    // Inspection mode is true in tooling previews, where no provider exists, so the fixed fallback
    // avoids the throw.
    val isInspection = LocalInspectionMode.current
    Box(
        modifier
            .background(containerColor, UI.cornerShape.soft)
            .clickable(onClick = onClick),
        Alignment.TopStart
    ) {
        // sizeIn comes before padding, so the cap includes the padding. Long titles are cut to one
        // line with an ellipsis once they reach it.
        Text(
            modifier = Modifier
                .sizeIn(maxWidth = if (isInspection) 180.dp else LocalCategoryChipMaxWidth.current)
                .padding(horizontal = UI.paddings.small, vertical = UI.paddings.extraSmall),
            text = title,
            color = contentColor,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = UI.typography.labelLarge
        )
    }
}
