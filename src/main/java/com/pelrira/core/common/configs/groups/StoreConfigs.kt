package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.Serializable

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
    /** Switched from the experimental settings; off hides the GraphQL store. */
    @get:JvmName("getGraphQLAvailable")
    var isGraphQLAvailable: Boolean = true

    fun isGraphQLAvailable(): Boolean = isGraphQLAvailable && !ModelConfigs.isStoreDisabled
}
