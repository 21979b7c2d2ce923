/*
 * Maps store promos and order statuses to sticker colors, giving each a background (surface) color
 * and a text color from the theme. Promos are matched by their key string against the PromoType
 * keys, while order statuses are matched on the value itself. Every function is marked
 * @Composable, so it can only be called from composable code.
 */
package com.pelrira.features.node_store.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.pelrira.core.network.store.graphql.data.OrderStatus
import com.pelrira.core.network.store.graphql.data.ProductPromo
import com.pelrira.core.network.store.graphql.data.PromoType
import com.pelrira.resources.ui.theme.UI

internal object ColorUtils {
    @Composable
    fun ProductPromo.colorText(): Color = when (key) {
        PromoType.Hit.key -> UI.customColors.fixed.onSurfaceFixed
        else -> UI.customColors.fixed.surfaceFixed
    }

    @Composable
    fun ProductPromo.colorSurface(): Color = when (key) {
        // Discount and Sale share red, and an unmatched key falls back to the same green accent as
        // New.
        PromoType.New.key -> UI.customColors.stickers.stickerGreenAccent
        PromoType.Hit.key -> UI.customColors.stickers.stickerYellow
        PromoType.Discount.key -> UI.customColors.stickers.stickerRed
        PromoType.Refurbished.key -> UI.customColors.stickers.stickerGreen
        PromoType.LCP.key -> UI.customColors.stickers.stickerBlue
        PromoType.Sale.key -> UI.customColors.stickers.stickerRed
        PromoType.Gift.key -> UI.customColors.stickers.stickerPurple
        else -> UI.customColors.stickers.stickerGreenAccent
    }

    @Composable
    fun OrderStatus.colorText(): Color = when (this) {
        OrderStatus.Unknown, OrderStatus.Pending, OrderStatus.PendingPayment -> UI.customColors.fixed.onSurfaceFixed
        OrderStatus.Canceled, OrderStatus.Failed, OrderStatus.Closed -> UI.customColors.fixed.surfaceFixed
        else -> UI.customColors.fixed.surfaceFixed
    }

    @Composable
    fun OrderStatus.colorSurface(): Color = when (this) {
        OrderStatus.Unknown, OrderStatus.Pending, OrderStatus.PendingPayment -> UI.customColors.stickers.stickerYellow
        OrderStatus.Canceled, OrderStatus.Failed -> UI.customColors.stickers.stickerRed
        OrderStatus.Closed -> UI.customColors.stickers.stickerBlue
        OrderStatus.Complete -> UI.customColors.stickers.stickerGreen
        else -> UI.customColors.stickers.stickerGreenAccent
    }
}
