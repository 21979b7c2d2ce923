/*
 * Offers lookups over the accounts in a CloudAccountsStorage, as extensions plus one plain
 * function for callers that pass the storage.
 */
package com.pelrira.core.data.accounts.cloud.utils

import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType

object CloudAccountsHelper {

    /**
     * Returns the first account whose cloudID matches the GraphQLStore id, cast to its class, or
     * null when none matches.
     */
    fun CloudAccountsStorage.getGraphQLStoreAccount(): StoreGraphQLCloudAccount? {
        return getAllAccounts()
                .firstOrNull { it.cloudID == CloudType.GraphQLStore.id }
                ?.let { it as StoreGraphQLCloudAccount }
    }

    /** The same lookup for callers that pass the storage. */
    @JvmName("graphQLStoreAccountOf")
    fun getGraphQLStoreAccount(storage: CloudAccountsStorage): StoreGraphQLCloudAccount? =
        storage.getGraphQLStoreAccount()

    fun CloudAccountsStorage.hasSyncAccount(): Boolean {
        return getAllAccounts().any { it.synchronization }
    }

    /**
     * Compares the account email, ignoring case, to one fixed address.
     */
    fun StoreGraphQLCloudAccount.isPushAdminAccount(): Boolean {
        return userEmail.equals("notifier@mail.example", ignoreCase = true)
    }
}
