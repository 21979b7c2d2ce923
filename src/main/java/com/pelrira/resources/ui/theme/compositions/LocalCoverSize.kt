/*
 * Holds the CoverSize for the composition; reading it with no provider throws.
 */
package com.pelrira.resources.ui.theme.compositions

import androidx.compose.runtime.compositionLocalOf

val LocalCoverSize = compositionLocalOf<CoverSize> { throw IllegalStateException("must be init") }
