package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.preferences.AppPreferences
import kotlinx.serialization.Serializable
import org.koin.core.context.GlobalContext

@Serializable
data class StoreConfigs(
    private val hidden: Boolean = false,
    /** Store codes that sell devices and accessories besides books; null means every store. */
    private val productsStores: List<String>? = null,
    @JvmField val legacy: StoreLegacyConfigs = StoreLegacyConfigs(),
) {
    fun isHidden(): Boolean = hidden || ModelConfigs.isStoreDisabled

    fun isApplicable(): Boolean = !isHidden()

    fun isProductsEnabled(storeCode: String): Boolean = productsStores?.contains(storeCode) ?: true
}

@Serializable
data class StoreLegacyConfigs(
    val isGraphQLByDefault: Boolean = true,
) {
    /**
     * Switched from the experimental settings, which restart the app: kept as the "use GraphQL store"
     * preference (before Koin has the preferences, the default). Off hides the GraphQL store.
     */
    @get:JvmName("getGraphQLAvailable")
    var isGraphQLAvailable: Boolean
        get() = GlobalContext.getOrNull()?.getOrNull<AppPreferences>()?.experimental?.useGraphQLStore ?: isGraphQLByDefault
        set(value) { GlobalContext.get().get<AppPreferences>().experimental.useGraphQLStore = value }

    fun isGraphQLAvailable(): Boolean = isGraphQLAvailable && !ModelConfigs.isStoreDisabled
}
