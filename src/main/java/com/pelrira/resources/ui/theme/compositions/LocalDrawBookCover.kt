/*
 * Holds a factory that turns an ICoverBook into a composable drawing it with a Modifier; reading
 * it with no provider throws.
 */
package com.pelrira.resources.ui.theme.compositions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import com.pelrira.core.common.data.book_cover.ICoverBook

val LocalDrawBookCover = compositionLocalOf<(ICoverBook) -> @Composable (Modifier) -> Unit> { throw IllegalStateException("must be init") }
