/*
 * Registers one Koin singleton each for Configs, AppPreferences and UserPreferences; Koin builds
 * each when it is first requested and fills every get() argument from the other bindings.
 */
package com.pelrira.core.common.di

import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.common.preferences.UserPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** Configuration and preferences, one shared instance each. */
val commonModule = module {
    single { Configs.getInstance(androidContext()) }
    single { AppPreferences(androidContext(), get()) }
    single { UserPreferences(get(), androidContext()) }
}
