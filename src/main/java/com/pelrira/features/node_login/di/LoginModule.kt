/*
 * Koin module that registers both store login view models, so screens can obtain them from Koin.
 */
package com.pelrira.features.node_login.di

import com.pelrira.features.node_login.store_login.StoreLoginActivityViewModel
import com.pelrira.features.node_login.store_login.StoreLoginViewModel

import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val loginModule = module {
    // viewModelOf builds each instance by resolving every constructor parameter from Koin.
    viewModelOf(::StoreLoginViewModel)
    viewModelOf(::StoreLoginActivityViewModel)
}
