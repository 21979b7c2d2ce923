/*
 * Phones get the phone top bar; every other device type gets the tablet one.
 */
package com.pelrira.resources.ui.theme.styles


import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.data.styles.Setup

fun defaultSetup(deviceType: DeviceType) = Setup(
    topbar = if (deviceType == DeviceType.Phone) defaultTopBarStylesPhone else defaultTopBarStylesTablet
)
