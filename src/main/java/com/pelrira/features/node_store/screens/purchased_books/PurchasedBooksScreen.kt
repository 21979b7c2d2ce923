/*
 * Shows the store's list of purchased books. The screen collects four flows from the view model as
 * Compose state: task progress, page info, sort fields and products. It hands them to a toolbar
 * and to a pull-to-refresh column that holds a progress bar and the shared store bookshelf. User
 * actions reach the view model only through its refresh calls, and moves between screens go
 * through the navigator taken from the composition local.
 */
package com.pelrira.features.node_store.screens.purchased_books

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.navigation.topAppBarCartActionButton
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.bookshelf.StoreBookshelf
import com.pelrira.resources.ui.theme.UI

import kotlinx.coroutines.Job

import org.koin.androidx.compose.koinViewModel

/**
 * The model comes from Koin by default, so callers usually pass nothing, and a preview or test can
 * pass its own view model.
 */
@Composable
fun PurchasedBooksScreen(model: PurchasedBooksViewModel = koinViewModel()) {

    // This is true while any tracked task runs, and it drives the linear bar below. The pull
    // indicator is fixed at false, so this bar is the only sign of loading.
    val refreshing by model.progressTasks.inProcessFlow.collectAsState()
    val pageInfo by model.provider.pageInfo.collectAsState()
    val sortFields by model.provider.sortFields.collectAsState()
    val products by model.provider.products.collectAsState()
    // A missing page info counts the same as no more pages, so the bookshelf offers no load-more
    // until the provider reports a page with more results.
    val hasMore = pageInfo?.isHasMore() == true
    val navigator = LocalNavigator.current
    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                content = TopBarContent(
                    true,
                    titleItem = TopBarItemTitle.Title(stringResource(id = R.string.store_menu_purchased_books)),
                    navUpItem = TopBarItemDrawer.NavBackButton {
                        // The back arrow only pops the navigator and triggers no refresh or other
                        // model call.
                        navigator.goBack()
                    },
                    actionMenuItems = listOfNotNull(
                        TopBarActionButton.OrdersButton{
                            // The orders button opens the orders route. The cart and account
                            // buttons come from shared builders, and listOfNotNull drops any null
                            // entry, so the action row can be shorter.
                            navigator.navigate(StoreRoutes.Orders)
                        },
                        topAppBarCartActionButton(),
                        topAppBarDropDownAccountActionButton()
                    )
                )
            )
        },
        content = {
            PullRefreshView(onRefresh = {
                model.refresh()
            }, isRefreshing = false) {
                Column(
                    modifier = Modifier
                        .background(UI.materialColors.background)
                        .fillMaxWidth()
                ) {

                    // The bar sits above the list inside the same column, so the shelf stays in
                    // place while a reload runs.
                    if (refreshing)
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                        )

                    // Three refresh paths reach the model: the pull gesture calls refresh() with
                    // defaults, the bookshelf's load-more passes true, and a sort choice passes
                    // only the sort value.
                    PurchasedBooksContent(
                        products = products,
                        hasMore = hasMore,
                        onRefresh = { model.refresh(true) },
                        sortFields = sortFields,
                        onSearch = {
                            model.refresh(sortValue = it)
                        }
                    )
                }
            }
        }
    )
}

/**
 * Products arrive typed as Any, and only IProductShort items reach the shelf. For example, three
 * items with one that is not a product give a two-item shelf. The remember key makes the filter
 * run again only when products changes.
 */
@Composable
private fun PurchasedBooksContent(
    products: SharedFlowUtils.Unique<List<Any>>,
    hasMore: Boolean,
    onRefresh: () -> Job,
    sortFields: SortFields?,
    onSearch: (String) -> Job,
) {
    // "PurchasedBooks" is the owner label handed to the shared bookshelf; a sort choice reloads
    // the shelf in that order.
    StoreBookshelf.Compose(
        list = remember(products) { SharedFlowUtils.Unique(products.data.filterIsInstance<IProductShort>()) },
        isHasMore = hasMore,
        onLoadMore = { onRefresh() },
        sortFields = sortFields,
        onSortChanged = { onSearch(it) },
        owner = "PurchasedBooks"
        )
}
