/*
 * Hosts the store feature's navigation. One composable feeds a Navigator's back stack into a
 * Navigation 3 NavDisplay and maps each StoreRoutes key to its screen. Two effects collect flows
 * from the activity-level StoreGraphQLViewModel and turn reset requests and open parameters into
 * navigator calls, while a third shows the bottom bar only for routes implementing
 * IShowBottomNavBar. Filters and category-picker entries reuse the view model of the Category or
 * Search entry directly beneath them, which the two private helpers find by reading the
 * second-to-last back stack item. All transitions are disabled.
 */
package com.pelrira.features.node_store.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.navigation.compose.SendScreenViewEvents
import com.pelrira.features.navigation.compose.tools.LocalSharedViewModelStoreOwner
import com.pelrira.features.navigation.compose.tools.SharedViewModelStoreNavEntryDecorator
import com.pelrira.features.navigation.compose.tools.rememberSharedViewModelStoreNavEntryDecorator
import com.pelrira.features.node_store.StoreGraphQLViewModel
import com.pelrira.features.node_store.screens.book_info.BookInfoScreen
import com.pelrira.features.node_store.screens.book_info.BookInfoViewModel
import com.pelrira.features.node_store.screens.cart.CartScreen
import com.pelrira.features.node_store.screens.category.CategoryScreen
import com.pelrira.features.node_store.screens.category.CategoryViewModel
import com.pelrira.features.node_store.screens.category.screens.ChooseCategoryScreen
import com.pelrira.features.node_store.screens.checkout.CheckoutScreen
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutAddressesScreen
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutCompleteScreen
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutEditAddressScreen
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutPaymentMethodsScreen
import com.pelrira.features.node_store.screens.common.filters.FiltersScreen
import com.pelrira.features.node_store.screens.main.MainScreen
import com.pelrira.features.node_store.screens.search.SearchScreen
import com.pelrira.features.node_store.screens.search.SearchViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun StoreNavDisplay(
    activityViewModel: StoreGraphQLViewModel,
    navigator: Navigator
) {
    // Keyed on Unit, so the collector starts once when this composable enters composition and runs
    // until it leaves; actions other than ResetNavigationState are ignored.
    LaunchedEffect(Unit) {
        activityViewModel.storeAction.collect { action ->
            if (action == StoreGraphQLViewModel.StoreAction.ResetNavigationState) {
                // The stack is cleared down to a fresh Main route before the menu layout reset is
                // emitted.
                navigator.navigateAndClearStack(StoreRoutes.Main())
                activityViewModel.emitMenuAction(StoreGraphQLViewModel.MenuAction.ResetLayout)
            }
        }
    }

    LaunchedEffect(Unit) {
        // Each open parameter pushes a route onto the existing stack; parameter types not matched
        // below fall into the empty else branch and change nothing.
        activityViewModel.storeOpenParam.collect { param ->
            when (param) {
                is StoreGraphQLViewModel.StoreOpenParam.Purchases -> {
                    navigator.navigate(StoreRoutes.PurchasedBooks)
                }

                is StoreGraphQLViewModel.StoreOpenParam.WishList -> {
                    navigator.navigate(StoreRoutes.WishList())
                }

                is StoreGraphQLViewModel.StoreOpenParam.Search -> {
                    navigator.navigate(StoreRoutes.Search(param.value))
                }

                is StoreGraphQLViewModel.StoreOpenParam.Category -> {
                    navigator.navigate(
                        StoreRoutes.Category.create(
                            ICategory.create(
                                param.uid,
                                2,
                                param.title
                            )
                        )
                    )
                }

                is StoreGraphQLViewModel.StoreOpenParam.BookInfo -> {
                    navigator.navigate(StoreRoutes.BookInfo(param.uid))
                }

                is StoreGraphQLViewModel.StoreOpenParam.ProductInfo -> {
                    navigator.navigate(StoreRoutes.ProductInfo(param.uid))
                }

                is StoreGraphQLViewModel.StoreOpenParam.PlaceOrderDone -> {
                    // popUpTo runs before navigate, so the completion route is pushed onto the
                    // trimmed stack rather than on top of the checkout steps.
                    navigator.popUpTo(StoreRoutes.Checkout)
                    navigator.navigate(StoreRoutes.CheckoutComplete(param.orderNumberHash))
                }

                else -> {
                }
            }
        }
    }

    navigator.LogSelf()

    // send screen view events
    com.pelrira.features.navigation.compose.SendScreenViewEvents(navigator, StoreRoutes::class.simpleName)

    // set bottom nav visibility state
    LaunchedEffect(navigator.lastOrNull()) {
        // The effect is keyed on the top route, so visibility is recomputed each time the top
        // changes; an empty stack gives null, which is not IShowBottomNavBar, so the bar is
        // hidden.
        activityViewModel.setBottomNavVisibilityState(navigator.lastOrNull() is IShowBottomNavBar)
    }

    val backStack = navigator.backStack

    // Maps each back stack key type to its content; a key type with no entry here cannot be
    // displayed.
    val provider = entryProvider {
        entry<StoreRoutes.Main> {
            MainScreen(navigator = navigator)
        }

        entry<StoreRoutes.BookInfo> {
            // The route's uid is the Koin parameter, and the view model store decorator scopes the
            // view model to this entry, so each pushed book route gets its own instance.
            BookInfoScreen(
                navigator = navigator,
                viewModel = koinViewModel<BookInfoViewModel>(
                    parameters = { parametersOf(it.uid) }
                )
            )
        }
        entry<StoreRoutes.ProductInfo> {
            StoreNavDisplayEntries.productInfoEntry(it)
        }
        entry<StoreRoutes.Author> {
            StoreNavDisplayEntries.authorEntry(it)
        }

        // The content key is the route's toString, so two Category routes with different string
        // forms count as separate entries with their own saved state and view models.
        entry<StoreRoutes.Category>(clazzContentKey = { key -> key.toString() }) { key ->
            CategoryScreen(
                navigator = navigator,
                category = key,
                model = koinViewModel<CategoryViewModel>(
                    parameters = { parametersOf(key) }
                )
            )
        }

        // As with Category, each distinct Search route string is its own entry with its own
        // SearchViewModel.
        entry<StoreRoutes.Search>(clazzContentKey = { key -> key.toString() }) { key ->
            val model = koinViewModel<SearchViewModel>()
            // Only a view model that has not searched yet starts the search, so coming back to
            // the entry keeps the results of the query shown there.
            LaunchedEffect(model, key.text) {
                // An empty text never starts a search. For a route with text "abc" and a fresh
                // model whose query is null, search("abc") runs once.
                if (key.text.isNotEmpty() && model.searchQuery.value == null) {
                    model.search(key.text)
                }
            }
            SearchScreen(
                navigator = navigator,
                model = model,
                defaultSearchText = key.text
            )
        }

        // filters share the view models of the category or search entry below them
        val filtersParent =
            when (val parentCategory = lastAsCategory(navigator)) {
                null -> when (val parentSearch = lastAsSearch(navigator)) {
                    null -> "-"
                    else -> parentSearch.toString()
                }
                else -> parentCategory.toString()
            }

        // The parent is the toString of the Category or Search route under the top, the same form
        // those entries use as content keys, or "-" when neither is there. Category is checked
        // before Search. The value is recomputed on each recomposition.
        entry<StoreRoutes.Filters>(metadata = SharedViewModelStoreNavEntryDecorator.parent(filtersParent)) {
            // Only the route directly below is checked, and it is either a Category, a Search or
            // neither. If neither, this entry renders nothing.
            lastAsCategory(navigator)?.let { category ->
                val categoryViewModelOwner = LocalSharedViewModelStoreOwner.current

                // It uses the shared owner and the same parameter as CategoryScreen, so it
                // resolves the instance the category entry below already holds.
                val categoryViewModel = koinViewModel<CategoryViewModel>(
                    viewModelStoreOwner = categoryViewModelOwner,
                    parameters = { parametersOf(category) }
                )
                FiltersScreen(
                    navigator = navigator,
                    categoryUid = categoryViewModel.category.uid,
                    categoryName = null,
                    productsProvider = categoryViewModel.provider,
                    providerStorageKey = it.providerStorageKey
                )
            }
            lastAsSearch(navigator)?.let { _ ->
                val searchViewModelOwner = LocalSharedViewModelStoreOwner.current

                val searchViewModel = koinViewModel<SearchViewModel>(
                    viewModelStoreOwner = searchViewModelOwner
                )
                // Collected as state, so the filter screen recomposes when the search changes its
                // category, query or provider.
                val categoryUid by searchViewModel.currentCategory.collectAsState()
                val query by searchViewModel.searchQuery.collectAsState()
                val provider by searchViewModel.provider.collectAsState()

                FiltersScreen(
                    navigator = navigator,
                    categoryUid = categoryUid,
                    categoryName = query,
                    productsProvider = provider!!,
                    providerStorageKey = it.providerStorageKey
                )
            }
        }

        // Only a Category route below is a parent here; a Search below yields "-".
        val chooseCategoryParent = lastAsCategory(navigator)?.toString() ?: "-"

        entry<StoreRoutes.ChooseCategory>(metadata = SharedViewModelStoreNavEntryDecorator.parent(chooseCategoryParent)) {
            val model: CategoryViewModel? =
                if (it.categoryUid != null) {
                    koinViewModel<CategoryViewModel>(
                        parameters = {
                            parametersOf(StoreRoutes.ChooseCategory.create(it.categoryUid))
                        }
                    )
                } else {
                    lastAsCategory(navigator)?.let { category ->
                        val categoryViewModelOwner = LocalSharedViewModelStoreOwner.current

                        koinViewModel<CategoryViewModel>(
                            viewModelStoreOwner = categoryViewModelOwner,
                            parameters = { parametersOf(category) }
                        )
                    }
                }
            model?.let { model ->
                ChooseCategoryScreen(
                    navigator = navigator,
                    viewModel = model
                )
            }
        }

        entry<StoreRoutes.PurchasedBooks> {
            StoreNavDisplayEntries.purchasedBooksEntry(it)
        }
        entry<StoreRoutes.Orders> {
            StoreNavDisplayEntries.ordersEntry(it)
        }
        entry<StoreRoutes.Order> {
            StoreNavDisplayEntries.orderEntry(it)
        }
        entry<StoreRoutes.WishList> {
            StoreNavDisplayEntries.wishListEntry(it)
        }
        entry<StoreRoutes.Cart> {
            CartScreen(navigator = navigator)
        }
        entry<StoreRoutes.Checkout> {
            CheckoutScreen(navigator = navigator)
        }
        entry<StoreRoutes.CheckoutAddresses> {
            CheckoutAddressesScreen(navigator = navigator)
        }
        // The route itself is passed through as the screen's second argument.
        entry<StoreRoutes.CheckoutEditAddress> {
            CheckoutEditAddressScreen(
                navigator,
                it
            )
        }
        entry<StoreRoutes.CheckoutPaymentMethods> {
            CheckoutPaymentMethodsScreen(navigator = navigator)
        }
        entry<StoreRoutes.CheckoutComplete> {
            // orderHash comes from the route, which the PlaceOrderDone handler fills from
            // param.orderNumberHash.
            CheckoutCompleteScreen(
                navigator = navigator,
                orderNumberHash = it.orderHash
            )
        }
    }

    // The decorators run in list order: saveable state, then the per-entry view model store, then
    // the shared store that resolves the parent keys given in entry metadata.
    NavDisplay(
        backStack = backStack,
        onBack = { navigator.goBack() },
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator(),
            rememberSharedViewModelStoreNavEntryDecorator()
        ),
        transitionSpec = {
            EnterTransition.None togetherWith ExitTransition.None
        },
        popTransitionSpec = {
            EnterTransition.None togetherWith ExitTransition.None
        },
        predictivePopTransitionSpec = {
            EnterTransition.None togetherWith ExitTransition.None
        },
        entryProvider = provider
    )
}

/**
 * Reads the item just under the top of the stack. For a stack of size 0 or 1 the index is -2 or
 * -1, and getOrNull returns null. Example: [Main, Category(x), Filters] gives Category(x).
 */
private fun lastAsCategory(navigator: Navigator): StoreRoutes.Category? {
    val last =
        navigator.backStack.getOrNull(navigator.backStack.lastIndex - 1)

    return (last as? StoreRoutes.Category)
}

/**
 * Same lookup as lastAsCategory, but it casts to Search. For example, [Main, Search(q), Filters]
 * gives Search(q), and a Category below gives null.
 */
private fun lastAsSearch(navigator: Navigator): StoreRoutes.Search? {
    val last =
        navigator.backStack.getOrNull(navigator.backStack.lastIndex - 1)

    return (last as? StoreRoutes.Search)
}
