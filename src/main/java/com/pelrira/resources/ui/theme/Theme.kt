/*
 * Builds the app theme, choosing dark or light colors and deriving styles, cover tile widths and
 * typography either from an explicit device type or from the current context. These values, plus a
 * factory that draws a book cover, are published through composition locals so that descendants
 * can read them. The content is then wrapped in MaterialTheme, where the scheme and typography
 * arguments override the defaults and the shapes always come from the styles.
 */
package com.pelrira.resources.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.colors.LocalCustomColors
import com.pelrira.resources.ui.theme.colors.defaultCustomDarkColorScheme
import com.pelrira.resources.ui.theme.colors.defaultCustomLightColorScheme
import com.pelrira.resources.ui.theme.colors.defaultDarkColorScheme
import com.pelrira.resources.ui.theme.colors.defaultLightColorScheme
import com.pelrira.resources.ui.theme.compositions.LocalDrawBookCover
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.defaultCoverMinWidthTableByDevice
import com.pelrira.resources.ui.theme.data.colors.ColorsSet
import com.pelrira.resources.ui.theme.styles.LocalStyles
import com.pelrira.resources.ui.theme.styles.defaultStylesByDevice
import com.pelrira.resources.ui.theme.views.book_cover.BaseBookCover

@Composable
fun DefaultAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    scheme: ColorScheme? = null,
    typography: Typography? = null,
    type: DeviceType? = null,
    content: @Composable () -> Unit,
) {
    // The Material scheme from the chosen set is used only when no scheme argument is passed, but
    // its custom colors are always provided.
    val (defaultScheme, defaultCustomColors) = when (darkTheme) {
        true -> ColorsSet(
            material = defaultDarkColorScheme,
            customColors = defaultCustomDarkColorScheme
        )
        false -> ColorsSet(
            material = defaultLightColorScheme,
            customColors = defaultCustomLightColorScheme
        )
    }

    // Without an explicit device type the values are derived from the current context
    val styles = type?.let { defaultStylesByDevice(it) } ?: defaultStylesByDevice(LocalContext.current)
    // This must come after styles, because the width table is built from the layout padding those
    // styles supply.
    val coverTileWidthSize = type?.let { defaultCoverMinWidthTableByDevice(styles.paddings.layout, it) } ?:
                                defaultCoverMinWidthTableByDevice(styles.paddings.layout, LocalContext.current)
    val defaultTypography = type?.let { defaultTypographyByDevice(it) } ?: defaultTypographyByDevice(LocalContext.current)

    // Given a book, it returns a composable that draws BaseBookCover with whatever modifier the
    // caller passes, so descendants can draw covers through LocalDrawBookCover.
    val drawCover: (ICoverBook) -> @Composable (Modifier) -> Unit = { book ->
        { modifier: Modifier ->
            BaseBookCover(modifier, book)
        }
    }

    CompositionLocalProvider(
        LocalCoverTileMinWidthTable provides coverTileWidthSize,
        LocalCustomColors provides defaultCustomColors,
        LocalStyles provides styles,
        LocalDrawBookCover provides drawCover
    ) {
        // The locals are provided outside MaterialTheme, so the content sees both them and the
        // Material values.
        MaterialTheme(
            colorScheme = scheme ?: defaultScheme,
            shapes = styles.cornerShape.toShapes(),
            typography = typography ?: defaultTypography,
            content = content,
        )
    }
}
