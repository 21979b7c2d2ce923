package com.pelrira.core.common.preferences

import java.util.Locale

/**
 * The store REST API's addresses. A store's base URL is its site root with the locale segment
 * (e.g. https://shop-ua.example/ua_ua/); the "store.base.url" setting points the default store at
 * a stand-in.
 */
object Network {
    /** The REST API under a store's base URL. */
    @JvmStatic
    fun storeApiUrl(baseUrl: String): String = (if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/") + "rest/V1/"

    /** The store that serves the device's language: German, Ukrainian, else the German store in English. */
    @JvmStatic
    fun baseStoreUrlByLocal(): String {
        System.getProperty("store.base.url")?.let { return it }
        return when (Locale.getDefault().language.lowercase(Locale.ROOT)) {
            "de" -> "https://shop-de.example/de_de/"
            "uk" -> "https://shop-ua.example/ua_ua/"
            else -> "https://shop-de.example/de_en/"
        }
    }

    @JvmStatic
    fun getDefaultStoreApiUrl(): String = storeApiUrl(baseStoreUrlByLocal())
}
