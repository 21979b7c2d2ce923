/*
 * Pairs a Material 3 ColorScheme with the app's own CustomColors so both travel as one value.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.material3.ColorScheme

data class ColorsSet(
    val material: ColorScheme,
    val customColors: CustomColors,
)
