package com.pelrira.resources.ui.theme.tools

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.core.tools.utils.IOnLogger
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.round

object DensityUtils : IOnLogger {

    /**
     * A whole-number density maps every whole dp to whole pixels, so the value is returned
     * unchanged. With a fractional density the pixel rounding error is added back in dp and the
     * result rounded up to a whole dp: 10 dp at density 2.625 gives 26.25 px, an error of about
     * 0.095 dp, and 11 dp.
     */
    @Composable
    fun correctUpMeasuredDp(value: Dp): Dp {
        val density = LocalDensity.current.density
        if (density % 1.0f == 0.0f) return value
        val scaled = value.value * density
        val res = abs((round(scaled) - scaled) / density) + value.value
        val resCeil = ceil(res).dp
        onLog("CorrectMeasuredDp: density: $density; value: $value -> res: $res -> resCeil: $resCeil", Log.VERBOSE)
        return resCeil
    }
}
