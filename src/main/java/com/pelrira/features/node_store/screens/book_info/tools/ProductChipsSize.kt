/*
 * Holds the chip width, height and gap that ChipCalculator computes.
 */
package com.pelrira.features.node_store.screens.book_info.tools

import androidx.compose.ui.unit.Dp

internal data class ProductChipsSize(
    val width: Dp,
    val height: Dp,
    val spaceBy: Dp,
)
