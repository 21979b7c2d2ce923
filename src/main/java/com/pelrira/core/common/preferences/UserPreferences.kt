/*
 * Groups user-specific settings into nested holder classes that each wrap keys in the legacy
 * implementation's user preference store. The only exception is the cover holder, which extends
 * AbstractSettings over "settings_bookshelf". Getters read the store on each access and supply a
 * default when a key is absent, and setters write through an editor with apply(). The search and
 * accounts holders compare the new value with what is stored before writing, so repeating the same
 * assignment causes no write.
 */
package com.pelrira.core.common.preferences

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.abstractions.AbstractSettings
import com.pelrira.core.common.preferences.utils.PrefUtils

// User unique preferences
class UserPreferences(legacyImpl: ILegacyImplementation, context: Context) {

    companion object

    // region gui
    val gui: GUIPreferences = GUIPreferences(legacyImpl, context)

    class GUIPreferences(private val legacyImpl: ILegacyImplementation, context: Context) {

        companion object

        // The "" default makes getString return a non-null value for a missing key, so the !! only
        // matters if null was stored.
        var itemShowMode: String
            get() = legacyImpl.userSharedPreference().getString("gui_item_show_mode", "")!!
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("gui_item_show_mode", value)
                    apply()
                }
            }

        fun getHideStore(): Boolean {
            return legacyImpl.userSharedPreference().getBoolean("gui_hide_store", false)
        }

        private val cover = CoverPreferences(context)

        // region gui_cover
        class CoverPreferences(context: Context) : AbstractSettings("settings_bookshelf", context) {

            companion object
        }
    }

    // region scanner
    @JvmField
    val scanner = ScannerPreferences(legacyImpl)

    class ScannerPreferences(private val legacyImpl: ILegacyImplementation) {

        companion object

        // Passing null to putString in this setter has the same effect as removing the key, so the
        // getter then returns null again.
        var prefList: String?
            get() = legacyImpl.userSharedPreference().getString("pref.scan.list", null)
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("pref.scan.list", value)
                    apply()
                }
            }

        var customMountPoints: String?
            get() = legacyImpl.userSharedPreference().getString("setting.scanner.custom_mountpoints", null)
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("setting.scanner.custom_mountpoints", value)
                    apply()
                }
            }

        // The scan timestamps default to 0, which callers can read as "never happened". Only the
        // Long values are stored, with no unit conversion.
        var lastAutoScanStartTime: Long
            get() = legacyImpl.userSharedPreference().getLong("last_scan_start_time", 0)
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putLong("last_scan_start_time", value)
                    apply()
                }
            }

        var lastAutoScanRequestTime: Long
            get() = legacyImpl.userSharedPreference().getLong("last_autoscan_request_time", 0)
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putLong("last_autoscan_request_time", value)
                    apply()
                }
            }

        // This property is read-only and defaults to true, so autoscan counts as enabled until
        // some other code writes false under this key.
        val isAutoScanEnabled: Boolean
            get() = legacyImpl.userSharedPreference().getBoolean("setting.scanner.autoscan_enabled", true)
    }

    // region cart
    val cart = CartPreferences(legacyImpl)

    class CartPreferences(private val legacyImpl: ILegacyImplementation) {

        companion object

        // The property is typed nullable, but a missing key yields "" rather than null.
        var preferredPayment: String?
            get() = legacyImpl.userSharedPreference().getString("pref_cart_payment","")
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("pref_cart_payment", value)
                    apply() }
            }
    }

    val search = SearchPreferences(legacyImpl)

    class SearchPreferences(private val legacyImpl: ILegacyImplementation) {
        // Each read parses the stored JSON again, so changing the returned list has no effect on
        // storage. You have to assign a whole new list to persist a change.
        var recentSearches: List<*>
            get() = getRecentSearches(legacyImpl)
            set(value) {
                // The new value is compared element by element with a fresh read of the stored
                // list. For example, assigning ["a","b"] while ["a","b"] is stored skips the
                // write.
                if (value != recentSearches) {
                    with(legacyImpl.userSharedPreference().edit()) {
                        putString(
                            "pref_list_of_recent_searches",
                            PrefUtils.gson.toJson(value)
                        )
                        apply()
                    }
                }
            }
        companion object {
            /**
             * A missing key falls back to "[]", which parses to an empty list. The list is read
             * with a List<String> element type.
             */
            fun getRecentSearches(legacyImpl: ILegacyImplementation): List<*> = PrefUtils.gson.fromJson(
                legacyImpl.userSharedPreference().getString("pref_list_of_recent_searches", "[]")!!,
                object : TypeToken<List<String>>() {}.type
            )
        }
    }

    // region store
    val store: StorePreferences = StorePreferences(legacyImpl)

    class StorePreferences(private val legacyImpl: ILegacyImplementation) {

        companion object

        var priceCurrencyCode: String
            get() = legacyImpl.userSharedPreference().getString("setting.bookstore.price_currency_code", "") ?: ""
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("setting.bookstore.price_currency_code", value)
                    apply()
                }
            }

        var lastHomeWidgetStoreCode: String
            get() = legacyImpl.userSharedPreference().getString("store_last_home_widget_store_code", "") ?: ""
            set(value) {
                with(legacyImpl.userSharedPreference().edit()) {
                    putString("store_last_home_widget_store_code", value)
                    apply()
                }
            }
    }

    //region account
    val accounts = AccountsPreferences(legacyImpl)

    class AccountsPreferences(private val legacyImpl: ILegacyImplementation) {

        companion object

        // The value is a single string for the whole account list, and this class neither builds
        // nor parses it.
        var cloudAccountsList: String?
            get() = legacyImpl.userSharedPreference().getString("pref_list_of_cloud_accounts", null)
            set(value) {
                val preferences = legacyImpl.userSharedPreference()
                // Null deletes the key, but only if the key exists, so clearing an already-empty
                // setting opens no editor.
                if (value == null) {
                    if (preferences.contains("pref_list_of_cloud_accounts")) {
                        with(preferences.edit()) {
                            remove("pref_list_of_cloud_accounts")
                            apply()
                        }
                    }
                } else if (value != preferences.getString("pref_list_of_cloud_accounts", null)) {
                    with(preferences.edit()) {
                        putString("pref_list_of_cloud_accounts", value)
                        apply()
                    }
                }
            }
    }
}
