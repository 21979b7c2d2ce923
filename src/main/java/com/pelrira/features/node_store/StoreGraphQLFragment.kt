package com.pelrira.features.node_store

import androidx.compose.runtime.Composable
import com.pelrira.features.common.abstractions.AbstractComposeFragment

/**
 * Fragment whose only content is the store screen composable, hosted through the shared compose
 * fragment base.
 */
class StoreGraphQLFragment : AbstractComposeFragment() {

    @Composable
    override fun InitializeContent() {
        // The screen uses its own defaults for the dialog manager, view model and cache.
        StoreGraphQLScreen()
    }
}
