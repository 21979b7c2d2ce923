/*
 * Supplies the Styles value that composables read through LocalStyles, and builds per-device
 * defaults. The Context overload detects the device type with DeviceUtils and passes it to the
 * enum overload, which picks the phone or tablet value set. TV and Desktop reuse the tablet set,
 * and defaultCustomStyles is shared by every device. When nothing provides LocalStyles, readers
 * get the phone set.
 */
@file:JvmName("StylesKt")

package com.pelrira.resources.ui.theme.styles

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.resources.ui.theme.data.styles.Styles

/**
 * The fallback lambda runs only when LocalStyles is read with no provider, by which time
 * defaultStyles, declared below, is initialized. Being static, a newly provided value recomposes
 * everything under the provider.
 */
val LocalStyles: ProvidableCompositionLocal<Styles> = staticCompositionLocalOf { defaultStyles }

/**
 * The arguments are positional, so their order must follow the Styles constructor's parameters.
 */
private val defaultStyles = Styles(
    defaultPaddingsPhone,
    defaultOpacityPhone,
    defaultBorderPhone,
    defaultCornerShapePhone,
    defaultCustomStyles,
    defaultSizesPhone,
    defaultTopBarStylesPhone,
    defaultMenuPhone,
    defaultIconSwitchPhone,
    defaultIconBadgePhone
)

fun defaultStylesByDevice(context: Context): Styles {
    val type = DeviceUtils.detectDeviceType(context)
    return defaultStylesByDevice(type)
}

/**
 * The when is used as an expression with no else branch, so every DeviceType case must be listed
 * here or the code does not compile.
 */
fun defaultStylesByDevice(device: DeviceUtils.DeviceType) = when (device) {
    DeviceUtils.DeviceType.Phone -> Styles(
        defaultPaddingsPhone,
        defaultOpacityPhone,
        defaultBorderPhone,
        defaultCornerShapePhone,
        defaultCustomStyles,
        defaultSizesPhone,
        defaultTopBarStylesPhone,
        defaultMenuPhone,
        defaultIconSwitchPhone,
        defaultIconBadgePhone
    )

    DeviceUtils.DeviceType.Tablet -> Styles(
        defaultPaddingsTablet,
        defaultOpacityTablet,
        defaultBorderTablet,
        defaultCornerShapeTablet,
        defaultCustomStyles,
        defaultSizesTablet,
        defaultTopBarStylesTablet,
        defaultMenuTablet,
        defaultIconSwitchTablet,
        defaultIconBadgeTablet
    )

    // TV gets the tablet values, so for example its toolbar drawer has 8dp of start padding.
    DeviceUtils.DeviceType.TV -> Styles(
        defaultPaddingsTablet,
        defaultOpacityTablet,
        defaultBorderTablet,
        defaultCornerShapeTablet,
        defaultCustomStyles,
        defaultSizesTablet,
        defaultTopBarStylesTablet,
        defaultMenuTablet,
        defaultIconSwitchTablet,
        defaultIconBadgeTablet
    )

    DeviceUtils.DeviceType.Desktop -> Styles(
        defaultPaddingsTablet,
        defaultOpacityTablet,
        defaultBorderTablet,
        defaultCornerShapeTablet,
        defaultCustomStyles,
        defaultSizesTablet,
        defaultTopBarStylesTablet,
        defaultMenuTablet,
        defaultIconSwitchTablet,
        defaultIconBadgeTablet
    )
}
