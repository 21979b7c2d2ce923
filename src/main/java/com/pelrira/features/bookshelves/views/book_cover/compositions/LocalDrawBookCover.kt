/*
 * Composition local holding a function that maps an ICoverBook to a composable drawing that cover
 * with a caller-given Modifier. Reading it unprovided throws.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import com.pelrira.core.common.data.book_cover.ICoverBook

val LocalDrawBookCover = compositionLocalOf<(ICoverBook) -> @Composable (Modifier) -> Unit> { throw IllegalStateException("must be init") }
