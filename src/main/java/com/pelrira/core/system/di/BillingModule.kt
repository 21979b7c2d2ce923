package com.pelrira.core.system.di

import com.pelrira.core.system.billing.BillingManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Billing talks to Google Play only where [enabled] (the main process, on the Play purchase path).
 * Elsewhere the manager never connects: it finds no product, so nothing can be bought.
 */
fun billingModule(enabled: Boolean): Module = module {
    single { BillingManager(androidContext(), get(), connect = enabled) }
}
