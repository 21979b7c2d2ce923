package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.ComponentSizes;
import com.pelrira.resources.ui.theme.data.styles.FollowAuthorBarSize;
import com.pelrira.resources.ui.theme.data.styles.FollowAuthorChipSize;
import com.pelrira.resources.ui.theme.data.styles.ProductChipSizes;
import com.pelrira.resources.ui.theme.data.styles.ReviewSize;

/**
 * Fixed size sets in dp, one for phones and one for tablets. Tablet values are larger, for example
 * chip width 160 on phones and 210 on tablets, but review size stays at 350 on both.
 */
public abstract class ComponentSizesKt {
    /**
     * In FollowAuthorBarSize, the 2 marks the second argument as unset, so it takes its default
     * and only the 80 dp height is set here.
     */
    private static final ComponentSizes defaultSizesPhone = new ComponentSizes(new ProductChipSizes(Dp.constructor_impl(((float) 160)), Dp.constructor_impl(((float) 200)), Dp.constructor_impl(((float) 72)), null), new ReviewSize(Dp.constructor_impl(((float) 350)), null), new FollowAuthorChipSize(Dp.constructor_impl(((float) 44)), null), new FollowAuthorChipSize(Dp.constructor_impl(((float) 56)), null), new FollowAuthorBarSize(Dp.constructor_impl(((float) 80)), null, 2, null));
    private static final ComponentSizes defaultSizesTablet = new ComponentSizes(new ProductChipSizes(Dp.constructor_impl(((float) 210)), Dp.constructor_impl(((float) 250)), Dp.constructor_impl(((float) 100)), null), new ReviewSize(Dp.constructor_impl(((float) 350)), null), new FollowAuthorChipSize(Dp.constructor_impl(((float) 55)), null), new FollowAuthorChipSize(Dp.constructor_impl(((float) 68)), null), new FollowAuthorBarSize(Dp.constructor_impl(((float) 108)), null, 2, null));

    public static final ComponentSizes getDefaultSizesPhone() {
        return defaultSizesPhone;
    }

    public static final ComponentSizes getDefaultSizesTablet() {
        return defaultSizesTablet;
    }
}
