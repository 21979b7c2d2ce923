/*
 * Bundles every style group for one device type into a single immutable value, so the whole theme
 * travels as one object.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.runtime.Immutable
import com.pelrira.core.tools.utils.data.DeviceType

@Immutable
data class Styles (
    val deviceType: DeviceType,
    val paddings: Paddings,
    val opacity: Opacity,
    val border: Border,
    val cornerShape: CornerShape,
    val setup: Setup,
    val sizes: ComponentSizes,
    val menu: Menu,
    val iconSwitch: IconSwitch,
    val iconBadge: IconBadge,
)
