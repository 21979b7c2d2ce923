/*
 * Serializable enum of the device form factors: phone, tablet, desktop and TV.
 */
package com.pelrira.core.tools.utils.data

import kotlinx.serialization.Serializable

@Serializable
enum class DeviceType {
    Phone,
    Tablet,
    Desktop,
    TV
}
