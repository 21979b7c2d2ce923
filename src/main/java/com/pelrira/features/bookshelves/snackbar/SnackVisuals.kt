/*
 * Material3 snackbar visuals plus a padding value. Duration defaults to Long when actionLabel is
 * non-null and to Short otherwise, and the dismiss action is on by default.
 */
package com.pelrira.features.bookshelves.snackbar

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

data class SnackVisuals(
    override val actionLabel: String? = null,
    override val duration: SnackbarDuration = actionLabel?.let { SnackbarDuration.Long } ?: SnackbarDuration.Short ,
    override val withDismissAction: Boolean = true,
    override val message: String,
    val padding: Int = 0
) : SnackbarVisuals
