package com.pelrira.resources.ui.theme.interfaces

import androidx.compose.runtime.Composable

/**
 * Theme that wraps the app's composable content.
 */
interface IComposeAppTheme {
    /**
     * Main content of app
     * @param darkTheme whether the dark theme is used
     * @param content Main content of app
     */
    @Composable
    fun MainContent(darkTheme: Boolean, content: @Composable () -> Unit)
}
