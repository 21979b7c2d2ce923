/*
 * An Intent that carries a wizard mode as an integer extra, the mode's ordinal, under
 * KEY_WIZARD_MODE.
 */
package com.example.navigation.data

import android.content.Intent

class SetupWizardIntent() : Intent() {
    enum class WizardMode {
        Full,
        ExistsStoreAccount
    }
    fun setMode(value: WizardMode): Intent =
        putExtra(KEY_WIZARD_MODE, value.ordinal)

    companion object {
        const val KEY_WIZARD_MODE = "KEY_WIZARD_MODE"
    }
}
