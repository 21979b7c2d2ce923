/*
 * Composition local for DialogsManager; reading it without a provider throws
 * IllegalStateException.
 */
package com.pelrira.features.bookshelves.dialogs

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalDialogManager: ProvidableCompositionLocal<DialogsManager> = compositionLocalOf {
    error("Must be initialized")
}
