/*
 * A Koin module that registers one shared NavigationObjectStore instance, whose constructor
 * arguments Koin resolves.
 */
package com.pelrira.features.navigation.di

import com.pelrira.features.navigation.compose.tools.NavigationObjectStore
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val navigationModule = module {

    singleOf (::NavigationObjectStore)

}
