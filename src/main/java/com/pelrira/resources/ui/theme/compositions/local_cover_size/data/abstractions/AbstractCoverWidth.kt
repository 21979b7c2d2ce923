/*
 * Cover sizing contract: a width in dp and a font scale.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions

import androidx.compose.ui.unit.Dp

abstract class AbstractCoverWidth {
    abstract fun calcWidth(): Dp

    abstract fun calcFontScale(): Double
}
