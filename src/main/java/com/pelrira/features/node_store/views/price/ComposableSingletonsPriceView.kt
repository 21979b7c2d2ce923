/*
 * Holds a shared composable lambda for the price view's open-button label, which shows the
 * localized open text in the theme's primary colour.
 */
package com.pelrira.features.node_store.views.price

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

/**
 * Kept as a property of an object, so the lambda is created once and the same instance is reused
 * wherever it is passed.
 */
internal object ComposableSingletonsPriceView {

    // Content of the "open" outlined button in the price view
    val openButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_open),
            color = UI.materialColors.primary,
        )
    }
}
