/*
 * Represents a GraphQL store account whose tokens are kept encrypted in JSON. parseJsonObject
 * decrypts the main and sac tokens, and fillJsonObject encrypts them, using an AESHelper fetched
 * from Koin. All other fields are written as plain values under the same JsonField keys, so the
 * output of fillJsonObject can be read back by the JSON constructor. The lateinit fields are set
 * only by one of the two constructors, and reading them earlier throws
 * UninitializedPropertyAccessException.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import android.text.TextUtils
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.data.accounts.cloud.data.JsonField
import com.pelrira.core.tools.tools.AESHelper
import com.pelrira.core.tools.utils.IOnLogger
import org.json.JSONObject

class StoreGraphQLCloudAccount : BaseCloudAccount, IOnLogger {
    lateinit var token: Token
    lateinit var sacToken: Token
    override lateinit var userID: String
    override lateinit var userEmail: String
    lateinit var firstName: String
    lateinit var lastName: String
    lateinit var providerId: String

    @Transient
    lateinit var store: GraphQLStore

    private val aesHelper: AESHelper
        get() = getKoin().get()

    /**
     * Always empty; neither parse nor fill touches it.
     */
    override val nativeUserJson: String = ""

    constructor(jObj: JSONObject) : super(CloudType.GraphQLStore.id) {
        // The Boolean result is discarded, so an invalid account still constructs, while a missing
        // required key throws JSONException from getString.
        parseJsonObject(jObj)
    }

    constructor(
        token: Token, sacToken: Token, providerId: String,
        store: GraphQLStore, userId: String, email: String,
        firstname: String, lastname: String
    ) : super(CloudType.GraphQLStore.id) {
        this.providerId = providerId
        this.token = token
        this.sacToken = sacToken
        this.store = store
        this.userID = userId
        this.userEmail = email
        this.firstName = firstname
        this.lastName = lastname
    }

    override val userName: String
        get() = "$firstName $lastName"

    override fun parseJsonObject(jObj: JSONObject): Boolean {
        providerId = jObj.optString(JsonField.ProviderId.value)
        // The main token keys use getString and must exist, whereas the sac keys below use
        // optString and may be absent.
        val accessToken = aesHelper.decrypt(jObj.getString(JsonField.AccessToken.value))
        val refreshToken = aesHelper.decrypt(jObj.getString(JsonField.RefreshToken.value))
        // optLong yields 0 when the key is absent.
        val validTo = jObj.optLong(JsonField.ValidTo.value)
        token =
            Token(accessToken = accessToken, refreshToken = refreshToken, validTo = validTo)
        val sacAccessToken = aesHelper.decrypt(jObj.optString(JsonField.SACAccessToken.value))
        val sacRefreshToken = aesHelper.decrypt(jObj.optString(JsonField.SACRefreshToken.value))
        val sacValidTo = jObj.optLong(JsonField.SACValidTo.value)
        sacToken = Token(
            accessToken = sacAccessToken,
            refreshToken = sacRefreshToken,
            validTo = sacValidTo
        )
        // The API URL and store code are rebuilt into a new GraphQLStore, since the transient
        // store field is not carried by serialization itself.
        val apiUrl = jObj.getString(JsonField.ApiUrl.value)
        val storeCode: String = jObj.getString(JsonField.StoreCode.value)

        store = GraphQLStore(apiUrl = apiUrl, storeCode = storeCode)

        // A missing user ID becomes "", but email and both name parts use getString and throw when
        // absent.
        userID = jObj.optString(JsonField.UserId.value)
        userEmail = jObj.getString(JsonField.Email.value)
        firstName = jObj.getString(JsonField.FirstName.value)
        lastName = jObj.getString(JsonField.LastName.value)
        // Stored on the base class; optBoolean gives false when the key is missing.
        needRelogin = jObj.optBoolean(JsonField.NeedReLogin.value)
        return isValid
    }

    override fun fillJsonObject(jObj: JSONObject): Boolean {
        jObj.put(JsonField.ProviderId.value, providerId)
        // Only the token strings are encrypted; the expiry values go out as plain numbers.
        jObj.put(JsonField.AccessToken.value, aesHelper.encrypt(token.accessToken))
        jObj.put(JsonField.RefreshToken.value, aesHelper.encrypt(token.refreshToken))
        jObj.put(JsonField.ValidTo.value, token.validTo)
        jObj.put(JsonField.SACAccessToken.value, aesHelper.encrypt(sacToken.accessToken))
        jObj.put(JsonField.SACRefreshToken.value, aesHelper.encrypt(sacToken.refreshToken))
        jObj.put(JsonField.SACValidTo.value, sacToken.validTo)
        jObj.put(JsonField.ApiUrl.value, store.apiUrl)
        jObj.put(JsonField.StoreCode.value, store.storeCode)
        jObj.put(JsonField.UserId.value, userID)
        jObj.put(JsonField.Email.value, userEmail)
        jObj.put(JsonField.FirstName.value, firstName)
        jObj.put(JsonField.LastName.value, lastName)

        // Saving this flag lets a pending re-login survive a save and reload.
        jObj.put(JsonField.NeedReLogin.value, needRelogin)

        return isValid
    }

    val isValid: Boolean
        get() = (!TextUtils.isEmpty(token.accessToken)
                && !TextUtils.isEmpty(token.refreshToken)
                && !TextUtils.isEmpty(userEmail))

    override fun toString(): String {
        return userEmail
    }

    override val userLogin: String?
        get() = null
}
