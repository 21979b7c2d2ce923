/*
 * Top-bar styles plus flags; by default dialogs are unbordered and the bottom-panel divider shows.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.runtime.Immutable

@Immutable
data class Setup (
    val borderedDialogs: Boolean = false,
    val showBottomPanelDivider: Boolean = true,
    val topbar: ToolBarStyles,
)
