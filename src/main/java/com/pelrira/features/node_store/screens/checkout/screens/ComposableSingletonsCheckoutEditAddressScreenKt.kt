/*
 * Holds composable lambdas as shared object values: one draws a save button's label inside a row,
 * and the other lays out the edit-address content in a top-aligned column for previewing, using
 * preview store config, empty lists and no-op callbacks.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.features.node_store.R

internal object ComposableSingletonsCheckoutEditAddressScreenKt {
    /**
     * The label text is looked up from resources on each composition, so it follows the current
     * locale.
     */
    internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.button_save)
        )
    }
    private val editAddressContentPreview: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val storeConfig = StoreConfig.asPreviewTemplate()
            // The arguments are positional, so their order must match the parameter list of
            // CheckoutEditAddressContent.
            CheckoutEditAddressContent(
                null,
                storeConfig,
                true,
                2,
                { _, _ -> },
                emptyList(),
                {},
                emptyList(),
                {},
                {},
                emptyList(),
            )
        }
    }
}
