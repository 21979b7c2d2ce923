/*
 * Shows the outcome of a finished checkout: a status icon and headline, a message, the buyer's
 * email and order number, an action button, and a two-column grid of store categories for
 * continuing to shop. The public composable collects order data from two view models and the root
 * category list, then passes them to a private stateless composable that lays out the screen and
 * calls Categories for the grid. Order info from the checkout view model takes precedence over the
 * cart's placed order. The order is reloaded on pull-to-refresh and each time the screen resumes
 * after a pause, and category taps become navigation to the category route.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.features.bookshelves.menu.tools.rememberChipCalculator
import com.pelrira.features.bookshelves.menu.view.MenuChip
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import com.pelrira.features.node_store.tools.CustomTabUtils
import com.pelrira.features.node_store.usecases.OpenOrderUseCase
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun CheckoutCompleteScreen(
    navigator: Navigator,
    orderNumberHash: String,
    checkoutViewModel: CheckoutCompleteViewModel = koinViewModel {
        // The hash reaches the checkout view model as a Koin parameter, while the cart view model
        // is requested with the activity as its store owner, so it is shared with anything else
        // that asks for it from the same activity.
        parametersOf(orderNumberHash)
    },
    cartViewModel: CartViewModel = koinViewModel<CartViewModel>(
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    )
) {
    val owner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed, a new one
    // is added and wasPaused starts again at false.
    DisposableEffect(owner) {
        // Adding an observer to a lifecycle that is already resumed replays events up to
        // ON_RESUME, so this flag stops the first composition from triggering a reload that nobody
        // asked for.
        var wasPaused = false

        // Reload the order info when the screen resumes after a pause
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    wasPaused = true
                }
                Lifecycle.Event.ON_RESUME -> {
                    // The flag is never reset, so after the first pause every later resume reloads
                    // the order.
                    if (wasPaused) checkoutViewModel.loadOrderInfo()
                }
                else -> Unit
            }
        }

        owner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps the lifecycle from holding this observer and the
        // view model it captures.
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    val orderInfo by checkoutViewModel.orderInfo.collectAsState()
    val placedOrder by cartViewModel.placedOrderFlow.collectAsState()
    val storeData by koinInject<CategoriesProviderFactory>().current.rootCategories.collectAsState()
    // While view-model tasks are running, this drives the thin progress bar above the content.
    val isRefreshing by checkoutViewModel.progressTasks.inProcessFlow.collectAsState()
    PullRefreshView(
        onRefresh = { checkoutViewModel.loadOrderInfo() },
    ) {
        Column(
            modifier = Modifier
                .background(UI.materialColors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (isRefreshing) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // The cart's placed order is shown only while orderInfo is null, and a null storeData
            // becomes an empty category list.
            CheckoutCompleteScreen(
                info = orderInfo ?: placedOrder,
                categories = storeData?.items ?: emptyList(),
            ) { category ->
                val title = context.getString(category.type.titleId)
                navigator.navigate(StoreRoutes.Category(uid = category.category.uid, name = title))
            }
        }
    }
}

@Composable
private fun CheckoutCompleteScreen(
    info: OrderInfo?,
    categories: List<RootCategory>,
    onCategoryClick: (RootCategory) -> Unit
) = BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
    // Safe calls compared with true give false when info or status is null, so missing data
    // renders as a failure. isPending also needs a non-blank payment URL, and that is what lets
    // the button open it.
    val isSuccess = info?.status?.isSuccess() == true
    val isPending = info?.status?.isPending() == true && info.paymentUrl.isNotBlank()
    val backendMessage = info?.message.orEmpty()
    val context = LocalContext.current

    // BoxWithConstraints supplies maxWidth, and the chip width is computed for two chips per row,
    // matching the chunking in Categories.
    val size = rememberChipCalculator(maxWidth, LocalDensity.current)
        .value
        .calcSize(maxWidth, 2)

    Column(
        modifier = Modifier
            .padding(all = UI.paddings.gigantic)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Success gets a check mark on a rounded primary background. Every other case, including
        // pending and held, gets an untinted-background warning triangle in the brand yellow.
        Icon(
            modifier = Modifier
                .then(if (isSuccess) Modifier.background(UI.materialColors.primary, UI.cornerShape.rounded) else Modifier)
                .size(52.dp),
            imageVector = ImageVector.vectorResource(
                if (isSuccess) R.drawable.checkbox_mark else R.drawable.warning_triangle
            ),
            contentDescription = stringResource(R.string.content_desc_checked),
            tint = if (isSuccess) UI.materialColors.onPrimary else UI.customColors.brand.yellowEverAfter,
        )

        Text(
            modifier = Modifier.padding(top = UI.paddings.layout.contentGapPortrait),
            text = when {
                // Order matters here. Success is checked first. The pending headline uses the
                // status alone, so it appears even when there is no payment URL and the button
                // falls back to viewing the order. Null info lands in the failed branch.
                isSuccess -> stringResource(R.string.store_checkout_status_complete)
                info?.status?.isPending() == true -> stringResource(R.string.store_checkout_status_pending)
                info?.status?.isHolded() == true -> stringResource(R.string.store_checkout_status_holded)
                else -> stringResource(R.string.store_checkout_status_failed)
            },
            color = UI.materialColors.onBackground,
            textAlign = TextAlign.Center,
            style = UI.typography.headlineSmall,
        )

        Text(
            modifier = Modifier.padding(top = UI.paddings.small),
            text = when {
                // A non-blank message from the backend overrides both local texts.
                backendMessage.isNotBlank() -> backendMessage
                isSuccess -> stringResource(R.string.store_checkout_order_complete_message)
                else -> stringResource(R.string.store_checkout_order_fail_message)
            },
            color = UI.materialColors.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = UI.typography.bodyLarge,
        )

        // Kept to a single line with a middle ellipsis, so both the start of a long address and
        // its domain stay visible. "..." stands in until info arrives.
        Text(
            text = info?.email ?: "...",
            color = UI.materialColors.onSurfaceVariant,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.MiddleEllipsis,
            softWrap = false,
            maxLines = 1,
            style = UI.typography.bodyLarge,
        )

        // The same placeholder feeds both the "#..." title and the use case below.
        val orderNumber = info?.number ?: "..."
        Text(
            modifier = Modifier.padding(vertical = UI.paddings.small),
            text = stringResource(R.string.store_checkout_order, "#$orderNumber"),
            color = UI.materialColors.onSurface,
            style = UI.typography.titleMedium
        )

        // A use case is created in each composition from the number currently shown.
        val openOrderUseCase: OpenOrderUseCase = OpenOrderUseCase.create(orderNumber)

        Button(
            onClick = {
                if (isPending) {
                    // info is smart-cast to non-null here, because isPending can only be true when
                    // info exists.
                    CustomTabUtils.launchUrl(info.paymentUrl, context)
                } else {
                    openOrderUseCase.execute()
                }
            }
        ) {
            Text(
                text = if (isPending) {
                    stringResource(R.string.store_checkout_continue_payment_button)
                } else {
                    stringResource(R.string.store_checkout_view_order_button)
                }
            )
        }

        // The heading and grid sit inside the scrolling column, so a long category list scrolls
        // with the order details.
        Categories(
            modifier = Modifier.padding(top = UI.paddings.small, bottom = UI.paddings.gigantic),
            width = size,
            categories = categories,
            onCategoryClick = onCategoryClick
        )
    }
}

/**
 * Renders a centred heading over rows of fixed-width chips and reports a tapped category through
 * the callback.
 */
@Composable
private fun Categories(
    modifier: Modifier = Modifier,
    width: Dp,
    categories: List<RootCategory>,
    onCategoryClick: (RootCategory) -> Unit
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = UI.paddings.small),
        text = stringResource(R.string.store_checkout_continue_shopping),
        textAlign = TextAlign.Center,
        color = UI.materialColors.onSurface,
        style = MaterialTheme.typography.titleMedium
    )

    Column(
        modifier = Modifier.background(color = UI.materialColors.background),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // With five categories, chunked(2) yields rows of 2, 2 and 1. The last chip keeps the
        // calculated width and stays at the start. An empty list leaves only the heading.
        categories.chunked(2).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { category ->
                    MenuChip(
                        modifier = Modifier
                            .width(width)
                            .clickable {
                                // The whole fixed-width chip area is tappable and forwards the
                                // RootCategory, whose type gives both the icon and the title.
                                onCategoryClick(category)
                            },
                        icon = category.type.icon(),
                        title = stringResource(category.type.titleId),
                    )
                }
            }
        }
    }
}
