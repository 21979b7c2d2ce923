/*
 * Holds seven Dp heights as one immutable value; nothing checks them against each other or for
 * being positive.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class Menu(
    val headerIconHeight: Dp,
    val titleHeight: Dp,
    val accountIconHeight: Dp,
    val chipMainIconHeight: Dp,
    val chipSecondaryHeight: Dp,
    val chipSecondaryIconHeight: Dp,
    val signInBtnHeight: Dp,
)
