/*
 * Builds the minimum-tile-width table for phones or for other devices, and exposes it through a
 * composition local. Reading the local without providing a value first fails with an error.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size

import android.content.Context

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.dp

import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverTileMinWidthTable
import com.pelrira.resources.ui.theme.data.styles.Paddings

val LocalCoverTileMinWidthTable =
    compositionLocalOf<CoverTileMinWidthTable> { error("must be init") }

fun defaultCoverMinWidthTableByDevice(
    paddings: Paddings.LayoutPaddings, context: Context
): CoverTileMinWidthTable {
    // Detects the device type from the context, then delegates to the overload below.
    return defaultCoverMinWidthTableByDevice(paddings, DeviceUtils.detectDeviceType(context))
}

fun defaultCoverMinWidthTableByDevice(
    paddings: Paddings.LayoutPaddings, device: DeviceType
): CoverTileMinWidthTable {
    // Phones size tiles against a 375dp reference width with 4, 3, 2 and 1.5 covers per row, from
    // mini to large. Other devices use 590dp with 5, 4, 3 and 2.5.
    return if (device == DeviceType.Phone) {
        CoverTileMinWidthTable.create(
            paddings = paddings,
            screenWidth = 380.dp.minus(5.dp),
            mini = 4f,
            small = 3f,
            default = 2f,
            large = 1.5f
        )
    } else {
        CoverTileMinWidthTable.create(
            paddings = paddings,
            screenWidth = 600.dp.minus(10.dp),
            mini = 5f,
            small = 4f,
            default = 3f,
            large = 2.5f
        )
    }
}
