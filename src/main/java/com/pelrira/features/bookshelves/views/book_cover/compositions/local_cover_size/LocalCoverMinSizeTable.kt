/*
 * Supplies the min cover width table through composition and builds a default table per device
 * type. The Context overload detects the device type and delegates to the DeviceType overload.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size

import android.content.Context

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.dp

import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverTileMinWidthTable
import com.pelrira.resources.ui.theme.data.styles.Paddings

/**
 * There is no default value, so reading it without a provider throws.
 */
val LocalCoverTileMinWidthTable = compositionLocalOf<CoverTileMinWidthTable> { throw IllegalStateException("must be init") }

fun defaultCoverMinWidthTableByDevice(paddings: Paddings.LayoutPaddings, context: Context): CoverTileMinWidthTable {
    return defaultCoverMinWidthTableByDevice(
        paddings,
        DeviceUtils.detectDeviceType(context)
    )
}

fun defaultCoverMinWidthTableByDevice(
    paddings: Paddings.LayoutPaddings,
    device: DeviceType
): CoverTileMinWidthTable {
    return when (device) {
        // Phones get 375dp and the numbers 4, 3, 2 and 1.5. Every other DeviceType falls to the
        // else branch and gets 590dp and 5, 4, 3 and 2.5.
        DeviceType.Phone -> CoverTileMinWidthTable.create(paddings, 380.dp - 5.dp, 4f, 3f, 2f, 1.5f)
        else -> CoverTileMinWidthTable.create(paddings, 600.dp - 10.dp, 5f, 4f, 3f, 2.5f)
    }
}
