/*
 * Carries one snackbar's visuals together with an optional navigation route and an optional action
 * click callback, in the shape Material3's SnackbarData expects. performAction does nothing.
 * Dismissal logs and then runs onDismiss.
 */
package com.pelrira.features.common.snackbar

import androidx.compose.material3.SnackbarData
import com.pelrira.core.tools.utils.IOnLogger

class SnackData(
    override val visuals: SnackVisuals,
    val route: Any?,
    val onActionContextClick: ((Any?) -> Unit?)?,
    val onDismiss: () -> Unit = {},
) : SnackbarData, IOnLogger {

    override fun performAction() {
    }

    override fun dismiss() {
        onLog("Dismiss")
        onDismiss()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnackData) return false
        if (visuals != other.visuals) return false
        if (route != other.route) return false
        // A lambda equals only itself, so two instances given separately created lambdas differ
        // even when their visuals and route match.
        if (onActionContextClick != other.onActionContextClick) return false
        if (onDismiss != other.onDismiss) return false
        return true
    }

    override fun hashCode(): Int {
        var result = visuals.hashCode()
        // Each step multiplies by 31 before adding the next field's hash, and a null field counts
        // as 0.
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (onActionContextClick?.hashCode() ?: 0)
        result = 31 * result + onDismiss.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnackData(visuals=$visuals, route=$route, onActionContextClick=$onActionContextClick, onDismiss=$onDismiss)"
    }


}
