/*
 * Builds the web addresses of legal, privacy and news pages from the device's current language or
 * from a store code. App and Cloud put a language segment into a fixed address and fall back to
 * English for languages they don't support. Store maps a two-letter language code or a store code
 * straight to a whole address, and its context-based functions just pass the current language to
 * the ByLangCode variants. newsByStoreCode builds a news address from a store endpoint plus a path
 * for each store, or returns null.
 */
package com.pelrira.features.common.constants

import android.content.Context
import com.pelrira.core.tools.utils.AppUtils

object Links {
    object App {
        @JvmStatic
        fun TermsOfUse(context: Context): String = "https://reader-swiss.example/${getSupportedLang(context)}-ch/eula?hide_nav=1"

        @JvmStatic
        fun PrivacyPolicy(context: Context): String = "https://reader-swiss.example/${getSupportedLang(context)}-ch/reader-mobile-privacy-notice?hide_nav=1"

        /**
         * Only German and Italian get their own pages; any other language, such as "fr", becomes
         * "en" and so gives an "en-ch" path segment.
         */
        private fun getSupportedLang(context: Context): String {
            val lang = com.pelrira.core.tools.utils.AppUtils.currentLang(context)
            return when (lang) {
                "de", "it" -> lang
                else -> "en"
            }
        }
    }

    object Cloud {
        /**
         * The [lang] placeholder becomes de, ru or en; any other language, such as "it", gets the
         * English page.
         */
        fun privacy(context: Context): String =
            "https://cloud.reader-digital.example/browser/[lang]/privacy-policy".replace(
                "[lang]", when (AppUtils.currentLang(context)) {
                    "de" -> "de"
                    "ru" -> "ru"
                    else -> "en"
                }
            )

        fun terms(context: Context): String =
            "https://cloud.reader-digital.example/browser/[lang]/terms-of-use".replace(
                "[lang]", when (AppUtils.currentLang(context)) {
                    "de" -> "de"
                    "ru" -> "ru"
                    else -> "en"
                }
            )
    }

    object Store {
        fun termsOfUse(context: Context): String =
            termsOfUseByLangCode(AppUtils.currentLang(context))

        /**
         * The Ukrainian language code is "uk" here, while the store-code variant expects "ua_ua".
         * Any code not listed gets the German site's English page.
         */
        fun termsOfUseByLangCode(code: String): String =
            when (code) {
                "de" -> "https://reader-de.example/de_de/agb"
                "es" -> "https://reader-es.example/terminos-de-uso"
                "uk" -> "https://reader-ua.example/ua_ua/term-of-use/"
                else -> "https://reader-de.example/de_en/agb"
            }

        /**
         * Store codes join country and language; "de_en" is not listed, so it falls to the else
         * branch, which gives the same German-site English page.
         */
        fun termsOfUseByStoreCode(code: String): String =
            when (code) {
                "de_de" -> "https://reader-de.example/de_de/agb"
                "es_es" -> "https://reader-es.example/terminos-de-uso"
                "ua_ua" -> "https://reader-ua.example/ua_ua/term-of-use/"
                else -> "https://reader-de.example/de_en/agb"
            }

        fun privacyNotice(context: Context): String =
            privacyNoticeByLangCode(AppUtils.currentLang(context))

        fun privacyNoticeByLangCode(code: String): String =
            when (code) {
                "de" -> "https://reader-de.example/de_de/datenschutzerklaerung"
                "es" -> "https://reader-es.example/politica-de-privacidad"
                "uk" -> "https://reader-ua.example/ua_ua/privacy-policy-cookie-restriction-mode/"
                else -> "https://reader-de.example/de_en/datenschutzerklaerung"
            }

        fun privacyNoticeByStoreCode(code: String): String =
            when (code) {
                "de_de" -> "https://reader-de.example/de_de/datenschutzerklaerung"
                "es_es" -> "https://reader-es.example/politica-de-privacidad"
                "ua_ua" -> "https://reader-ua.example/ua_ua/privacy-policy-cookie-restriction-mode/"
                else -> "https://reader-de.example/de_en/datenschutzerklaerung"
            }

        /**
         * Returns null for store codes that have no news section, so callers must handle a missing
         * link.
         */
        fun newsByStoreCode(storeUrl: String, code: String): String? {
            // The store URL points at its GraphQL endpoint; strip it to get the site root
            val host = storeUrl.substringBeforeLast("graphql")

            val newsUrl = when (code) {
                "de_de", "ua_ua" -> "news"
                "es_es" -> "noticias"
                "de_en" -> "en/news"
                else -> null
            }

            return newsUrl?.let { "$host$it" }
        }
    }
}
