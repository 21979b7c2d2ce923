/*
 * Serializable settings: a rate-app switch that defaults to true and is further limited by the
 * default locale, plus a Compose UI library group stored under the key "cul".
 */
package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
data class OtherConfigs(
    private val promptRateApp: Boolean = true,
    @SerialName("cul")
    @JvmField
    val composeUILibrary: ComposeUILibrary = ComposeUILibrary(),
) {
    /**
     * Rating prompt is not offered when the default locale language is Russian.
     */
    fun isRateAppEnabled(): Boolean = promptRateApp && !Locale
        .getDefault()
        .language
        .equals("ru", true)

    /**
     * Ignores this object's fields and returns the flag ModelConfigs fixed at its initialization.
     */
    fun isShortcutAvailable(): Boolean = ModelConfigs.isShortcutAvailable
}
