/*
 * Snackbar visuals for Material 3 that add an integer padding value to the standard message,
 * action and duration fields.
 */
package com.pelrira.features.common.snackbar

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

data class SnackVisuals(
    override val actionLabel: String? = null,
    override val duration: SnackbarDuration = if (actionLabel == null) {
        SnackbarDuration.Short
    } else {
        SnackbarDuration.Long
    },
    override val withDismissAction: Boolean = true,
    override val message: String,
    val padding: Int = 0,
) : SnackbarVisuals
