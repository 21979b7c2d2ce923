/*
 * Passes a scaffold slot and content to whatever two-slot composable an ancestor provides under
 * LocalScaffold.
 */
package com.pelrira.features.bookshelves.screens.tools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

@Composable
fun ProvidableCompositionLocal<@Composable (
    @Composable () -> Unit, @Composable () -> Unit
) -> Unit>.Compose(
    scaffold: @Composable () -> Unit = {},
    content: @Composable () -> Unit
) {
    current(scaffold, content)
}

/**
 * Static local with no usable default: reading it without a provider throws.
 */
val LocalScaffold =
    staticCompositionLocalOf<@Composable (
        @Composable () -> Unit, @Composable () -> Unit
    ) -> Unit> { error("LocalScaffold not provided") }
