/*
 * Declares a Koin module that tells the container how to build the store feature's view models and
 * a few shared helpers. Entries made with viewModel are tied to the Android ViewModel lifecycle of
 * the screen that asks for them. Factory entries build a new object on every request, and single
 * entries keep one instance for the container. Each get() is filled by type from definitions in
 * this or other loaded modules.
 */
package com.pelrira.features.node_store.di

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.ISample
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.node_store.StoreGraphQLViewModel
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.author.AuthorViewModel
import com.pelrira.features.node_store.screens.book_info.BookInfoViewModel
import com.pelrira.features.node_store.screens.book_info.views.SampleViewModel
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.screens.cart.view.CartItemViewModel
import com.pelrira.features.node_store.screens.category.CategoryViewModel
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutCompleteViewModel
import com.pelrira.features.node_store.screens.checkout.screens.NovaPoshtaViewModel
import com.pelrira.features.node_store.screens.common.filters.FiltersViewModel
import com.pelrira.features.node_store.screens.main.MainScreenViewModel
import com.pelrira.features.node_store.screens.orders.OrdersViewModel
import com.pelrira.features.node_store.screens.orders.screens.OrderViewModel
import com.pelrira.features.node_store.screens.product_info.ProductInfoViewModel
import com.pelrira.features.node_store.screens.purchased_books.PurchasedBooksViewModel
import com.pelrira.features.node_store.screens.search.SearchViewModel
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.features.node_store.screens.wishlist.WishListScreenViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import com.pelrira.features.node_store.views.price.AddToCartViewModel
import com.pelrira.features.node_store.views.price.PriceViewModel
import com.pelrira.features.node_store.views.push_admin_link.PushAdminLinkViewModel
import com.pelrira.features.node_store.views.store_select_debug.StoreSelectDebugViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Definitions run lazily, when a type is first requested, so a missing dependency shows up only
 * then, as a resolution error.
 */
val storeModule = module {
    //base
    viewModel { MainScreenViewModel(get(), get(), get(), get()) }
    viewModel { StoreSelectDebugViewModel(get()) }
    //product info
    factory { (id: String) -> BookInfoViewModel(id, get(), get(), get(), get()) }
    // A lambda with a parameter list reads values the caller passes through parametersOf, in
    // order; here the caller must supply one String id, and a wrong count or type fails when the
    // instance is created.
    factory { (id: String) -> ProductInfoViewModel(id, get(), get(), get()) }
    // The three caller values are taken by position: id, then title, then the mode enum; the other
    // five constructor arguments come from the container.
    factory { (id: String, title: String, mode: AuthorViewModel.ModelMode) -> AuthorViewModel(id, title, mode, get(), get(), get(), get(), get()) }
    viewModel { StoreGraphQLViewModel(get(), get()) }
    //category
    factory { (category: StoreRoutes.Category) -> CategoryViewModel(category, get(), get(), get()) }
    // The provider is passed in by the caller rather than resolved, so each filters instance works
    // on the ProductsLoadProvider of the screen that opened it.
    factory { (id: String, title: String, provider: ProductsLoadProvider) -> FiltersViewModel(id, title, provider, get(), get(), get()) }
    //search
    viewModel { SearchViewModel(get(), get(),get(),get()) }
    //purchased books
    viewModel { PurchasedBooksViewModel(get(), get(), get(), get()) }

    //product info
    factory { (product: IProductShort, source: String) -> PriceViewModel(product, source, get(), get(), get(), get(), get(), get(), get(), get()) }
    // As a factory, each product gets its own instance built for that product and source; it is
    // not held in a ViewModelStore, so nothing keeps it across configuration changes.
    factory { (product: IProductShort, source: String) -> AddToCartViewModel(product, source, get(), get(), get(), get(), get(), get()) }
    viewModel { CartItemViewModel(get(), get(), get(), get(), get()) }
    factory { (sample: ISample) -> SampleViewModel(sample, get(), get(), get(), get(), get(),) }
    // The Boolean is the third value by position and goes straight to the constructor after
    // product and source.
    factory { (product: IProductShort, source: String, flag: Boolean) -> WishListProductViewModel(product, source, flag , get(), get(), get()) }
    viewModel { WishListScreenViewModel(get(), get()) }
    // As a single, one use case instance is shared by every consumer for the life of the Koin
    // container.
    single { ShowNeedReLoginIfNeededUseCase(get(), get(), get()) }
    viewModel { PushAdminLinkViewModel(get(), get(), get()) }

    //cart
    viewModel { CartViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    // A shared singleton: any state it holds is seen by every definition that resolves it.
    single { CartStateProvidersFactory(get(), get()) }
    factory { (id: String) -> CheckoutCompleteViewModel(id, get(), get(), get(), get()) }

    //orders
    viewModel { OrdersViewModel(get(), get()) }
    factory { (id: String) -> OrderViewModel(id, get(), get(), get()) }

    viewModel { NovaPoshtaViewModel(get()) }
    // Also a singleton, built on first request from three dependencies in the container.
    single { CategoriesProviderFactory(get(), get(), get()) }
}
