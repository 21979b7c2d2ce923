/*
 * Wraps one private Dp size that is read only through equals, hashCode, copy and toString.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class LabelArrow(
    private val size: Dp,
)
