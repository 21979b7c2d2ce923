/*
 * Supplies the theme's style set to Compose and builds it per device type. A Context is first
 * turned into a DeviceType, which is then mapped to phone or tablet groups, with TV and Desktop
 * reusing the tablet groups. Without a provider, LocalStyles falls back to a fixed phone set.
 */
package com.pelrira.resources.ui.theme.styles

import android.content.Context

import androidx.compose.runtime.staticCompositionLocalOf

import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.data.styles.Styles

/**
 * Static local: replacing the provided Styles recomposes everything under the provider, not only
 * its readers; the fallback lambda runs only on a read with no provider.
 */
val LocalStyles = staticCompositionLocalOf<Styles> { defaultStyles }

/**
 * Same values as defaultStylesByDevice(DeviceType.Phone), built once when this file's properties
 * initialize.
 */
private val defaultStyles = run {
    val type = DeviceType.Phone
    Styles(
        deviceType = type,
        paddings = defaultPaddingsPhone,
        opacity = defaultOpacityPhone,
        border = defaultBorderPhone,
        cornerShape = defaultCornerShapePhone,
        setup = defaultSetup(type),
        sizes = defaultSizesPhone,
        menu = defaultMenuPhone,
        iconSwitch = defaultIconSwitchPhone,
        iconBadge = defaultIconBadgePhone,
    )
}

/**
 * Detection needs a Context; the result goes through the DeviceType overload, so both paths return
 * identical sets.
 */
fun defaultStylesByDevice(context: Context): Styles {
    val deviceType = DeviceUtils.detectDeviceType(context)
    return defaultStylesByDevice(deviceType)
}

fun defaultStylesByDevice(deviceType: DeviceType): Styles {
    // No else branch: a new DeviceType case must get its own branch here before this compiles.
    return when(deviceType) {
        DeviceType.Phone -> Styles(
            deviceType = deviceType,
            paddings = defaultPaddingsPhone,
            opacity = defaultOpacityPhone,
            border = defaultBorderPhone,
            cornerShape = defaultCornerShapePhone,
            setup = defaultSetup(deviceType),
            sizes = defaultSizesPhone,
            menu = defaultMenuPhone,
            iconSwitch = defaultIconSwitchPhone,
            iconBadge = defaultIconBadgePhone,
        )
        DeviceType.Tablet -> Styles(
            deviceType = deviceType,
            paddings = defaultPaddingsTablet,
            opacity = defaultOpacityTablet,
            border = defaultBorderTablet,
            cornerShape = defaultCornerShapeTablet,
            setup = defaultSetup(deviceType),
            sizes = defaultSizesTablet,
            menu = defaultMenuTablet,
            iconSwitch = defaultIconSwitchTablet,
            iconBadge = defaultIconBadgeTablet,
        )
        // TV uses the tablet groups; defaultSetup still receives TV and so picks the tablet top
        // bar.
        DeviceType.TV -> Styles(
            deviceType = deviceType,
            paddings = defaultPaddingsTablet,
            opacity = defaultOpacityTablet,
            border = defaultBorderTablet,
            cornerShape = defaultCornerShapeTablet,
            setup = defaultSetup(deviceType),
            sizes = defaultSizesTablet,
            menu = defaultMenuTablet,
            iconSwitch = defaultIconSwitchTablet,
            iconBadge = defaultIconBadgeTablet,
        )
        // Desktop, like TV, reuses every tablet group.
        DeviceType.Desktop -> Styles(
            deviceType = deviceType,
            paddings = defaultPaddingsTablet,
            opacity = defaultOpacityTablet,
            border = defaultBorderTablet,
            cornerShape = defaultCornerShapeTablet,
            setup = defaultSetup(deviceType),
            sizes = defaultSizesTablet,
            menu = defaultMenuTablet,
            iconSwitch = defaultIconSwitchTablet,
            iconBadge = defaultIconBadgeTablet,
        )
    }
}
