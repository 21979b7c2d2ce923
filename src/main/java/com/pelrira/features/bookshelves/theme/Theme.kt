/*
 * Wraps content in the app theme. Default Material colors and custom colors are picked from the
 * dark flag. Styles, cover tile widths and typography come from the given device type, or from the
 * current context when none is given. All of these are provided through composition locals around
 * a MaterialTheme. A caller-supplied scheme or typography replaces only the matching Material
 * default.
 */
package com.pelrira.features.bookshelves.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.bookshelves.views.book_cover.BaseBookCover
import com.pelrira.features.bookshelves.views.book_cover.compositions.LocalDrawBookCover
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.defaultCoverMinWidthTableByDevice
import com.pelrira.resources.ui.theme.defaultTypographyByDevice
import com.pelrira.resources.ui.theme.colors.LocalCustomColors
import com.pelrira.resources.ui.theme.colors.getDefaultCustomDarkColorScheme
import com.pelrira.resources.ui.theme.colors.getDefaultCustomLightColorScheme
import com.pelrira.resources.ui.theme.colors.getDefaultDarkColorScheme
import com.pelrira.resources.ui.theme.colors.getDefaultLightColorScheme
import com.pelrira.resources.ui.theme.data.colors.ColorsSet
import com.pelrira.resources.ui.theme.styles.LocalStyles
import com.pelrira.resources.ui.theme.styles.defaultStylesByDevice

@Composable
fun DefaultAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    scheme: ColorScheme? = null,
    typography: Typography? = null,
    type: DeviceType? = null,
    content: @Composable () -> Unit,
) {
    // Both sets come from the same dark flag, so light Material colors are never paired with dark
    // custom colors.
    val (defaultColors, defaultCustomColors) = if (darkTheme) {
        ColorsSet(
            colors = getDefaultDarkColorScheme(),
            customColors = getDefaultCustomDarkColorScheme()
        )
    } else {
        ColorsSet(
            colors = getDefaultLightColorScheme(),
            customColors = getDefaultCustomLightColorScheme()
        )
    }
    // An explicit device type wins; without one, the styles are resolved from the current context.
    val defaultStyles = type?.let { defaultStylesByDevice(it) } ?: defaultStylesByDevice(LocalContext.current)

    // This uses the layout padding from defaultStyles, so it must be computed after the styles.
    val localCoverMinWidth =
        type?.let { defaultCoverMinWidthTableByDevice(defaultStyles.paddings.layout, type) }
            ?: defaultCoverMinWidthTableByDevice(defaultStyles.paddings.layout, LocalContext.current)

    val defaultTypography = type?.let { defaultTypographyByDevice(it) }
        ?: defaultTypographyByDevice(LocalContext.current)

    // Maps a book to the composable that draws its cover
    val cover = remember {
        // Remembered without keys, so the same mapping lambda is kept across recompositions; the
        // placeholder draws nothing.
        return@remember { book: ICoverBook ->
            @Composable { modifier: Modifier ->
                BaseBookCover(modifier, book, placeholder = {})
            }
        }
    }

    // The locals are set outside MaterialTheme, so both the theme and the content can read them.
    CompositionLocalProvider(
        LocalCoverTileMinWidthTable provides localCoverMinWidth,
        LocalCustomColors provides defaultCustomColors,
        LocalStyles provides defaultStyles,
        LocalDrawBookCover provides remember { { book: ICoverBook -> cover(book) } }
    ) {
        MaterialTheme(
            colorScheme = scheme ?: defaultColors,
            shapes = defaultStyles.cornerShape.toShapes(),
            typography = typography ?: defaultTypography,
            content = content
        )
    }
}
