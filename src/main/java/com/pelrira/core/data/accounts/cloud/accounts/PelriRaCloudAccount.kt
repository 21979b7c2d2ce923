/*
 * Holds the tokens and profile of one cloud account of type CloudType.PelriRa and round-trips them
 * through a JSONObject. parseJsonObject fills the fields from stored keys, and fillJsonObject
 * writes the same six keys back. The raw profile stays a string in nativeUserJson. It becomes the
 * nested User, Shop and InternalAccount classes only when shop is read, which parses it with Gson.
 * toString, canActivatedAdrm and needsTokenRefresh are all derived from these fields.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.data.accounts.cloud.interfaces.IIsSynchronizationSupported
import com.pelrira.core.data.accounts.cloud.interfaces.IIsUploadSupported
import com.pelrira.core.tools.utils.IOnLogger
import org.json.JSONObject

@Keep
class PelriRaCloudAccount : BaseCloudAccount(CloudType.PelriRa.id), IOnLogger,
    IIsSynchronizationSupported, IIsUploadSupported {
    @JvmField
    var refreshToken: String? = null

    @JvmField
    var expiresIn: Long = 0

    @JvmField
    var accessToken: String? = null

    override var userLogin: String? = null

    override var nativeUserJson: String? = null

    override var userID: String? = null

    var internalPhash: String? = null

    @JvmField
    var tokenType: String? = null

    /**
     * Treats expiresIn as an absolute time in epoch seconds, and zero or below always counts as
     * needing refresh. Example: expiresIn 1000, now 900 s and secondsBeforeExpire 120 give 1020 >=
     * 1000, so the result is true.
     */
    fun needsTokenRefresh(secondsBeforeExpire: Int): Boolean =
        expiresIn <= 0 || (System.currentTimeMillis() / 1000 + secondsBeforeExpire) >= expiresIn

    /**
     * True only when both internalPhash and userID hold non-whitespace text.
     */
    val canActivatedAdrm: Boolean
        get() = !(internalPhash.isNullOrBlank() || userID.isNullOrBlank())

    /**
     * getLong and getString throw JSONException when a key is missing, so an incomplete object
     * fails by exception rather than by a false return. True also needs the base class to accept
     * the object and expiresIn to be nonzero.
     */
    override fun parseJsonObject(jObj: JSONObject): Boolean {
        expiresIn = jObj.getLong("expires_in")
        refreshToken = jObj.getString("refresh_token")
        accessToken = jObj.getString("access_token")
        userLogin = jObj.getString("login_name")
        nativeUserJson = jObj.getString("user_json")
        userID = jObj.getString("internal_email")
        return (super.parseJsonObject(jObj)
                && expiresIn != 0L
                && refreshToken != null
                && accessToken != null
                && userLogin != null
                && nativeUserJson != null
                && userID != null
                )
    }

    /**
     * Writes exactly the keys parseJsonObject reads, so the two round-trip. The result only
     * reflects the five string fields.
     */
    override fun fillJsonObject(jObj: JSONObject): Boolean {
        jObj.put("expires_in", expiresIn)
        jObj.put("refresh_token", refreshToken)
        jObj.put("access_token", accessToken)
        jObj.put("login_name", userLogin)
        jObj.put("user_json", nativeUserJson)
        jObj.put("internal_email", userID)
        return (refreshToken != null
                && accessToken != null
                && userLogin != null
                && nativeUserJson != null
                && userID != null
                )
    }

    override fun toString(): String {
        // Copied to a local so that the custom getter, which parses JSON on every read, runs only
        // once and the null check can smart-cast.
        val shop = shop
        return if (shop != null) {
            "${shop.name} ($userLogin)"
        } else {
            "PelriRa Cloud ($userLogin)"
        }
    }

    /** Build shop details from loaded json */
    val shop: User.Shop?
        get() {
            // A new Gson parses nativeUserJson on each access, and any parse failure is logged and
            // reported as null instead of thrown.
            return try {
                val user = Gson().fromJson(nativeUserJson, User::class.java)
                user?.shop
            } catch (err: Exception) {
                onLog("ParsingError ${err.message}", Log.ERROR)
                null
            }
        }

    /**
     * Requires userLogin to be set, as after a successful parseJsonObject; otherwise the !!
     * throws.
     */
    override val userName: String
        get() = userLogin!!

    override val userEmail: String?
        get() = null

    /**
     * Gson target for nativeUserJson: its fields carry the JSON key names as they are, while Shop
     * maps two keys to camelCase names with SerializedName.
     */
    @Keep
    class User {
        var user_id: String? = null
        var login: String? = null

        @JvmField
        var email: String? = null
        var register_date: String? = null
        var role: String? = null
        var last_name: String? = null
        var first_name: String? = null
        var full_name: String? = null
        var country: String? = null
        var files_size: Long = 0
        var files_size_limit: Long = 0
        var books_size: Long = 0
        var audio_books_size: Long = 0

        @JvmField
        var provider_name: String? = null

        @JvmField
        var shop: Shop? = null

        @JvmField
        var internal_account: InternalAccount? = null

        @Keep
        class Shop {
            @JvmField
            var name: String? = null
            var id: String? = null

            @JvmField
            var icon: String? = null

            @SerializedName("isbn_search_url")
            var isbnSearchUrl: String? = null

            @SerializedName("home_url")
            var homeUrl: String? = null
        }

        @Keep
        class InternalAccount {
            @JvmField
            var email: String? = null

            @JvmField
            var password: String? = null

            @Suppress("PropertyName")
            var is_main: Boolean = false
            var serial: String? = null

            @JvmField
            var adobe_uuid: String? = null

            @Suppress("PropertyName")
            @JvmField
            var vendor_id: String? = null
            /**
             * Uses isNullOrEmpty, so a whitespace-only email or password still counts as present.
             */
            val canActivate: Boolean
                get() {
                    return !(email.isNullOrEmpty() || password.isNullOrEmpty())
                }
        }
    }
}
