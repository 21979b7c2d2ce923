/*
 * Registers Koin singletons for the cloud accounts storage, the app database built from the
 * Context, and the scanner listener.
 */
package com.pelrira.core.data.di

import android.content.Context
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.databases.app.AppDatabase
import com.pelrira.core.data.scanner.SingleFileScannerListener
import org.koin.dsl.module

val dataModule = module {
    single { CloudAccountsStorage.getInstance() }

    single { AppDatabase.factory(get<Context>()) }

    // One shared instance, so every injection point observes the same scan state.
    single { SingleFileScannerListener() }
}
