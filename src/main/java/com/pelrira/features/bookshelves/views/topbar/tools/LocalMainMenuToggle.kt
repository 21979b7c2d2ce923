package com.pelrira.features.bookshelves.views.topbar.tools

import androidx.compose.runtime.staticCompositionLocalOf

/** How the host opens and closes its burger menu; by default the menu button does nothing. */
val LocalMainMenuToggle = staticCompositionLocalOf<() -> Unit> { {} }
