/*
 * Works out, once at construction, the flags and store code that PushAdminLinkView reads, using
 * the cloud store account, experimental preferences and the base store. These values stay fixed
 * for the view model's lifetime.
 */
package com.pelrira.features.node_store.views.push_admin_link

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.features.common.abstractions.BaseViewModel

internal class PushAdminLinkViewModel(
    storeGraphQL: StoreGraphQL,
    account: CloudAccountsStorage,
    appPrefs: AppPreferences
): BaseViewModel() {

    val isPushAdminAccount: Boolean
    val isShowStoreAppLinks: Boolean
    val isActive: Boolean
    val storeCode: String

    init {
        isPushAdminAccount = with(CloudAccountsHelper) {
            // == true turns a missing store account (null) into false.
            account.getGraphQLStoreAccount()?.isPushAdminAccount() == true
        }
        isShowStoreAppLinks = appPrefs.experimental.showStoreAppLinks || isPushAdminAccount
        // isShowStoreAppLinks already includes isPushAdminAccount, so isActive always equals it.
        // For example, not admin with the preference on gives true; not admin with the preference
        // off gives false.
        isActive = isPushAdminAccount || isShowStoreAppLinks
        storeCode = storeGraphQL.baseStore.storeCode
    }
}
