/*
 * Holds a store account's credentials and profile: a main token, a second "sac" token, and user
 * fields, all read from and written to JSON under matching keys. parseJsonObject copies each key
 * into fields, then requires both the base class result and isValid. fillJsonObject writes the
 * same fields back. The combined name is also saved under "name", and parsing reads it only when
 * both name parts are blank.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import android.text.TextUtils
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import org.json.JSONObject

class StoreCloudAccount : BaseCloudAccount(CloudType.Store.id) {
    val token = Token()
    val sacToken = Token()
    @JvmField
    var storeBaseUrl: String? = null
    override var userID: String? = null
    override var userEmail: String? = null
    @JvmField
    var storeId: String? = null
    @JvmField
    var firstName: String? = null
    @JvmField
    var lastName: String? = null
    override var nativeUserJson: String? = null
    override val userName: String
        get() = firstName + " " + lastName

    override val userLogin: String?
        get() = null

    @JvmField
    var providerId: String? = null

    @Transient
    @JvmField
    val locker = Any()
    /**
     * Only the main token's expiry is checked here; sacToken is never consulted.
     */
    fun needsTokenRefresh(gap: Int): Boolean {
        return token.needsTokenRefresh(gap)
    }

    override fun parseJsonObject(jObj: JSONObject): Boolean {
        token.accessToken = jObj.optString("access_token")
        token.refreshToken = jObj.optString("refresh_token", "")
        // getLong throws JSONException when the key is missing or not numeric, so a bad record
        // fails with an exception rather than a false return.
        token.validTo = jObj.getLong("expires_in")
        sacToken.accessToken = jObj.optString("sac_access_token")
        sacToken.refreshToken = jObj.optString("sac_refresh_token", "")
        sacToken.validTo = jObj.getLong("sac_expires_in")
        providerId = jObj.optString("provider_id", "")
        storeBaseUrl = AppPreferences.NetworkPreferences.patchBaseUrl(jObj.optString("store_base_url", ""))
        userID = jObj.optString("id", "")
        userEmail = jObj.optString("email", "")
        storeId = jObj.optString("store_id", "")
        firstName = jObj.optString("firstname", "")
        lastName = jObj.optString("lastname", "")
        // Fall back to the combined "name" field when first and last name are blank
        if (userName.trim { it <= ' ' }.isEmpty()) {
            // For example, empty firstname and lastname give userName " ", which trims to empty,
            // so "name" = " Ann Lee " sets firstName to "Ann Lee" and leaves lastName empty.
            firstName = jObj.optString("name", "").trim { it <= ' ' }
        }
        nativeUserJson = jObj.optString("json", "")
        // The base class runs first, and isValid is evaluated only when it succeeds.
        return super.parseJsonObject(jObj) && isValid
    }

    override fun fillJsonObject(jObj: JSONObject): Boolean {
        jObj.put("access_token", token.accessToken)
        jObj.put("refresh_token", token.refreshToken)
        jObj.put("expires_in", token.validTo)
        jObj.put("sac_access_token", sacToken.accessToken)
        jObj.put("sac_refresh_token", sacToken.refreshToken)
        jObj.put("sac_expires_in", sacToken.validTo)
        jObj.put("provider_id", providerId)
        jObj.put("store_base_url", storeBaseUrl)
        jObj.put("id", userID)
        jObj.put("email", userEmail)
        jObj.put("store_id", storeId)
        jObj.put("firstname", firstName)
        jObj.put("lastname", lastName)
        // Writing userName keeps the fallback field available on the next parse.
        jObj.put("name", userName)
        jObj.put("json", nativeUserJson)
        return isValid
    }

    val isValid: Boolean
        get() = !TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.refreshToken)
                && !TextUtils.isEmpty(sacToken.accessToken) && !TextUtils.isEmpty(sacToken.refreshToken)
                && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userEmail)

    override fun toString(): String {
        // Throws NullPointerException while userEmail is still null.
        return userEmail!!
    }
}
