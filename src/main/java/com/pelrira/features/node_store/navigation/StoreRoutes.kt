/*
 * Defines the serializable navigation keys for the store screens as a sealed interface, so every
 * key is one of the cases listed here. Main, Category, Orders, PurchasedBooks and WishList also
 * implement IShowBottomNavBar, while the others implement only NavKey.
 */
package com.pelrira.features.node_store.navigation

import androidx.navigation3.runtime.NavKey
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.node_store.screens.cart.CartViewModel
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
sealed interface StoreRoutes {

    /**
     * The instanceId default is a fresh random UUID, so each Main created without an id is unequal
     * to earlier ones under data-class equality.
     */
    @Serializable
    data class Main(val instanceId: String = UUID.randomUUID().toString()) : NavKey, IShowBottomNavBar

    /**
     * Defaults describe a key known only partly: id null, uid empty, level 2, name empty and
     * displayMode Unknown.
     */
    @Serializable
    data class Category(
        val id: Int? = null,
        val uid: String = "",
        val level: Int = 2,
        val name: String = "",
        val displayMode: ICategory.DisplayMode = ICategory.DisplayMode.Unknown
    ) : NavKey, IShowBottomNavBar {
        /**
         * create copies id, uid, level, name and displayMode from an ICategory into a Category.
         */
        companion object {
            fun create(cat: ICategory): Category = Category(
                id = cat.id,
                uid = cat.uid,
                level = cat.level,
                name = cat.name,
                displayMode = cat.displayMode
            )
        }
    }

    @Serializable
    data object Orders : NavKey, IShowBottomNavBar

    @Serializable
    data object PurchasedBooks : NavKey, IShowBottomNavBar

    /** Each opening is an entry of its own (as Main), with its own view model that loads the list anew. */
    @Serializable
    data class WishList(val instanceId: String = UUID.randomUUID().toString()) : NavKey, IShowBottomNavBar

    /**
     * As a data object, every Cart key is one equal instance.
     */
    @Serializable
    data object Cart : NavKey

    @Serializable
    data class BookInfo(val uid: String) : NavKey

    @Serializable
    data class ProductInfo(val uid: String) : NavKey

    @Serializable
    data class Author(val uid: String, val urlKey: String) : NavKey

    @Serializable
    data class Search(val text: String = "") : NavKey

    @Serializable
    data object Checkout : NavKey

    @Serializable
    data class Order(val number: String) : NavKey

    @Serializable
    data class CheckoutComplete(val orderHash: String) : NavKey

    @Serializable
    data object CheckoutAddresses : NavKey

    /**
     * id is nullable but has no default, so callers must pass it, even as null.
     */
    @Serializable
    data class CheckoutEditAddress(val id: Int?, val editKind: CartViewModel.EditAddressKind) : NavKey

    @Serializable
    data object CheckoutPaymentMethods : NavKey

    @Serializable
    data class ChooseCategory(val categoryUid: String? = null) : NavKey {
        /**
         * create returns a Category, not a ChooseCategory, with only uid set, so id is null and
         * level is 2.
         */
        companion object {
            fun create(uid: String): Category = Category(uid = uid)
        }
    }

    /**
     * All three strings are required, with no defaults.
     */
    @Serializable
    data class Filters(
        val categoryUid: String,
        val searchQuery: String,
        val providerStorageKey: String
    ) : NavKey
}
