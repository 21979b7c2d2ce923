/*
 * Keeps the composable lambdas for the library screen preview and its style bottom sheet as
 * top-level values, so each one is created once and reused. The bottom sheet stacks three
 * StyleSwitcher rows from top to bottom, each with a label and one of the switcher lambdas
 * declared above it.
 */
@file:JvmName("ComposableSingletonsComposeUILibraryScreen")

package com.cyvevo.reader.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The preview passes isDebug as true.
 */
internal val previewLibraryScreen: @Composable () -> Unit = {
    ComposeUILibraryScreen(isDebug = true)
}

internal val styleDeviceType: @Composable ColumnScope.() -> Unit = {
    DeviceTypeSwitcher()
}

internal val styleColorScheme: @Composable ColumnScope.() -> Unit = {
    ColorSchemeSwitcher()
}

internal val styleTypography: @Composable ColumnScope.() -> Unit = {
    TypographySwitcher()
}

internal val bottomSheetContent: @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            StyleSwitcher(
                text = "Device Type",
                content = styleDeviceType,
            )
            StyleSwitcher(
                text = "Color Scheme",
                content = styleColorScheme,
            )
            StyleSwitcher(
                text = "Typography",
                content = styleTypography,
            )
        },
    )
}
