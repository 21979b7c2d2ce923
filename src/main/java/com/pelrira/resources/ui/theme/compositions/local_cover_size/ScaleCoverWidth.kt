package com.pelrira.resources.ui.theme.compositions.local_cover_size

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth
import kotlin.math.pow

/**
 * Cover width that grows exponentially with the scale, starting from a 48dp base. The scale is
 * stored as given, with no range check.
 */
class ScaleCoverWidth(private val scale: Int) : AbstractCoverWidth() {

    /**
     * The exponent is max(scale - 0.5, 0.5), so every scale of 1 or less gives the same width:
     * 48 * 1.1^0.5 ≈ 50.3dp. For example, scale 3 gives 48 * 1.1^2.5 ≈ 60.9dp.
     */
    override fun calcWidth(): Dp = (48.0 * 1.1.pow(if (scale - 0.5 < 0.5) 0.5 else scale - 0.5)).toFloat().dp

    /** Linear in the scale and not clamped, e.g. scale 3 gives 0.3. */
    override fun calcFontScale(): Double = scale / 10.0
}
