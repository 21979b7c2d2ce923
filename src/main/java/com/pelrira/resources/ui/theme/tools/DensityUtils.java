package com.pelrira.resources.ui.theme.tools;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

import com.pelrira.core.tools.utils.IOnLogger;

/**
 * Stateless singleton; logging goes through the IOnLogger default method.
 */
public final class DensityUtils implements IOnLogger {

    public static final int $stable = 0;

    public static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils(){}

    public final float correctUpMeasuredDp_786n560(float value, Composer composer, int $changed) {
        composer.startReplaceGroup(-649331918);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-649331918, $changed, -1, "com.pelrira.resources.ui.theme.tools.DensityUtils.correctUpMeasuredDp (DensityUtils.kt:14)");
        }
        float density = ((Density) composer.consume(CompositionLocalsKt.getLocalDensity())).getDensity();
        // A whole-number density such as 2.0 or 3.0 maps every whole dp to whole pixels, so the
        // value is returned unchanged. The replace group still has to be closed before this early
        // return.
        if ((density % 1.0f) == 0.0f) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            composer.endReplaceGroup();
            return value;
        }
        // Fractional density: add the pixel rounding error back in dp and round up to a whole dp
        float scaled = value * density;
        // Example: value 10 at density 2.625 gives scaled 26.25 and a rounding error of 0.25 px,
        // about 0.095 dp. That makes res about 10.095 and resCeil 11.
        float res = Math.abs((((float) Math.rint(scaled)) - scaled) / density) + value;
        float resCeil = Dp.constructor_impl((float) Math.ceil(res));
        INSTANCE.onLog("CorrectMeasuredDp: density: " + density + "; value: " + Dp.toString_impl(value) + " -> res: " + res + " -> resCeil: " + Dp.toString_impl(resCeil), 2);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return resCeil;
    }

    @Override // com.pelrira.core.tools.utils.IOnLogger
    public void onLog(String msg, int level) {
        IOnLogger.super.onLog(msg, level);
    }
}
