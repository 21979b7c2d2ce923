/*
 * Holds one composable lambda for the store login screen content; it renders StoreLoginNavDisplay
 * and ignores the inner padding passed to it.
 */
package com.pelrira.features.node_login.store_login

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.pelrira.features.node_login.store_login.navigation.StoreLoginNavDisplay

// Backing field for the lambda
@Suppress("ObjectPropertyName", "ktlint:standard:backing-property-naming")
internal object ComposableSingletonsStoreLoginFragmentKt {
    @JvmField
    internal var loginNavDisplayContent: @Composable ((innerPadding: PaddingValues) -> Unit) = { innerPadding ->
        StoreLoginNavDisplay()
    }
}
