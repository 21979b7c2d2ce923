package com.pelrira.resources.ui.theme.interfaces;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Theme that wraps the app's composable content.
 */
public interface IComposeAppTheme {
    /**
     * Main content of app
     * @param isDarkTheme whether the dark theme is used
     * @param content Main content of app
     * @param $changed used by the Compose compiler; not meant to be set by hand.
     */
    void MainContent(boolean isDarkTheme, Function2 content, Composer $composer, int $changed);
}
