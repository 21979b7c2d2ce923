/*
 * Wraps one private Dp maxWidth that is read only through equals, hashCode, copy and toString.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class ReviewSize(
    private val maxWidth: Dp,
)
