/*
 * Hosts the store section's navigation graph, mapping the login start route and each StoreRoutes
 * destination to its screen and building Koin view models from route arguments. Two effects
 * collect the activity view model's action and open-param flows: actions go to onStoreAction
 * together with the nav controller, and each open param is navigated to. Bottom-bar visibility
 * lives in the activity view model. Routes registered through composableWithBottom are given a
 * callback that sets it, while Main and Category set it to true directly. Filter screens, and
 * ChooseCategory when it has no uid, reuse the view model held by the previous back stack entry.
 */
package com.pelrira.features.node_store.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.example.navigation.compose.SendScreenViewEvents
import com.pelrira.features.node_login.store_login.navigation.GraphQLStoreLoginNavGraph
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import com.pelrira.features.node_store.StoreGraphQLViewModel
import com.pelrira.features.node_store.screens.author.AuthorScreen
import com.pelrira.features.node_store.screens.author.AuthorViewModel
import com.pelrira.features.node_store.screens.book_info.BookInfoScreen
import com.pelrira.features.node_store.screens.book_info.BookInfoViewModel
import com.pelrira.features.node_store.screens.cart.CartScreen
import com.pelrira.features.node_store.screens.category.CategoryScreen
import com.pelrira.features.node_store.screens.category.CategoryViewModel
import com.pelrira.features.node_store.screens.category.ChooseCategoryScreen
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
internal fun StoreNavGraph(
    paddingValues: PaddingValues,
    activityViewModel: StoreGraphQLViewModel,
    navController: NavHostController,
) {
    // The Unit key starts this collection once for as long as StoreNavGraph stays in composition,
    // so recomposition does not restart it or collect the flow twice.
    LaunchedEffect(Unit) {
        activityViewModel.storeAction.collect { action ->
            activityViewModel.onStoreAction(action, navController)
        }
    }
    // Started once like the effect above; every open param the flow emits becomes a navigate call
    // on this same controller.
    LaunchedEffect(Unit) {
        activityViewModel.storeOpenParam.collect { openParam ->
            navController.navigate(openParam)
        }
    }
    SendScreenViewEvents(navController, StoreRoutes::class.simpleName)

    // Main is the first destination, and both transitions return None, so switching screens
    // happens with no animation.
    NavHost(
        navController = navController,
        startDestination = StoreRoutes.Main,
        modifier = Modifier.padding(paddingValues),
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        // One lambda is shared by every composableWithBottom registration, and it forwards the
        // requested visibility straight to the activity view model.
        val handleBottomVibilityChange: (Boolean) -> Unit = { activityViewModel.setBottomNavVisibilityState(it) }

        // The login start route hosts the login graph and passes this store nav controller into
        // it.
        composableWithBottom<LoginRoutes.Start>(handleBottomVibilityChange) {
            GraphQLStoreLoginNavGraph(navController)
        }

        composable<StoreRoutes.Main> {
            MainScreen(navController)
            // This runs on every composition of the Main entry, not once, so the bottom bar is
            // forced visible each time Main recomposes.
            activityViewModel.setBottomNavVisibilityState(true)
        }

        composableWithBottom<StoreRoutes.BookInfo>(handleBottomVibilityChange) { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.BookInfo>()
            // With no owner given, the view model belongs to this back stack entry. The uid
            // parameter is only used when the entry first creates it, so two BookInfo entries for
            // different books get separate view models.
            val viewModel: BookInfoViewModel = koinViewModel {
                parametersOf(parameters.uid)
            }
            BookInfoScreen(navController, viewModel, parameters.uid)
        }

        composableWithBottom<StoreRoutes.Author>(handleBottomVibilityChange) { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.Author>()
            val viewModel: AuthorViewModel = koinViewModel {
                // The Author view model receives both identifiers from the route plus the Auto
                // mode.
                parametersOf(parameters.uid, parameters.urlKey, AuthorViewModel.ModelMode.Auto)
            }
            AuthorScreen(navController, viewModel)
        }

        composable<StoreRoutes.Category> { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.Category>()
            val viewModel: CategoryViewModel = koinViewModel {
                // The whole decoded Category route is handed to Koin, and the Filters and
                // ChooseCategory branches below rebuild this same argument from the previous
                // entry.
                parametersOf(parameters)
            }
            CategoryScreen(navController, parameters, viewModel)
            activityViewModel.setBottomNavVisibilityState(true)
        }

        composableWithBottom<StoreRoutes.Search>(handleBottomVibilityChange) { navBackStackEntry ->
            val viewModel: SearchViewModel = koinViewModel()
            val parameters = navBackStackEntry.toRoute<StoreRoutes.Search>()
            // An empty text skips the search call, and the screen opens with no query. Only a view
            // model that has not searched yet starts it, once, not on each recomposition.
            LaunchedEffect(viewModel, parameters.text) {
                if (parameters.text.isNotEmpty() && viewModel.searchQuery.value == null) {
                    viewModel.search(parameters.text)
                }
            }
            SearchScreen(navController, viewModel, parameters.text)
        }

        composableWithBottom<StoreRoutes.ChooseCategory>(handleBottomVibilityChange) { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.ChooseCategory>()
            // When the route carries a categoryUid, a view model of its own is created for this
            // entry from StoreRoutes.ChooseCategory.create(categoryUid).
            val viewModel: CategoryViewModel? = if (parameters.categoryUid != null) {
                koinViewModel {
                    parametersOf(StoreRoutes.ChooseCategory.create(parameters.categoryUid))
                }
            }
            else {
                // Shares the category view model of the previous screen
                val owner = navController.previousBackStackEntry
                // With no previous entry, the result is null and the screen below renders nothing.
                // Otherwise the previous entry's arguments are decoded as a Category route, so
                // that a view model created here gets the same parameters the Category screen
                // would use.
                owner?.let {
                    val category = it.toRoute<StoreRoutes.Category>()
                    // Because the owner is the previous entry, an existing CategoryViewModel
                    // stored there is returned and the parameters lambda is not used.
                    koinViewModel(viewModelStoreOwner = it) {
                        parametersOf(category)
                    }
                }
            }
            // A null view model leaves this destination with no content rather than failing.
            viewModel?.let {
                ChooseCategoryScreen(navController, it)
            }
        }

        composableWithBottom<StoreRoutes.SearchFilters>(handleBottomVibilityChange)
        { _ ->
            val owner = navController.previousBackStackEntry
            // No parameters are passed, so this reuses the SearchViewModel already stored in the
            // previous entry. If none exists, one is created in that entry's store without
            // parameters.
            val viewModel: SearchViewModel? = owner?.let {
                koinViewModel(viewModelStoreOwner = it)
            }
            viewModel?.let {
                // Category, current query value and sorting provider are read from the shared view
                // model, so the filters screen works on the same search state.
                FiltersScreen(
                    navController = navController,
                    bookCategory = it.bookCategory,
                    searchQuery = it.searchQuery.value,
                    sorting = it.provider
                )
            }
        }

        composableWithBottom<StoreRoutes.Filters>(handleBottomVibilityChange) { navBackStackEntry ->
            val owner = navController.previousBackStackEntry
            // Same sharing pattern as ChooseCategory, reading the previous entry as a Category
            // route to rebuild the creation parameters.
            val viewModel: CategoryViewModel? = owner?.let {
                val category = it.toRoute<StoreRoutes.Category>()
                koinViewModel(viewModelStoreOwner = it) {
                    parametersOf(category)
                }
            }
            viewModel?.let {
                // Category filters pass the category's uid and a null search query, unlike the
                // search filters above, which pass the current query.
                FiltersScreen(
                    navController = navController,
                    bookCategory = it.category.uid,
                    searchQuery = null,
                    sorting = it.provider
                )
            }
        }


        composableWithBottom<StoreRoutes.ProductInfo>(handleBottomVibilityChange) {
        }

        composable<StoreRoutes.PurchasedBooks> {
        }

        composable<StoreRoutes.Orders> {
        }

        composable<StoreRoutes.Order> {
        }

        composable<StoreRoutes.WishList> {
        }

        // Cart and the checkout screens read no route arguments here and receive only the nav
        // controller.
        composableWithBottom<StoreRoutes.Cart>(handleBottomVibilityChange) { _ ->
            CartScreen(navController)
        }

        composableWithBottom<StoreRoutes.Checkout>(handleBottomVibilityChange) { _ ->
            CheckoutScreen(navController = navController)
        }

        composableWithBottom<StoreRoutes.CheckoutAddresses>(handleBottomVibilityChange) { _ ->
            CheckoutAddressesScreen(navController = navController)
        }

        composableWithBottom<StoreRoutes.CheckoutEditAddress>(handleBottomVibilityChange) { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.CheckoutEditAddress>()
            // The route's id becomes addressId, and its editKing flag is passed as isNew.
            CheckoutEditAddressScreen(navController = navController, addressId = parameters.id, isNew = parameters.editKing)
        }

        composableWithBottom<StoreRoutes.CheckoutPaymentMethods>(handleBottomVibilityChange) { _ ->
            CheckoutPaymentMethodsScreen(navController = navController)
        }

        composableWithBottom<StoreRoutes.CheckoutComplete>(handleBottomVibilityChange) { navBackStackEntry ->
            val parameters = navBackStackEntry.toRoute<StoreRoutes.CheckoutComplete>()
            // The route's orderHash is passed through as the screen's orderId.
            CheckoutCompleteScreen(navController = navController, orderId = parameters.orderHash)
        }
    }
}
