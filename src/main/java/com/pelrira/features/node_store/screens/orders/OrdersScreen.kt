/*
 * Shows the store's order history as a paged list with pull-to-refresh, a linear progress bar and
 * a toolbar with back, cart and account actions. OrdersScreen collects three flows from the view
 * model (task progress, page info and products) and passes the product list to OrdersContent,
 * which keeps only Order entries and gives them to Bookshelf in list mode. OrderView draws each
 * row: a left column with the first item's cover and the item count, and a right column with order
 * number, purchase date, status label, total and, for pending orders, a payment button. The left
 * column's measured height is fed back as the right column's minimum height so that both sides
 * line up.
 */
package com.pelrira.features.node_store.screens.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.Bookshelf
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.resources.ui.theme.views.book_cover.BookCover
import com.pelrira.features.node_store.views.ProductCover
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.topAppBarCartActionButton
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.tools.ColorUtils
import com.pelrira.features.node_store.tools.CustomTabUtils
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.usecases.OpenOrderUseCase
import com.pelrira.features.node_store.views.PromoLabelVew
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

@Composable
fun OrdersScreen(
    model: OrdersViewModel = koinViewModel(),
) {
    val progressLoading by model.progressTasks.inProcessFlow.collectAsState()
    val pageInfo by model.provider.pageInfo.collectAsState()
    // Before the first page info arrives, pageInfo is null, so loading more stays off until the
    // provider reports that more pages exist.
    val loadable = pageInfo?.isHasMore() ?: false
    // The list is typed as Any; OrdersContent filters it down to Order before display.
    val products by model.provider.products.collectAsState()
    val navigator = LocalNavigator.current

    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                TopBarContent(
                    mainTitle = true,
                    navUpItem = TopBarItemDrawer.NavBackButton { navigator.popBackStack() },
                    titleItem = TopBarItemTitle.Title(stringResource(R.string.store_orders_screen_title)),
                    actionMenuItems = listOfNotNull(
                        topAppBarCartActionButton(),
                        topAppBarDropDownAccountActionButton(),
                    ),
                ),
            )
        }
    ) {
        // A pull gesture calls refresh() with no argument. The visible loading cue is the linear
        // bar below, driven by progressLoading.
        PullRefreshView(onRefresh = { model.refresh() }, isRefreshing = false) {
            Column(
                modifier = Modifier
                    .background(UI.materialColors.background)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (progressLoading == true)
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                // Load-more goes through the same refresh method with true, which separates it
                // from the pull-to-refresh call with no argument.
                OrdersContent(
                    unique = products,
                    loadable = loadable,
                    onLoadMore = { model.refresh(true) }
                )
            }
        }
    }
}

@Composable
fun OrderView(
    order: Order,
) {
    // This is keyed on the order, so a different order in this slot recomputes it. An order with
    // no items gives null, and the cover box stays empty.
    val firstItem = remember(order) { mutableStateOf(order.items.firstOrNull()) }
    // Holds the left column's height in pixels. It starts at 0, so on the first frame the right
    // column has no minimum height; the layout callback then sets it and triggers a recomposition.
    val rowHeightState = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    // Built from the order on each recomposition. The whole row's click runs it.
    val openOrderUseCase = OpenOrderUseCase.create(order)
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.clickable {
            openOrderUseCase.execute()
        },
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.onGloballyPositioned { coordinates ->
                // Set column height using the LayoutCoordinates
                rowHeightState.intValue = coordinates.size.height
            },
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                firstItem.value?.let {
                    // Any kind of book uses BookCover through an ad hoc ICoverBook built from the
                    // item. Every other product type falls back to ProductCover with the same name
                    // and thumbnail.
                    if (it.productType.isAnyBook)
                        BookCover(
                            object : ICoverBook {

                                override val title: String = it.name
                                override val author: String = ""
                                override val url: String = it.thumbnail
                                override val type: ICoverBook.Type = it.productType.toCoverType()
                            },
                        )
                    else
                        ProductCover(productName = it.name, thumbnailUrl = it.thumbnail)
                }
            }
            Spacer(modifier = Modifier.size(UI.paddings.micro))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    ImageVector.vectorResource(R.drawable.in_cart),
                    null,
                    modifier = Modifier.size(16.dp),
                    tint = UI.materialColors.primary,
                )
                Spacer(modifier = Modifier.size(UI.paddings.micro))
                val itemsStringId = R.string.store_orders_attr_items_frm
                // The count is passed as the format argument, so an order with 3 items fills the
                // resource's placeholder with 3.
                Text(
                    stringResource(itemsStringId, order.items.size),
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.titleSmall,
                )
            }
        }

        Spacer(modifier = Modifier.size(UI.paddings.small))

        // The minimum height copies the left column's measured height, converted with the current
        // density. For example, 300 px at density 2.0 gives 150 dp. With SpaceBetween, the
        // number/date group sits at the top and the status/price group at the bottom of that
        // height.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .heightIn(min = with(density) { rowHeightState.intValue.toDp() })
                .fillMaxWidth(),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AttributeView(
                    label = stringResource(R.string.store_orders_attr_order),
                    value = "#${order.orderNumber}",
                )
                HorizontalDivider()
                AttributeView(
                    label = stringResource(R.string.store_orders_attr_purchased_on),
                    value = order.createdAt,
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                Spacer(modifier = Modifier.size(UI.paddings.layout.contentGapPortrait))
                // The status label is the raw status value upper-cased, such as "pending" becoming
                // "PENDING".
                val label = order.status.value.uppercase()
                PromoLabelVew(
                    text = label,
                    textColor = with(ColorUtils) { order.status.colorText() },
                    accentColor = with(ColorUtils) { order.status.colorSurface() },
                )
                Spacer(modifier = Modifier.size(UI.paddings.micro))
                // The grand total is formatted together with its own currency code rather than a
                // fixed one.
                Text(
                    LocalPrice.priceFormatByCurrency(
                        order.grandTotalValue,
                        order.grandTotalCurrency,
                    ),
                    style = UI.typography.labelMedium,
                )
                // The context is read here in composable scope because onClick is not a composable
                // lambda and cannot read LocalContext itself.
                val context = LocalContext.current
                // The payment button appears only when the order is pending and has a non-blank
                // payment URL. It opens that URL through CustomTabUtils.
                if (order.status.isPending() && order.paymentUrl.isNotBlank()) {
                    Spacer(modifier = Modifier.size(UI.paddings.layout.contentGapPortrait))
                    Button(onClick = {
                        CustomTabUtils.launchUrl(order.paymentUrl, context)
                    }) {
                        Text(stringResource(R.string.store_order_attr_continue_payment))
                    }
                }
            }
        }
    }
}

/**
 * Tile and list slots both render OrderView, so the row looks the same whichever mode Bookshelf
 * uses. The filtered list is remembered per Unique instance, so it is rebuilt only when the
 * provider emits a new one, and non-Order entries are dropped. doRefreshMore starts the load-more
 * and then returns null.
 */
@Composable
private fun OrdersContent(
    unique: SharedFlowUtils.Unique<List<Any>>,
    loadable: Boolean,
    onLoadMore: () -> Unit
) {
    // One row per order, in list mode only, without the filter and sort panel.
    Bookshelf.Compose(
        itemTileContent = { _, order: Order -> OrderView(order) },
        itemListContent = { _, order: Order -> OrderView(order) },
        list = remember(unique) { SharedFlowUtils.Unique(unique.data.filterIsInstance<Order>()) },
        isHasMore = loadable,
        doRefreshMore = { onLoadMore(); null },
        showFilterSortPanel = false,
        contentMode = ContentMode.List,
    )
}

/**
 * Draws one label/value pair on a single line, with the label at the start and the value pushed to
 * the end by SpaceBetween.
 */
@Composable
private fun AttributeView(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = modifier
            .padding(vertical = UI.paddings.extraSmall)
            .fillMaxWidth(),
    ) {
        // The label is limited to one line but has no ellipsis, so only the value shortens when
        // space runs short.
        Text(
            label,
            maxLines = 1,
            color = UI.materialColors.onSurface,
            style = UI.typography.bodySmall,
        )
        // A fixed gap keeps the label and value from touching even when the value fills the
        // remaining width.
        Spacer(modifier = Modifier.width(UI.paddings.small))
        // Long values such as dates or order numbers are cut to one line with an ellipsis.
        Text(
            value,
            color = UI.materialColors.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = UI.typography.labelMedium,
        )
    }
}
