/*
 * Holds one snackbar's visuals plus an optional navigation route and action callback for
 * Material3. Dismissing logs first, then runs onDismiss, which defaults to an empty lambda.
 */
package com.pelrira.features.bookshelves.snackbar

import androidx.compose.material3.SnackbarData
import androidx.navigation3.runtime.NavKey
import com.pelrira.core.tools.utils.IOnLogger

data class SnackData(
    override val visuals: SnackVisuals,
    val route: NavKey?,
    val onActionContextClick: ((Any?) -> Unit)?,
    val onDismiss: () -> Unit = {}
) : SnackbarData, IOnLogger {
    override fun performAction() {

    }

    override fun dismiss() {
        onLog("Dismiss")
        onDismiss()
    }
}
