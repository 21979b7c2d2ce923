package com.pelrira.resources.ui.theme.compositions.local_cover_size;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth;

/**
 * Cover width that grows exponentially with the scale, starting from a 48dp base.
 */
public final class ScaleCoverWidth extends AbstractCoverWidth {
    private final int scale;

    /**
     * The scale is stored as given, with no range check. Both the width and the font scale are
     * derived from it on each call.
     */
    public ScaleCoverWidth(int scale) {
        this.scale = scale;
    }

    @Override
    public float calcWidth_D9Ej5fM() {
        // The exponent is max(scale - 0.5, 0.5), so every scale of 1 or less gives the same width:
        // 48 * 1.1^0.5 ≈ 50.3dp. For example, scale 3 gives 48 * 1.1^2.5 ≈ 60.9dp.
        return Dp.constructor_impl((float) (48d * Math.pow(1.1, scale - 0.5 < 0.5 ? 0.5 : scale - 0.5)));
    }

    @Override
    public double calcFontScale() {
        // The result is linear in the scale and is not clamped, e.g. scale 3 gives 0.3.
        return scale / 10d;
    }

}
