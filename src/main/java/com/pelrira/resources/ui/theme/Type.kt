/*
 * Builds Material 3 Typography sets for a Compose theme, all in the Noto Sans family, with one
 * size scale for phones and a larger one for every other device type. Callers pass either a
 * Context, whose device type is detected first, or a DeviceType directly, and both routes end in
 * one of the two builder functions. Each builder copies the fifteen styles of a default Material
 * Typography and overrides weight, size, family, letter spacing and line height, so every other
 * TextStyle property keeps the library default. The only state is two read-only top-level values
 * that every call reads.
 */
package com.pelrira.resources.ui.theme

import android.content.Context
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.R

/**
 * Maps three font resources to the Bold, Medium and Normal weights, all in the normal (upright)
 * style. Several styles below ask for SemiBold, which has no file here. Compose's font matching
 * therefore resolves that request to one of these three declared weights instead of a dedicated
 * face.
 */
val notoSansFamily = FontFamily(
    Font(R.font.notosans_bold, FontWeight.Bold, FontStyle.Normal),
    Font(R.font.notosans_medium, FontWeight.Medium, FontStyle.Normal),
    Font(R.font.notosans_regular, FontWeight.Normal, FontStyle.Normal)
)

/**
 * Default Material 3 styles serve only as the base for copy(). Because copy() overrides just the
 * five named fields, any property left unset below comes from this instance. It is private and
 * built once, and both builders share it on every call.
 */
private val materialTypography = Typography()

/**
 * Convenience overload that resolves the device type from the Context through DeviceUtils. It then
 * defers to the DeviceType overload, so the choice rule lives in one place.
 */
fun defaultTypographyByDevice(context: Context) =
    defaultTypographyByDevice(DeviceUtils.detectDeviceType(context))

/**
 * Chooses the style set without caching, so each call builds and returns a fresh Typography
 * object.
 */
fun defaultTypographyByDevice(device: DeviceType) = when (device) {
    // Only Phone maps to the phone scale. The else branch sends every other DeviceType value to
    // the tablet scale, including any value later added to the type, without a compile error.
    DeviceType.Phone -> getDefaultTypographyPhone()
    else -> getDefaultTypographyTablet()
}

/**
 * Phone scale. Letter spacing is 1 sp for the display styles, 0.15 sp for bodyMedium and
 * labelMedium, and 0 elsewhere. Weights are set per role, from Normal to Bold. Example: bodyLarge
 * ends up as Noto Sans Normal, 16 sp on a 24 sp line, which leaves 8 sp of leading.
 */
fun getDefaultTypographyPhone() =
    Typography(
        displayLarge = materialTypography.displayLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 57.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 64.sp
        ),
        displayMedium = materialTypography.displayMedium.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 45.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 52.sp
        ),
        displaySmall = materialTypography.displaySmall.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 36.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 44.sp
        ),
        headlineLarge = materialTypography.headlineLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 32.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 40.sp
        ),
        headlineMedium = materialTypography.headlineMedium.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 28.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 36.sp
        ),
        headlineSmall = materialTypography.headlineSmall.copy(
            fontWeight = FontWeight.SemiBold,
            fontSize = 24.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 32.sp
        ),
        titleLarge = materialTypography.titleLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 22.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 28.sp
        ),
        titleMedium = materialTypography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        ),
        titleSmall = materialTypography.titleSmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 20.sp
        ),
        bodyLarge = materialTypography.bodyLarge.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        ),
        bodyMedium = materialTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.15.sp,
            lineHeight = 20.sp
        ),
        bodySmall = materialTypography.bodySmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 12.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 16.sp
        ),
        labelLarge = materialTypography.labelLarge.copy(
            fontWeight = FontWeight.SemiBold,
            fontSize = 14.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 20.sp
        ),
        labelMedium = materialTypography.labelMedium.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 12.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.15.sp,
            lineHeight = 16.sp
        ),
        labelSmall = materialTypography.labelSmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 11.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 16.sp
        ),
    )

/**
 * Tablet scale with the same weight, family and letter spacing per role as the phone set; only
 * fontSize and lineHeight differ. Sizes grow by about a quarter, for example bodyLarge from 16 to
 * 20 sp and displayLarge from 57 to 71 sp. Line heights grow less in proportion, for example
 * displayLarge from 64 to 74 sp, so large text sits tighter here than on phones.
 */
fun getDefaultTypographyTablet() =
    Typography(
        displayLarge = materialTypography.displayLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 71.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 74.sp
        ),
        displayMedium = materialTypography.displayMedium.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 56.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 60.sp
        ),
        displaySmall = materialTypography.displaySmall.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 45.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 1.sp,
            lineHeight = 51.sp
        ),
        headlineLarge = materialTypography.headlineLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 40.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 46.sp
        ),
        headlineMedium = materialTypography.headlineMedium.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 35.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 41.sp
        ),
        headlineSmall = materialTypography.headlineSmall.copy(
            fontWeight = FontWeight.SemiBold,
            fontSize = 30.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 37.sp
        ),
        titleLarge = materialTypography.titleLarge.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 28.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 32.sp
        ),
        titleMedium = materialTypography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 28.sp
        ),
        titleSmall = materialTypography.titleSmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 18.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 23.sp
        ),
        bodyLarge = materialTypography.bodyLarge.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 20.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 28.sp
        ),
        bodyMedium = materialTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
            fontSize = 18.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.15.sp,
            lineHeight = 23.sp
        ),
        bodySmall = materialTypography.bodySmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 18.sp
        ),
        labelLarge = materialTypography.labelLarge.copy(
            fontWeight = FontWeight.SemiBold,
            fontSize = 18.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 23.sp
        ),
        labelMedium = materialTypography.labelMedium.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.15.sp,
            lineHeight = 18.sp
        ),
        labelSmall = materialTypography.labelSmall.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 18.sp
        ),
    )
