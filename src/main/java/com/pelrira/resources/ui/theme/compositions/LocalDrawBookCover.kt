package com.pelrira.resources.ui.theme.compositions

import androidx.compose.runtime.compositionLocalOf

/**
 * There is no default, so reading this without a provided value throws IllegalStateException.
 */
val LocalDrawBookCover = compositionLocalOf { throw IllegalStateException("must be init") }
