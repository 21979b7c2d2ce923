/*
 * Adapts a destination's receiver-style content lambda to a plain call with a scope and an entry.
 * Before the content is drawn, the call reports a navigation state to the owner.
 */
package com.pelrira.features.node_store.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Sets the navigation state to false, then shows the destination content.
 */
class ComposableWithBottom(
    private val setNavState: (Boolean) -> Unit,
    private val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This runs on every composition of the destination, not once per navigation, so the
        // callback can receive false many times.
        setNavState(false)
        content(scope, backStackEntry)
    }
}
