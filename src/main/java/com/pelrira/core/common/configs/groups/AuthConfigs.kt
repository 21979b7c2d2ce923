/*
 * Serializable sign-in settings: three Boolean switches default on and one defaults off, while the
 * setup-wizard flag comes live from ModelConfigs and isn't stored.
 */
package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.Serializable

@Serializable
data class AuthConfigs(
    val promptLoginAfterBookmarkOrHighLight: Boolean = true,
    val promptLoginAfterCreateCollection: Boolean = true,
    val promptLoginAfterInstallViaPelriRa: Boolean = true,
    val supportMultiplePelriRaCloudAccounts: Boolean = false,
) {
    fun isSetupWizardEnabled(): Boolean = ModelConfigs.isSetupWizardEnabled
}
