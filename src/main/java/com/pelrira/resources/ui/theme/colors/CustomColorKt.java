package com.pelrira.resources.ui.theme.colors;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.ColorKt;

import com.pelrira.resources.ui.theme.data.colors.BrandColors;
import com.pelrira.resources.ui.theme.data.colors.CustomColors;
import com.pelrira.resources.ui.theme.data.colors.FixedColors;
import com.pelrira.resources.ui.theme.data.colors.HighlightColors;
import com.pelrira.resources.ui.theme.data.colors.NoteColors;
import com.pelrira.resources.ui.theme.data.colors.PageColors;
import com.pelrira.resources.ui.theme.data.colors.RatingColors;
import com.pelrira.resources.ui.theme.data.colors.ShadowColors;
import com.pelrira.resources.ui.theme.data.colors.StickerColors;

/**
 * Holds the default custom color sets and the composition local that supplies them.
 */
public abstract class CustomColorKt {
    private static final CustomColors defaultCustomDarkColorScheme;
    private static final CustomColors defaultCustomLightColorScheme;
    /**
     * Static local: changing the provided value recomposes the whole subtree rather than only
     * readers, so providers should change it rarely. Its default is the light set, so code with no
     * provider always sees light colors even in dark mode.
     */
    private static final ProvidableCompositionLocal<CustomColors> LocalCustomColors = CompositionLocalKt.staticCompositionLocalOf(() -> CustomColorKt.defaultCustomLightColorScheme);

    public static final ProvidableCompositionLocal<CustomColors> getLocalCustomColors() {
        return LocalCustomColors;
    }

    public static final CustomColors getDefaultCustomLightColorScheme() {
        return defaultCustomLightColorScheme;
    }

    public static final CustomColors getDefaultCustomDarkColorScheme() {
        return defaultCustomDarkColorScheme;
    }

    static {
        // Color arguments are 32-bit ARGB values passed as long so values above the int range stay
        // positive. The trailing null fills a constructor parameter of the data class and must
        // stay last.
        BrandColors brandColors = new BrandColors(ColorKt.Color(4278239371L), ColorKt.Color(4294952301L), ColorKt.Color(4293552210L), ColorKt.Color(4283992026L), ColorKt.Color(4278198364L), ColorKt.Color(4285281374L), null);
        FixedColors fixedColors = new FixedColors(ColorKt.Color(4278782217L), ColorKt.Color(4294573052L), ColorKt.Color(4278782217L), ColorKt.Color(4293980658L), ColorKt.Color(4282927433L), ColorKt.Color(4280229920L), ColorKt.Color(4293980658L), ColorKt.Color(4293980658L), null);
        HighlightColors highlightColors = new HighlightColors(ColorKt.Color(4294940300L), ColorKt.Color(4294957952L), ColorKt.Color(4287623071L), ColorKt.Color(4287418111L), ColorKt.Color(4290484735L), ColorKt.Color(4289111718L), null);
        NoteColors noteColors = new NoteColors(ColorKt.Color(4294958297L), ColorKt.Color(4294962623L), ColorKt.Color(4291555281L), ColorKt.Color(4291619327L), ColorKt.Color(4293187327L), ColorKt.Color(4293322470L), null);
        PageColors pageColors = new PageColors(ColorKt.Color(4294967295L), ColorKt.Color(4293783021L), ColorKt.Color(4291480268L), ColorKt.Color(4294637288L), ColorKt.Color(4278190080L), null);
        RatingColors ratingColors = new RatingColors(ColorKt.Color(4294949458L), null);
        ShadowColors shadowColors = new ShadowColors(ColorKt.Color(4281151022L), null);
        StickerColors stickerColors = new StickerColors(ColorKt.Color(4283992026L), ColorKt.Color(4294952301L), ColorKt.Color(4294901760L), ColorKt.Color(4278870364L), ColorKt.Color(4278239371L), ColorKt.Color(4278198364L), ColorKt.Color(4285281374L), null);
        // Argument order here differs from the order the parts were built: ratingColors comes
        // second. Swapping positions compiles if types differ only by name check, so keep the
        // constructor order.
        defaultCustomLightColorScheme = new CustomColors(brandColors, ratingColors, fixedColors, highlightColors, noteColors, pageColors, shadowColors, stickerColors);
        // Brand, fixed, page and sticker colors repeat the light values exactly; only highlight,
        // note, rating and shadow differ in dark mode. Edit both blocks when changing a shared
        // color.
        BrandColors brandColors2 = new BrandColors(ColorKt.Color(4278239371L), ColorKt.Color(4294952301L), ColorKt.Color(4293552210L), ColorKt.Color(4283992026L), ColorKt.Color(4278198364L), ColorKt.Color(4285281374L), null);
        FixedColors fixedColors2 = new FixedColors(ColorKt.Color(4278782217L), ColorKt.Color(4294573052L), ColorKt.Color(4278782217L), ColorKt.Color(4293980658L), ColorKt.Color(4282927433L), ColorKt.Color(4280229920L), ColorKt.Color(4293980658L), ColorKt.Color(4293980658L), null);
        HighlightColors highlightColors2 = new HighlightColors(ColorKt.Color(4289088834L), ColorKt.Color(4289756452L), ColorKt.Color(4281898570L), ColorKt.Color(4281102765L), ColorKt.Color(4285352112L), ColorKt.Color(4292532954L), null);
        NoteColors noteColors2 = new NoteColors(ColorKt.Color(4288043350L), ColorKt.Color(4289102928L), ColorKt.Color(4282680666L), ColorKt.Color(4282215308L), ColorKt.Color(4284895879L), ColorKt.Color(4281545523L), null);
        PageColors pageColors2 = new PageColors(ColorKt.Color(4294967295L), ColorKt.Color(4293783021L), ColorKt.Color(4291480268L), ColorKt.Color(4294637288L), ColorKt.Color(4278190080L), null);
        RatingColors ratingColors2 = new RatingColors(ColorKt.Color(4294553917L), null);
        ShadowColors shadowColors2 = new ShadowColors(ColorKt.Color(4279505940L), null);
        StickerColors stickerColors2 = new StickerColors(ColorKt.Color(4283992026L), ColorKt.Color(4294952301L), ColorKt.Color(4294901760L), ColorKt.Color(4278870364L), ColorKt.Color(4278239371L), ColorKt.Color(4278198364L), ColorKt.Color(4285281374L), null);
        // Assigned last in the static block; both defaults are final and set once, so they are
        // shared by every reader and must be treated as read-only.
        defaultCustomDarkColorScheme = new CustomColors(brandColors2, ratingColors2, fixedColors2, highlightColors2, noteColors2, pageColors2, shadowColors2, stickerColors2);
    }
}
