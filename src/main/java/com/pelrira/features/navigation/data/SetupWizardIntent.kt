/*
 * An Intent that carries the setup wizard mode as an extra.
 */
package com.pelrira.features.navigation.data

import android.content.Intent

class SetupWizardIntent : Intent() {

    fun setMode(value: WizardMode): Intent = putExtra("KEY_WIZARD_MODE", value.ordinal)

    companion object {}

    /**
     * setMode stores the ordinal, so reordering these entries changes the stored meaning.
     */
    enum class WizardMode {
        Full,
        ExistsStoreAccount
    }
}
