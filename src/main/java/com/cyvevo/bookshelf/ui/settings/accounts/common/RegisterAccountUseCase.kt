package com.cyvevo.bookshelf.ui.settings.accounts.common

import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount

/** Keeps a newly signed-in account among the app's cloud accounts (replacing the same one). */
object RegisterAccountUseCase {
    @JvmStatic
    fun execute(account: BaseCloudAccount) {
        CloudAccountsStorage.getInstance().updateAccount(account, true)
    }
}
