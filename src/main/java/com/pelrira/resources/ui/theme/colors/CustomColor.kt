/*
 * Builds the default light and dark custom colour sets and the composition local that carries one
 * of them. UI.customColors reads whichever set the nearest provider supplies. Each set is built
 * once, when the file's top-level properties are initialised. Because the local is static, a
 * change of the provided set recomposes everything under its provider rather than only the
 * readers.
 */
package com.pelrira.resources.ui.theme.colors

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.pelrira.resources.ui.theme.data.colors.BrandColors
import com.pelrira.resources.ui.theme.data.colors.CustomColors
import com.pelrira.resources.ui.theme.data.colors.FixedColors
import com.pelrira.resources.ui.theme.data.colors.HighlightColors
import com.pelrira.resources.ui.theme.data.colors.NoteColors
import com.pelrira.resources.ui.theme.data.colors.PageColors
import com.pelrira.resources.ui.theme.data.colors.RatingColors
import com.pelrira.resources.ui.theme.data.colors.ShadowColors
import com.pelrira.resources.ui.theme.data.colors.StickerColors

/** Colour arguments are 32-bit ARGB values. */
val defaultCustomLightColorScheme: CustomColors = run {
    // Six brand colours; five of the seven sticker colours below repeat values from this list.
    val brandColors = BrandColors(Color(0xFF00C08B), Color(0xFFFFC56D), Color(0xFFEA6852), Color(0xFF5887DA), Color(0xFF00205C), Color(0xFF6C345E))
    // The arguments are positional: the first and third values are the same, and so are the
    // fourth, seventh and eighth.
    val fixedColors = FixedColors(Color(0xFF090909), Color(0xFFF9FBFC), Color(0xFF090909), Color(0xFFF0F1F2), Color(0xFF484949), Color(0xFF1F2020), Color(0xFFF0F1F2), Color(0xFFF0F1F2))
    // The highlight and note sets each take six values, and the dark set replaces every one of
    // them.
    val highlightColors = HighlightColors(Color(0xFFFF968C), Color(0xFFFFDB80), Color(0xFF8FEF9F), Color(0xFF8CCEFF), Color(0xFFBB99FF), Color(0xFFA6A6A6))
    val noteColors = NoteColors(Color(0xFFFFDCD9), Color(0xFFFFEDBF), Color(0xFFCBEFD1), Color(0xFFCCE9FF), Color(0xFFE4D6FF), Color(0xFFE6E6E6))
    val pageColors = PageColors(Color(0xFFFFFFFF), Color(0xFFEDEDED), Color(0xFFCACACC), Color(0xFFFAF6E8), Color(0xFF000000))
    // The rating and shadow sets hold one colour each.
    val ratingColors = RatingColors(Color(0xFFFFBA52))
    val shadowColors = ShadowColors(Color(0xFF2D2E2E))
    val stickerColors = StickerColors(Color(0xFF5887DA), Color(0xFFFFC56D), Color(0xFFFF0000), Color(0xFF0A615C), Color(0xFF00C08B), Color(0xFF00205C), Color(0xFF6C345E))
    // The call is positional and puts rating second, unlike the order in which the groups are
    // built above.
    CustomColors(brandColors, ratingColors, fixedColors, highlightColors, noteColors, pageColors, shadowColors, stickerColors)
}

/** Brand, fixed, page and sticker colours repeat the light values; highlight, note, rating and
 * shadow differ in dark mode. */
val defaultCustomDarkColorScheme: CustomColors = run {
    // Built anew rather than shared with the light set, so each scheme owns separate group
    // objects.
    val brandColors = BrandColors(Color(0xFF00C08B), Color(0xFFFFC56D), Color(0xFFEA6852), Color(0xFF5887DA), Color(0xFF00205C), Color(0xFF6C345E))
    val fixedColors = FixedColors(Color(0xFF090909), Color(0xFFF9FBFC), Color(0xFF090909), Color(0xFFF0F1F2), Color(0xFF484949), Color(0xFF1F2020), Color(0xFFF0F1F2), Color(0xFFF0F1F2))
    // The same six highlight slots as the light set, with a different value in every slot.
    val highlightColors = HighlightColors(Color(0xFFA64D42), Color(0xFFB07D24), Color(0xFF38964A), Color(0xFF2C71AD), Color(0xFF6D48B0), Color(0xFFDADADA))
    val noteColors = NoteColors(Color(0xFF965956), Color(0xFFA68450), Color(0xFF44855A), Color(0xFF3D6B8C), Color(0xFF665287), Color(0xFF333333))
    val pageColors = PageColors(Color(0xFFFFFFFF), Color(0xFFEDEDED), Color(0xFFCACACC), Color(0xFFFAF6E8), Color(0xFF000000))
    val ratingColors = RatingColors(Color(0xFFF9B13D))
    val shadowColors = ShadowColors(Color(0xFF141414))
    val stickerColors = StickerColors(Color(0xFF5887DA), Color(0xFFFFC56D), Color(0xFFFF0000), Color(0xFF0A615C), Color(0xFF00C08B), Color(0xFF00205C), Color(0xFF6C345E))
    CustomColors(brandColors, ratingColors, fixedColors, highlightColors, noteColors, pageColors, shadowColors, stickerColors)
}

/**
 * Static local whose default is the light set, so code with no provider sees light colours even
 * in dark mode.
 */
val LocalCustomColors: ProvidableCompositionLocal<CustomColors> = staticCompositionLocalOf { defaultCustomLightColorScheme }
