package com.pelrira.features.navigation.compose.tools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation3.runtime.NavEntryDecorator

/**
 * The view-model store of the entry named as parent in the current entry's metadata (see
 * [SharedViewModelStoreNavEntryDecorator.parent]); the entry's own store when it names none.
 */
val LocalSharedViewModelStoreOwner = staticCompositionLocalOf<ViewModelStoreOwner> {
    error("No SharedViewModelStoreNavEntryDecorator above")
}

/**
 * Gives every entry its own view-model store, keyed by the entry's content key and cleared when
 * the entry is popped, and lets an entry reach the store of a parent entry below it, so that for
 * example a filters screen works on the view models of the category it filters.
 */
class SharedViewModelStoreNavEntryDecorator<T : Any> internal constructor(
    stores: EntryViewModelStores
) : NavEntryDecorator<T>(
    onPop = { contentKey -> stores.clear(contentKey) },
    decorate = { entry ->
        // The entry's owner from the decorators above hands on its defaults (the saved state that a
        // view model's SavedStateHandle is made from).
        val defaults = LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory
        val owner = remember(entry.contentKey) { stores.ownerFor(entry.contentKey, defaults) }
        val parentKey = entry.metadata[PARENT_KEY]
        val parentOwner = remember(parentKey) { parentKey?.let { stores.ownerFor(it) } ?: owner }
        CompositionLocalProvider(
            LocalViewModelStoreOwner provides owner,
            LocalSharedViewModelStoreOwner provides parentOwner,
        ) {
            entry.Content()
        }
    }
) {
    companion object {
        private const val PARENT_KEY = "SharedViewModelStoreNavEntryDecorator.parent"

        /** Entry metadata naming the content key of the parent entry. */
        fun parent(parentContentKey: Any): Map<String, Any> = mapOf(PARENT_KEY to parentContentKey)
    }
}

/** Keeps the entries' stores in the host's store, so they outlive configuration changes. */
@Composable
fun <T : Any> rememberSharedViewModelStoreNavEntryDecorator(
    hostOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner provided via LocalViewModelStoreOwner"
    }
): SharedViewModelStoreNavEntryDecorator<T> {
    val stores = ViewModelProvider(hostOwner.viewModelStore, EntryViewModelStores.Factory)[EntryViewModelStores::class.java]
    return remember(stores) { SharedViewModelStoreNavEntryDecorator(stores) }
}

internal class EntryViewModelStores : ViewModel() {
    private val _stores = mutableMapOf<Any, ViewModelStore>()

    fun ownerFor(contentKey: Any, defaults: HasDefaultViewModelProviderFactory? = null): ViewModelStoreOwner {
        val store = _stores.getOrPut(contentKey) { ViewModelStore() }
        return if (defaults == null) object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore = store
        } else object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory by defaults {
            override val viewModelStore: ViewModelStore = store
        }
    }

    fun clear(contentKey: Any) {
        _stores.remove(contentKey)?.clear()
    }

    override fun onCleared() {
        _stores.values.forEach { it.clear() }
        _stores.clear()
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = EntryViewModelStores() as VM
    }
}
