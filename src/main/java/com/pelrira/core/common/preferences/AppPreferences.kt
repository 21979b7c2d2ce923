/*
 * Groups the app-wide settings into nested holder classes that map typed Kotlin properties onto
 * SharedPreferences keys. The states, network and experimental groups share the preferences that
 * AppPreferences inherits from AbstractSettings under the name "settings_global". The storage
 * group instead reads through the legacy implementation's user and app preference stores. Every
 * getter reads the stored value on each access, with a fixed default when the key is absent. Every
 * setter opens an editor, writes, and calls apply(), so the in-memory value changes at once and
 * the disk write happens in the background.
 */
package com.pelrira.core.common.preferences

import android.content.Context
import android.content.SharedPreferences
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.abstractions.AbstractSettings
import org.koin.java.KoinJavaComponent

/**
 * The sharedPreferences handed to the nested groups comes from the AbstractSettings base class, so
 * every group built from it reads and writes the same store.
 */
class AppPreferences(context: Context, legacyImpl: ILegacyImplementation) : AbstractSettings("settings_global", context) {

    companion object

    // region states
    val states: StatesPreferences = StatesPreferences(sharedPreferences) // Various (almost always boolean) states that are set by the app UI

    /**
     * These flags record which login prompts the UI has already shown. Most default to false, but
     * showLoginAfterInstall defaults to true so that a fresh install shows the login screen.
     */
    class StatesPreferences(private val sharedPreferences: SharedPreferences) {

        companion object

        // region login
        /**
         * If the login screen should be shown after the app has been installed, then must be true
         */
        var showLoginAfterInstall: Boolean
            get() = sharedPreferences.getBoolean("showLoginAfterInstall", true)
            set(value) {
                // Each setter in this file repeats this edit, put, apply sequence, and apply()
                // does not report whether the disk write succeeded.
                with(sharedPreferences.edit()) {
                    putBoolean("showLoginAfterInstall", value)
                    apply()
                }
            }
        /**
         * True when user is asked to log in for create new collection
         */
        var isAskedLoginForCreateCollection: Boolean
            get() = sharedPreferences.getBoolean("ask_login_create_collection", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("ask_login_create_collection", value)
                    apply()
                }
            }

        /**
         * True when user is asked to log in for sync bookmarks or highlight
         */
        var isAskedLoginForBookmarkOrHighlight: Boolean
            get() = sharedPreferences.getBoolean("ask_login_bookmark_or_highlight", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("ask_login_bookmark_or_highlight", value)
                    apply()
                }
            }
        /**
         * True when user is asked to log in for open cloud tab
         */
        var isAskedLoginForOpenCloudTab: Boolean
            get() = sharedPreferences.getBoolean("ask_login_open_cloud_tab", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("ask_login_open_cloud_tab", value)
                    apply()
                }
            }


        //endregion

        // App update

        var eventUpdateVersion: String
            get() = sharedPreferences.getString("states_event_update_version", "") ?: ""
            set(value) {
                // The getter turns a missing or null stored value into "", so callers can treat an
                // empty string as meaning no version has been recorded yet.
                with(sharedPreferences.edit()) {
                    putString("states_event_update_version", value)
                    apply()
                }
            }
    } // End of states


    // region network
    val network = NetworkPreferences(sharedPreferences)

    // Provide the store's base url that has been saved in the application settings
    class NetworkPreferences(private val sharedPreferences: SharedPreferences) {
        // The stored URL is never changed by patching. patchBaseUrl runs on every read, so callers
        // always get the patched form while the raw value stays on disk.
        var storeBaseUrl: String
            get() = patchBaseUrl(sharedPreferences.getString("STORE_BASE_URL", "") ?: "")
            set(value) {
                with (sharedPreferences.edit()) {
                    putString("STORE_BASE_URL", value)
                    apply()
                }
            }

        var graphQLBaseStore: GraphQLStore
            get() {
                // An unset store comes back as a GraphQLStore with two empty strings, never as
                // null, and each read builds a new instance.
                val apiUrl = sharedPreferences.getString("GRAPH_GL_BASE_API_URL", "") ?: ""
                val storeCode = sharedPreferences.getString("GRAPH_GL_BASE_STORE_CODE", "") ?: ""
                return GraphQLStore(apiUrl, storeCode)
            }
            set(value) {
                // Both fields go into one editor before apply(), so the URL and store code are
                // persisted together.
                with(sharedPreferences.edit()) {
                    putString("GRAPH_GL_BASE_API_URL", value.apiUrl)
                    putString("GRAPH_GL_BASE_STORE_CODE", value.storeCode)
                    apply()
                }
            }

        companion object {
            /**
             * The comparison is exact string equality, so a URL without the trailing slash, or
             * with a path already appended, passes through unchanged. For example, the first
             * listed root comes back with "ua_ua/" added, the second with "es_es/", and any other
             * URL is returned as is.
             */
            fun patchBaseUrl(url: String): String {
                var patched = url
                if ("https://shop-ua.example/" == patched) {
                    patched += "ua_ua/"
                } else if ("https://shop-es.example/" == patched) {
                    patched += "es_es/"
                }
                return patched
            }
        }
    } // End of network

    // region storage
    @JvmField
    val storage = StoragePreferences(legacyImpl)

    /**
     * The download directory lives in the legacy user store, while the other two values live in
     * the legacy app store.
     */
    class StoragePreferences(private val legacyImpl: ILegacyImplementation) {

        companion object

        var downloadDirectory: String
            get() = legacyImpl.userSharedPreference().getString("setting.bookstore.download_directory", "") ?: ""
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("setting.bookstore.download_directory", value)
                    apply()
                }
            }

        var useNativeDatabaseDirectory: Boolean
            get() = legacyImpl.appSharedPreference().getBoolean("use_native_database_directory", false)
            set(value) {
                with(legacyImpl.appSharedPreference().edit()) {
                    putBoolean("use_native_database_directory", value)
                    apply()
                }
            }

        // An empty or null value removes the stored directory
        var sdCardDir: String?
            get() = legacyImpl.appSharedPreference().getString("app_sdcard_dir", null)
            set(value) {
                // Storing an empty string is never allowed. For example, setting "" or null
                // deletes the key, so the getter then returns null instead of "".
                if (!value.isNullOrEmpty()) {
                    with(legacyImpl.appSharedPreference().edit()) {
                        putString("app_sdcard_dir", value)
                        apply()
                    }
                    return
                }
                with(legacyImpl.appSharedPreference().edit()) {
                    remove("app_sdcard_dir")
                    apply()
                }
            }
    }

    // region experimental
    val experimental = ExperimentalPreferences(sharedPreferences)

    class ExperimentalPreferences(private val sharedPreferences: SharedPreferences) {

        companion object

        // The Configs object is resolved from Koin when ExperimentalPreferences is constructed, so
        // Configs must be registered in Koin before AppPreferences is created.
        private val _configs: Configs = KoinJavaComponent.get(Configs::class.java)
        var productsEnabled: Boolean
            get()= sharedPreferences.getBoolean("exp_store_products", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_store_products", value)
                    apply()
                }
            }

        var allPayments: Boolean
            get() = sharedPreferences.getBoolean("exp_store_all_payments", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_store_all_payments", value)
                    apply()
                }
            }
        var storeSelect: Boolean
            get() = sharedPreferences.getBoolean("exp_store_select", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_store_select", value)
                    apply()
                }
            }

        var useGraphQLStore: Boolean
            get() = sharedPreferences.getBoolean("exp_use_graphql_store_2", _configs.store.legacy.isGraphQLByDefault)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_use_graphql_store_2", value)
                    apply()
                }
            }

        var cloudEnv: String
            get() = sharedPreferences.getString("exp_cloud_env", "").orEmpty()
            set(value) {
                with(sharedPreferences.edit()) {
                    putString("exp_cloud_env", value)
                    apply()
                }
            }

        /**
         * Random value in 1..100, generated once and then persisted
         */
        val audience: Int get() {
            // -1 is the marker for a value that has not been generated yet, since a generated
            // value is always at least 1.
            var audience = sharedPreferences.getInt("exp_audience", -1);
            if (audience < 0) {
                // On the first read a value such as 37 is drawn and stored, and every later read
                // returns 37 without drawing again.
                audience = (1..100).random()
                with(sharedPreferences.edit()) {
                    putInt("exp_audience", audience)
                    apply()
                }
            }
            return audience
        }

        var showFullLog: Boolean
            get() = sharedPreferences.getBoolean("exp_show_full_log", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_show_full_log", value)
                    apply()
                }
            }

        var showStoreAppLinks: Boolean
            get() = sharedPreferences.getBoolean("exp_show_store_app_links", false)
            set(value) {
                with(sharedPreferences.edit()) {
                    putBoolean("exp_show_store_app_links", value)
                    apply()
                }
            }
    }

}
