/*
 * Loads error message translations for the current store from JSON assets and translates server
 * error messages. It also offers static checks that classify Apollo GraphQL errors. The
 * constructor picks languages from the store code and fills a map keyed by store code. translate
 * looks in the store's own table, then in the English table kept under "de_en", and otherwise
 * returns the message unchanged. The companion's checks read the error's "category" extension.
 */
package com.pelrira.core.network.store.graphql.tools

import android.content.Context
import android.util.Log
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class ApiErrors(
    private val _appContext: Context,
    private val _store: GraphQLStore,
) : IOnLogger {
    /**
     * Maps a store code to a table of server message to translated message; filled during init and
     * read by translate.
     */
    private val _map = linkedMapOf<String, Map<String, String>>()

    init {
        when (_store.storeCode) {
            "de_de" -> { // load German error translation and English as backup
                // The store's language goes under its own code, and English goes under "de_en",
                // which translate uses as the fallback table.
                loadLang("de", _store.storeCode)
                loadLang("en", "de_en")
            }
            "de_en" -> {
                loadLang("en", _store.storeCode)
            }
            "es_es" -> { // load Spanish error translation and English as backup
                loadLang("es", _store.storeCode)
                loadLang("en", "de_en")
            }
            "ua_ua" -> { // load Ukrainian error translation and English as backup
                loadLang("uk", _store.storeCode)
                loadLang("en", "de_en")
            }
            "uk_en" -> {
                // English is stored only under "uk_en", so this store has no "de_en" fallback
                // table.
                loadLang("en", _store.storeCode)
            }
            else -> {
                onLog("Unknown storeCode: ${_store.storeCode}", Log.WARN)
                loadLang("en", _store.storeCode)
            }
        }
    }

    /**
     * Example: for store "es_es", a message missing from es.json but present in en.json comes back
     * in English from the "de_en" table; a message in neither comes back unchanged.
     */
    fun translate(message: String): String {
        _map[_store.storeCode]?.get(message)?.let {
            onLog("Translate[${_store.storeCode}]: $message\n->$it", Log.VERBOSE)
            return it
        }
        _map["de_en"]?.get(message)?.let {
            onLog("Translate[de_en]: $message\n->$it", Log.VERBOSE)
            return it
        }

        onLog("TranslateUnknown[-]: $message", Log.VERBOSE)
        return message
    }

    private fun loadLang(code: String, loadAs: String) {
        val file = "graphql_errors/$code.json"
        try {
            val json = _appContext.assets
                .open(file)
                .bufferedReader()
                .use { it.readText() }

            val list = Json.parseToJsonElement(json).jsonObject
            val translations = linkedMapOf<String, String>()
            list.forEach { (message, value) ->
                val translation = if (value is JsonPrimitive && value.isString) value.content else ""
                // Empty keys, and values that are not non-empty JSON strings, are skipped with a
                // warning rather than stored.
                if (message.isEmpty() || translation.isEmpty()) {
                    onLog("Wrong[$code] message/translation: $message/$translation", Log.WARN)
                } else {
                    translations[message] = translation
                }
            }

            // Assigning here replaces any table already loaded under the same key.
            _map[loadAs] = translations
            onLog("Load[$code]: ${translations.size}", Log.VERBOSE)
        } catch (e: Throwable) {
            // A missing asset, malformed JSON or a non-object root ends up here. The key stays
            // unset, and translate falls through to the next table or the raw message.
            onLog("Error: ${e.message}", Log.ERROR)
            e.printStackTrace()
        }
    }

    companion object : IOnLogger {
        /**
         * Returns true only for an ApolloGraphQLException whose category extension equals
         * "graphql-input"; any other throwable, or a missing category, gives false.
         */
        fun isInputError(t: Throwable): Boolean {
            if (t !is ApolloGraphQLException) { return false }
            val category = t.error.extensions?.get("category")
            if (category != null) {
                onLog("ErrorCategory: $category", Log.WARN)
                return category == "graphql-input"
            } else {
                return false
            }
        }

        fun getInputError(t: Throwable): String? {
            // Non-Apollo throwables yield an empty string, while an Apollo error yields its
            // message.
            if (t !is ApolloGraphQLException) { return "" }
            return t.error.message
        }

        fun isAuthError(t: ApolloGraphQLException): Boolean {
            val category = t.error.extensions?.get("category")
            if (category != null) {
                onLog("ErrorCategory: $category", Log.WARN)
                // Every category seen is also reported as a stat event before the authorization
                // and authentication check.
                Reporter.sendEvent(Events.Stat.GraphQLErrorCategory(category.toString()))
                return category == "graphql-authorization" || category == "graphql-authentication"
            } else {
                return false
            }
        }
    }
}
