/*
 * Provides a fixed, virtual placeholder account with ID "quest", display name "Quest", and empty
 * email and JSON. It never reads or writes JSON: both methods return false. One shared instance is
 * created lazily.
 */
package com.pelrira.core.data.accounts.cloud.accounts

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.tools.utils.IOnLogger
import org.json.JSONObject

class StoreGraphQLQuestCloudAccount : BaseCloudAccount(CloudType.GraphQLStoreQuest.id), IOnLogger {
    override val isVirtual: Boolean
        get() = true
    override val userID: String = "quest"
    override val userEmail: String = ""
    override val nativeUserJson: String = ""

    override val userLogin: String?
        get() = null

    override val userName: String
        get() = "Quest"

    override fun parseJsonObject(jObj: JSONObject): Boolean {
        // Returns false without inspecting jObj, so loading never succeeds for this type.
        return false
    }

    override fun fillJsonObject(jObj: JSONObject): Boolean {
        return false
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create only
         * one instance.
         */
        val instance: StoreGraphQLQuestCloudAccount by lazy { StoreGraphQLQuestCloudAccount() }
    }
}
