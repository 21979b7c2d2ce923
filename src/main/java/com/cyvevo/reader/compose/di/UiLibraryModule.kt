/*
 * Declares a Koin module that provides ComposeUILibraryViewModel instances.
 */
package com.cyvevo.reader.compose.di

import com.cyvevo.reader.compose.ComposeUILibraryViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val uiLibraryModule = module {
    // Koin resolves the constructor's arguments from its other definitions.
    viewModelOf(::ComposeUILibraryViewModel)
}
