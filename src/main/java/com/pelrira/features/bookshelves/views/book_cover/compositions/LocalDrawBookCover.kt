package com.pelrira.features.bookshelves.views.book_cover.compositions

import androidx.compose.runtime.compositionLocalOf

/**
 * Has no default, so reading it outside a provider throws IllegalStateException.
 */
val LocalDrawBookCover = compositionLocalOf<Any> { throw IllegalStateException("must be init") }
