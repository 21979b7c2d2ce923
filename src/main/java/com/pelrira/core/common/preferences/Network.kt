package com.pelrira.core.common.preferences

import java.util.Locale

/** REST store addresses: the store's root URL by locale and its API root. */
object Network {

    /**
     * Only the language of the default locale counts: "de" gives the German store, "uk" the
     * Ukrainian one, any other language the English variant of the German store.
     */
    @JvmStatic
    fun baseStoreUrlByLocal(): String =
        when (Locale.getDefault().language.lowercase(Locale.ROOT)) {
            "de" -> "https://shop-de.example/de_de/"
            "uk" -> "https://shop-ua.example/ua_ua/"
            else -> "https://shop-de.example/de_en/"
        }

    /** The REST API root under a store's root URL, e.g. ".../de_de/" gives ".../de_de/rest/V1/". */
    @JvmStatic
    fun storeApiUrl(baseUrl: String): String =
        (if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/") + "rest/V1/"

    @JvmStatic
    fun getDefaultStoreApiUrl(): String = storeApiUrl(baseStoreUrlByLocal())
}
