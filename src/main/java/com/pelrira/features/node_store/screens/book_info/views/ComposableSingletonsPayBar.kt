/*
 * Builds preview content for PayBar: one lambda stacks a bar for each ButtonState in a column so
 * they can be compared, and another supplies the Open button's label inside a RowScope. The
 * stacked bars use the first product of the preview template, so an empty products list would make
 * first() throw. Every bar is disabled and its click handlers do nothing.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.views.price.PriceViewModel
import com.pelrira.resources.ui.theme.UI

/**
 * Stacks one pay bar per button state to compare them together.
 */
private val payBarPreviewLambda: @Composable () -> Unit = {
    val ips = IProductDetail.asPreviewTemplate().products.first(); val unpurchasedProduct = IProductDetail.asPreviewTemplate(isPurchased = false).products.first()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rebuilds a LocalPrice from ips's final, regular and currency values on each call, so
        // every bar gets a fresh object holding the same figures.
        fun price(): LocalPrice {
            return LocalPrice(ips.price.final, ips.price.regular, ips.price.currency)
        }
        PayBar(ips, price(), PriceViewModel.ButtonState.Purchase, onClick = {}, enabled = false, onSecondaryClick = {})
        PayBar(ips, price(), PriceViewModel.ButtonState.Purchasing, onClick = {}, enabled = false, onSecondaryClick = {})
        PayBar(
            ips, price(), PriceViewModel.ButtonState.DownloadPrepare, onClick = {}, enabled = false, onSecondaryClick = {})
        PayBar(ips, price(), PriceViewModel.ButtonState.Download, onClick = {}, enabled = false, onSecondaryClick = {})
        // Only the Downloading bar receives a DownloadState, built with empty strings, the
        // Download phase and a fixed progress value of 55.5f.
        PayBar(ips, price(), PriceViewModel.ButtonState.Downloading,
            DownloadState("", "", "", DownloadPhase.Download, 55.5f), onClick = {}, enabled = false, onSecondaryClick = {})
        PayBar(ips, price(), PriceViewModel.ButtonState.OpenPrepare, onClick = {}, enabled = false, onSecondaryClick = {})
        PayBar(
            ips, price(), PriceViewModel.ButtonState.Open, onClick = {}, enabled = false, onSecondaryClick = {})
        // The last bar uses the product from the unpurchased template but still takes its price
        // from ips, so it differs from the first bar only in the product passed.
        PayBar(unpurchasedProduct, price(), PriceViewModel.ButtonState.Purchase, onClick = {}, enabled = false, onSecondaryClick = {})
    }
}

/**
 * Reads button_open from this feature's own resources rather than the localization module the
 * other files use, and draws it in the theme's primary color.
 */
private val payBarOpenButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(
        stringResource(R.string.button_open),
        color =  UI.materialColors.primary)
}
