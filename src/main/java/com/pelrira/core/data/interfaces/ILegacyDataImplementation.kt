package com.pelrira.core.data.interfaces

import com.pelrira.core.common.data.book.IBookDB
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.data.widgets.HomeWidgetBooks
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount

/**
 * Bridge into app-level behaviour that this core module reaches only through the interface.
 */
interface ILegacyDataImplementation {

    fun getDatabaseFile(): String

    /**
     * Returns whether the activation succeeded; a failure throws when throwError is set.
     */
    suspend fun activateAdobeDRM(account: PelriRaCloudAccount, throwError: Boolean): Boolean

    val graphQLStoreAccount: StoreGraphQLCloudAccount?

    fun onBookFileDownloaded(fileName: String, account: BaseCloudAccount?, opdsID: String?, isPreview: Boolean, isCloudFile: Boolean)

    /**
     * Loads the cloud account for the token; any failure is thrown.
     */
    suspend fun updateCloudAccount(token: Token, syncUserBooks: Boolean, useDBAccount: Boolean): PelriRaCloudAccount

    fun doOnDeleteRESTStoreAccount()

    /** Push tags follow the accounts; this app's messaging keeps none, so nothing is sent. */
    fun updateOneSignalPushTags() {}

    fun openBook(fileName: String)

    fun openBook(bookDB: IBookDB)

    /**
     * The last flag tells a preview (sample) entry from the full book.
     */
    fun findDownloadedStoreEntry(storeId: Int, storeUserId: String, productId: String, showErrors: Boolean): IBookDB?

    fun updateHomeGraphQlStoreWidgetsIdNeeded(widgets: List<HomeWidgetBooks>, storeCode: String): Boolean

    fun registerAccount(account: BaseCloudAccount)
}
