/*
 * Holds a single Dp height as one immutable value compared by content.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class FollowAuthorChipSize(
    val height: Dp,
)
