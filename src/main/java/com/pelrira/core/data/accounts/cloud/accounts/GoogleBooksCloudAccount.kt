/*
 * Saves a Google Books account under the uid, email and json keys. Only the user id is required;
 * the email serves as both display name and login.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import org.json.JSONObject

/** A Google Books account, signed in with a Google account name. */
class GoogleBooksCloudAccount : BaseCloudAccount(CloudType.GoogleBooks.id) {
    override var userID: String? = null
    override var userEmail: String? = null
    override var nativeUserJson: String? = null

    override val userName: String?
        get() = userEmail

    override val userLogin: String?
        get() = userEmail

    override fun parseJsonObject(jObj: JSONObject): Boolean {
        userID = jObj.optString("uid").ifEmpty { null }
        userEmail = jObj.optString("email").ifEmpty { null }
        nativeUserJson = jObj.optString("json").ifEmpty { null }
        // The base parse runs first, reading the shared flags and checking the cloud type. A
        // missing uid fails the parse even when the type matches.
        return super.parseJsonObject(jObj) && userID != null
    }

    /**
     * A null email or json makes put remove that key, so nothing is written for it.
     */
    override fun fillJsonObject(jObj: JSONObject): Boolean {
        jObj.put("uid", userID)
        jObj.put("email", userEmail)
        jObj.put("json", nativeUserJson)
        return userID != null
    }

    override fun toString(): String = "Google Books ($userEmail)"
}
