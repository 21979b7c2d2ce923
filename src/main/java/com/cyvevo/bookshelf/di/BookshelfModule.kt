/*
 * Koin module that builds a new StoreLoginViewModel and MenuActionsHandler on each request; the
 * handler gets its NavActivity as a parameter when resolved.
 */
package com.cyvevo.bookshelf.di

import com.cyvevo.bookshelf.ui.MenuActionsHandler
import com.cyvevo.bookshelf.ui.NavActivity
import com.cyvevo.bookshelf.ui.settings.accounts.sac.StoreLoginViewModel
import org.koin.dsl.module

val bookshelfModule = module {
    factory { StoreLoginViewModel(get(), get()) }

    factory { (activity: NavActivity) -> MenuActionsHandler(activity, get()) }
}
