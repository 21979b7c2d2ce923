/*
 * Holds eight Color values named after Material surface and background roles with a Fixed suffix,
 * kept apart from the ColorScheme.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

data class FixedColors(
    val onBackgroundFixed: Color,
    val surfaceFixed: Color,
    val onSurfaceFixed: Color,
    val surfaceVariantFixed: Color,
    val onSurfaceVariantFixed: Color,
    val inverseSurfaceFixed: Color,
    val inverseOnSurfaceFixed: Color,
    val surfaceContainerFixed: Color,
)
