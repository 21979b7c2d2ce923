package com.pelrira.tweaks.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.pelrira.resources.ui.theme.DefaultAppTheme

/** This flavor's Compose theme: the default colours, styles, covers and Noto Sans typography. */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    DefaultAppTheme(darkTheme = darkTheme, content = content)
}
