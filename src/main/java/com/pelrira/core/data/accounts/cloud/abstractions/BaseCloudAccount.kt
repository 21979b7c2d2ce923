package com.pelrira.core.data.accounts.cloud.abstractions

import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * A signed-in cloud or store account. It is saved as one JSON object: "cloud" names the type and
 * the subclass fills in its own keys. Two accounts are equal when type and user match.
 */
abstract class BaseCloudAccount(val cloudID: String) : KoinComponent {

    abstract val userID: String?
    abstract val userEmail: String?
    abstract val userName: String?
    abstract val userLogin: String?

    /** The user record as the native library stores it beside the account. */
    abstract val nativeUserJson: String?

    /** Virtual accounts live in memory only and are never saved. */
    open val isVirtual: Boolean
        get() = false

    /** Books and reading positions are synchronised through this account. */
    var synchronization: Boolean = false

    var autoUpload: Boolean = false

    /** This account's books are listed among all books (storage 0) of the library. */
    var showInAllBooks: Boolean = false

    /** The account's sync runs only on Wi-Fi. */
    @JvmField
    var wifiOnly: Boolean = false

    /** Set when the server refused the account's tokens; the user must sign in again. */
    @JvmField
    var needRelogin: Boolean = false

    /** Name of this account's store in the native book database. */
    open val dbStoreName: String
        get() = "$cloudID:$userID"

    /** Id of this account's store in the native book database, 0 when it has none yet. */
    val dbStoreID: Int
        get() = CloudAccountsStorage.getInstance().getDBStoreId(this)

    /** Reads the common keys; false when the object belongs to another account type. */
    open fun parseJsonObject(jObj: JSONObject): Boolean {
        synchronization = jObj.optBoolean(KEY_SYNC, false)
        autoUpload = jObj.optBoolean(KEY_AUTO_UPLOAD, false)
        showInAllBooks = jObj.optBoolean(KEY_SHOW_IN_ALL_BOOKS, false)
        wifiOnly = jObj.optBoolean(KEY_WIFI_ONLY, false)
        return jObj.optString(KEY_CLOUD) == cloudID
    }

    abstract fun fillJsonObject(jObj: JSONObject): Boolean

    /** The saved form, or null when the account is incomplete. */
    fun toJsonString(): String? {
        val jObj = JSONObject()
        jObj.put(KEY_CLOUD, cloudID)
        jObj.put(KEY_SYNC, synchronization)
        jObj.put(KEY_AUTO_UPLOAD, autoUpload)
        jObj.put(KEY_SHOW_IN_ALL_BOOKS, showInAllBooks)
        jObj.put(KEY_WIFI_ONLY, wifiOnly)
        return if (fillJsonObject(jObj)) jObj.toString() else null
    }

    override fun equals(other: Any?): Boolean =
        other is BaseCloudAccount && other.cloudID == cloudID && other.userID == userID

    override fun hashCode(): Int = 31 * cloudID.hashCode() + (userID?.hashCode() ?: 0)

    companion object {
        const val KEY_CLOUD = "cloud"
        const val KEY_SYNC = "sync"
        const val KEY_AUTO_UPLOAD = "auto_upload"
        const val KEY_SHOW_IN_ALL_BOOKS = "show_in_all_books"
        const val KEY_WIFI_ONLY = "wifi_only"
    }
}
