/*
 * Builds the store's main screen: a toolbar, then a pull-to-refresh column holding an optional
 * progress bar, a debug store picker, the root categories and the widget list. State comes from
 * three view models, each read through Compose state so that every new emission recomposes the
 * screen. The store and cart models use the hosting activity as their owner, so any composable
 * asking Koin for them with that same owner gets the same instances. The main model uses the
 * default owner. Every navigation goes through the passed navigator.
 */
package com.pelrira.features.node_store.screens.main

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.topAppBarDefaultMenuItems
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.StoreGraphQLViewModel
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.views.CategoriesWidgetView
import com.pelrira.features.node_store.views.store_select_debug.StoreSelectDebugView
import com.pelrira.features.node_store.views.widgets.WidgetsView
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * The default store and cart models need the host activity to be a ComponentActivity, because
 * LocalActivity.current is cast to that type.
 */
@Composable
fun MainScreen(
    navigator: Navigator,
    mainModel: MainScreenViewModel = koinViewModel<MainScreenViewModel>(),
    storeModel: StoreGraphQLViewModel = koinViewModel<StoreGraphQLViewModel>(
        viewModelStoreOwner = LocalActivity.current as ComponentActivity
    ),
    cartModel: CartViewModel = koinViewModel<CartViewModel>(
        viewModelStoreOwner = LocalActivity.current as ComponentActivity
    ),
) {
    val progressState = mainModel.progressTasks.inProcessFlow.collectAsState()
    val widgetsState = mainModel.widgets.collectAsState()

    // The widgets flow holds a pair. Its first value is the data and its second is the config, and
    // both go to WidgetsView unchanged.
    val data = widgetsState.value.first
    val config = widgetsState.value.second

    // This scope is tied to the composition, so a running refresh is cancelled when MainScreen
    // leaves it.
    val coroutineScope = rememberCoroutineScope()

    val rootCategoriesState = mainModel.categoriesProvider.rootCategories.collectAsState()
    val bookCategoryUidState = mainModel.categoriesProvider.bookCategoryUID.collectAsState()

    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                TopBarContent(
                    true,
                    TopBarItemDrawer.MainMenuButton(),
                    TopBarItemTitle.Title(stringResource(R.string.topbar_bookstore)),
                    topAppBarDefaultMenuItems(),
                )
            )
        }
    ) {
        PullRefreshView(
            onRefresh = {
                coroutineScope.launch {
                    // The launched coroutine finishes only after both the main-screen refresh job
                    // and the cart total-count job have completed.
                    joinAll(
                        mainModel.refreshMainScreen(),
                        cartModel.refreshTotalCount()
                    )
                }
            },
        ) {
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bar appears only while the progress tasks report work in process.
                if (progressState.value) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }

                // The debug picker shows only when the store model enables store selection. Its
                // callback asks the store model to reset navigation state.
                if (storeModel.storeSelectEnabled) {
                    StoreSelectDebugView() {
                        storeModel.emitAction(StoreGraphQLViewModel.StoreAction.ResetNavigationState)
                    }
                }


                CategoriesWidgetView(
                    modifier = Modifier.padding(vertical = UI.paddings.medium),
                    list = rootCategoriesState.value?.items?.map { it.category },
                    onCategoryClick = remember(navigator) {{
                        navigator.navigate(StoreRoutes.Category.create(it))
                    }},
                    onSeeAllClick = remember(navigator){{
                        // "See all" opens the category route for the root category.
                        navigator.navigate(StoreRoutes.Category.create(ICategory.root()))
                    }}
                )

                // The book category UID is passed as its current value, which may change on later
                // emissions.
                WidgetsView(navigator, data, config, bookCategoryUidState.value)
            }
        }
    }
}
