/*
 * Inputs for cover sizing: parent width, gap between covers, and tail percentage.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size.data

import androidx.compose.ui.unit.Dp

data class CoverDisplayParams(
    val parentWidth: Dp,
    val spaceBetween: Dp,
    val tailPerc: Int = 0,
)
