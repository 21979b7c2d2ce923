/*
 * Keeps a Dropbox sign-in as a saved account: parseJsonObject reads the saved keys, turning empty
 * strings into null, and fillJsonObject writes them back. Both count the account as complete only
 * when it has a secret and a user id. The stored name is shown as userName, and the email serves
 * as both the login and the label.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.data.accounts.cloud.interfaces.IIsSynchronizationSupported
import org.json.JSONObject

/** A Dropbox account: an OAuth2 token kept as key/secret, as the Dropbox client uses it. */
class DropboxCloudAccount : BaseCloudAccount(CloudType.Dropbox.id), IIsSynchronizationSupported {
    @JvmField
    var key: String? = null

    @JvmField
    var secret: String? = null

    @JvmField
    var name: String? = null

    /** Signed in from the e-ink app key. */
    var isEInk: Boolean = false

    override var userID: String? = null
    override var userEmail: String? = null
    override var nativeUserJson: String? = null

    override val userName: String?
        get() = name

    override val userLogin: String?
        get() = userEmail

    override fun parseJsonObject(jObj: JSONObject): Boolean {
        // optString gives an empty string for a missing key, so ifEmpty maps both an absent and an
        // empty value to null.
        key = jObj.optString("key").ifEmpty { null }
        secret = jObj.optString("secret").ifEmpty { null }
        name = jObj.optString("name").ifEmpty { null }
        isEInk = jObj.optBoolean("eink", false)
        userID = jObj.optString("uid").ifEmpty { null }
        userEmail = jObj.optString("email").ifEmpty { null }
        nativeUserJson = jObj.optString("json").ifEmpty { null }
        // The base parse is the left operand, so it always runs and fills the shared flags; the
        // result is false for another cloud type, or when secret or uid is missing.
        return super.parseJsonObject(jObj) && secret != null && userID != null
    }

    override fun fillJsonObject(jObj: JSONObject): Boolean {
        // With a null value, org.json's put removes the key, so null fields leave no entry and
        // read back as null.
        jObj.put("key", key)
        jObj.put("secret", secret)
        jObj.put("name", name)
        jObj.put("eink", isEInk)
        jObj.put("uid", userID)
        jObj.put("email", userEmail)
        jObj.put("json", nativeUserJson)
        // An incomplete account still fills the object, but false makes toJsonString return null.
        return secret != null && userID != null
    }

    /**
     * Uses the name when no email is stored.
     */
    override fun toString(): String = "Dropbox (${userEmail ?: name})"
}
