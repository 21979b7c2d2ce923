/*
 * Exposes a DialogsManager through composition; reading it with no provider above throws
 * IllegalStateException.
 */
package com.pelrira.features.common.dialogs.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalDialogManager: ProvidableCompositionLocal<DialogsManager> = compositionLocalOf<DialogsManager> {
    throw IllegalStateException("Must be initialized")
}
