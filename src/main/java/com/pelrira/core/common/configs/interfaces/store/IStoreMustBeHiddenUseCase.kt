package com.pelrira.core.common.configs.interfaces.store

/**
 * Tells whether the store must be hidden (its categories left out of the menu). A flavor that
 * hides the store binds an implementation in Koin; with none bound the store is shown.
 */
interface IStoreMustBeHiddenUseCase {
    fun execute(): Boolean
}
