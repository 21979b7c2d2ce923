/*
 * Shows the signed-in customer's wishlist in a scaffold with a back button and cart and account
 * actions. The screen only reads the view model's flows: loading state comes from its progress
 * tasks, and products and sort fields come from its load provider. User gestures go back into the
 * view model: pull to refresh and the shelf's own refresh both call refreshIfNeeded(), and
 * reaching the end of the shelf calls refreshIfNeeded(getMore = true). The file also holds a small
 * static wish-button icon.
 */
package com.pelrira.features.node_store.screens.wishlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.topAppBarCartActionButton
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.screens.wishlist.views.NotFoundView
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.bookshelf.StoreBookshelf
import com.pelrira.features.node_store.views.wishlist.WishButton
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * The customer's wishlist as a shelf of product tiles; an empty wishlist shows NotFoundView.
 * Pull to refresh reloads from the first page, scrolling to the end loads the next one.
 */
@Composable
fun WishListScreen(model: WishListScreenViewModel = koinViewModel()) {
    // True while the LoadWishlist task runs, from start() until the finally block's stop() in the
    // view model.
    val refreshing by model.progressTasks.inProcessFlow.collectAsState()
    val products by model.provider.products.collectAsState()
    val sortFields by model.provider.sortFields.collectAsState()
    val navigator = LocalNavigator.current
    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                content = TopBarContent(
                    true,
                    titleItem = TopBarItemTitle.Title(stringResource(id = R.string.menu_wishlist)),
                    navUpItem = TopBarItemDrawer.NavBackButton {
                        // Pops this screen off the feature's navigator.
                        navigator.goBack()
                    },
                    actionMenuItems = listOfNotNull(
                        topAppBarCartActionButton(),
                        topAppBarDropDownAccountActionButton()
                    )
                )
            )
        },
        content = {
            PullRefreshView(onRefresh = {
                model.refreshIfNeeded()
            }, isRefreshing = false) {
                // The pull container's own spinner is passed false, so loading is shown only by
                // the bar in this column.
                Column(
                    modifier = Modifier
                        .background(UI.materialColors.background)
                        .fillMaxWidth()
                ) {
                    // A full-width bar above the content for both first loads and next-page loads.
                    if (refreshing)
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                        )
                    // The not-found view needs loading to be finished as well. Without that check,
                    // an empty list during the first load would flash it before any data arrives.
                    if (!refreshing && products.data.isEmpty()) {
                        NotFoundView()
                    } else {
                        // The list is rebuilt only when the products value changes. Items that are
                        // not IProductShort are dropped before the list reaches the shelf.
                        StoreBookshelf.Compose(
                            list = remember(products) { SharedFlowUtils.Unique(products.data.filterIsInstance<IProductShort>()) },
                            isLoading = refreshing,
                            onRefresh = { model.refreshIfNeeded() },
                            onLoadMore = { model.refreshIfNeeded(getMore = true) },
                            sortFields = sortFields,
                            owner = "WishList"
                        )
                    }
                }
            }
        }
    )
}

/**
 * Draws a 20dp wish button in its not-in-wishlist state with an empty click handler, so it acts as
 * a plain icon.
 */
internal val wishButtonIcon: @Composable () -> Unit = @Composable {
    Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
        WishButton(modifier = Modifier.fillMaxSize(), isInWishList = false) {}
    }
}
