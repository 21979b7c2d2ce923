/*
 * Groups the desktop, mobile and tablet variants of one banner image and picks the variant to show
 * for a device type.
 */
package com.pelrira.core.network.store.graphql.data.widgets

import com.pelrira.core.tools.utils.data.DeviceType

data class BannerSet(
    val desktop: BannerSetItem?,
    val mobile: BannerSetItem?,
    val tablet: BannerSetItem?
) {
    fun mediaFor(screenMobile: DeviceType): BannerSetItem? {
        return when (screenMobile) {
            DeviceType.Phone -> mobile ?: tablet ?: desktop
            // A tablet prefers the tablet variant, then desktop, then mobile.
            DeviceType.Tablet -> tablet ?: desktop ?: mobile
            else -> mobile
        }
    }

    companion object
}
