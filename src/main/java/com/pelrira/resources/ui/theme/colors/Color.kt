/*
 * Defines the app's light and dark Material 3 color schemes as top-level values, each built once
 * with the library's lightColorScheme or darkColorScheme builder. Every Color is a 32-bit ARGB
 * literal, and the leading FF gives full opacity. Roles passed here override the builder defaults,
 * and any role left out keeps the library's default for that builder. Most background and
 * container roles are paired with an on- role, which colors the content drawn on top of them.
 */
package com.pelrira.resources.ui.theme.colors

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * In the light scheme, primary, secondary and surfaceTint share one teal value, so tinted elevated
 * surfaces match the main accent. Background, surface and surfaceContainer are all plain white,
 * and content drawn on them is black.
 */
val defaultLightColorScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFF0A615C),
    surfaceTint = Color(0xFF0A615C),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFC9D6C7),
    onPrimaryContainer = Color(0xFF2F3E46),
    secondary = Color(0xFF0A615C),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFC9D6CC),
    onSecondaryContainer = Color(0xFF0A615C),
    tertiary = Color(0xFF61857F),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFE4EBE1),
    onTertiaryContainer = Color(0xFF414B4D),
    background = Color(0xFFFFFFFF),
    onBackground = Color(0xFF000000),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF000000),
    surfaceVariant = Color(0xFFE6EBEA),
    onSurfaceVariant = Color(0xFF545759),
    outline = Color(0xFF7E7F80),
    outlineVariant = Color(0xFFCACBCC),
    error = Color(0xFFBC4749),
    onError = Color(0xFFFFFFFF),
    errorContainer = Color(0xFFF2D8D7),
    onErrorContainer = Color(0xFF7D2C2E),
    surfaceContainerLowest = Color(0xFFFCFFFF),
    surfaceContainerLow = Color(0xFFF2F4F5),
    surfaceContainer = Color(0xFFFFFFFF),
    surfaceContainerHigh = Color(0xFFE8EAEB),
    surfaceContainerHighest = Color(0xFFE1E3E5),
    surfaceBright = Color(0xFFF7FAFA),
    surfaceDim = Color(0xFFD9DCDE),
    inverseSurface = Color(0xFF303133),
    inverseOnSurface = Color(0xFFF0F2F2),
    inversePrimary = Color(0xFF99AD9F),
    scrim = Color(0xFF000000)

)

/**
 * The dark scheme sets the same roles as the light one. Its errorContainer and onErrorContainer
 * are the light scheme's pair swapped, and outline and scrim are identical in both. Background,
 * surface and surfaceContainer share one dark grey.
 */
val defaultDarkColorScheme: ColorScheme = darkColorScheme(
    primary = Color(0xFF14C4BA),
    surfaceTint = Color(0xFF14C4BA),
    onPrimary = Color(0xFF303030),
    primaryContainer = Color(0xFF2D5659),
    onPrimaryContainer = Color(0xFFC9D6C7),
    secondary = Color(0xFF14C4BA),
    onSecondary = Color(0xFF303030),
    secondaryContainer = Color(0xFF2D5659),
    onSecondaryContainer = Color(0xFF14C4BA),
    tertiary = Color(0xFF0E8F8B),
    onTertiary = Color(0xFF303030),
    tertiaryContainer = Color(0xFF2E494D),
    onTertiaryContainer = Color(0xFFD0D9D2),
    background = Color(0xFF303030),
    onBackground = Color(0xFFFFFFFF),
    surface = Color(0xFF303030),
    onSurface = Color(0xFFFFFFFF),
    surfaceVariant = Color(0xFF3F3F40),
    onSurfaceVariant = Color(0xFFC8CACC),
    outline = Color(0xFF7E7F80),
    outlineVariant = Color(0xFF393B3A),
    error = Color(0xFFF2494B),
    onError = Color(0xFF000000),
    errorContainer = Color(0xFF7D2C2E),
    onErrorContainer = Color(0xFFF2D8D7),
    surfaceContainerLowest = Color(0xFF07080A),
    surfaceContainerLow = Color(0xFF18191A),
    surfaceContainer = Color(0xFF303030),
    surfaceContainerHigh = Color(0xFF262829),
    surfaceContainerHighest = Color(0xFF2F3233),
    surfaceBright = Color(0xFF393C3D),
    surfaceDim = Color(0xFF515557),
    inverseSurface = Color(0xFFE9EBED),
    inverseOnSurface = Color(0xFF111212),
    inversePrimary = Color(0xFF1A7D82),
    scrim = Color(0xFF000000)
)
