package com.pelrira.core.reporting

import kotlinx.serialization.Serializable

/**
 * Reports a login screen opening, recording which flow was opened and how.
 */
class Open(type: Open.Type, action: Open.Action) : CustomEvent("Login_Open") {
    /**
     * Type names are sent as the "name" parameter, so renames change the reported data.
     */
    @Serializable
    enum class Type {
        Store,
        StoreGraphQL,
        Cloud,
        SetupWizard,
        SetupWizardCloud
    }

    /**
     * Action says what triggered the opening: the user, the app automatically, or a dialog.
     */
    @Serializable
    enum class Action {
        Manual,
        Auto,
        Dialog,
    }

    init {
        params.apply {
            putString("name", type.name)
            putString("action", action.name)
        }
    }
}
