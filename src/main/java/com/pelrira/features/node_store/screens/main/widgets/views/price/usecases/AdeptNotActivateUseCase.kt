/*
 * While the screen is resumed, watches the price view model for file registration errors. When the
 * error says Adept is not activated, it opens the flow to add an Adobe DRM account through the
 * legacy navigation service taken from Koin. All other error values are ignored.
 */
package com.pelrira.features.node_store.screens.main.widgets.views.price.usecases

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.features.node_store.views.price.PriceViewModel

import libnative.common.data.ScanFileError

import org.koin.java.KoinJavaComponent

internal object AdeptNotActivateUseCase {
    @Composable
    fun Execute(viewModel: PriceViewModel) {

        val owner = LocalLifecycleOwner.current
        val context = LocalContext.current

        // Keyed on Unit, the effect starts once when this composable enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            // Collection runs only while the lifecycle is RESUMED. It is cancelled on pause and
            // started again on the next resume.
            owner.lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
                viewModel.registerFileError.collect { error ->
                    when (error) {
                        // The navigation implementation is looked up from Koin each time a
                        // matching error arrives, not kept between errors.
                        ScanFileError.AdeptNotActivated -> KoinJavaComponent.get<ILegacyNavigationImplementation>(
                            ILegacyNavigationImplementation::class.java
                        ).addAdobeDRMAccount(context, null, "")

                        else -> {
                        }
                    }
                }
            }
        }

    }
}
