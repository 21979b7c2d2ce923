/*
 * Draws a purchase bar for one store product: a wishlist toggle, the product type and format, a
 * price or status line, and an action button. The public PayBarView gets a price view model and a
 * wishlist view model from Koin, keyed per product, plus the price and billing managers. It
 * collects their flows as lifecycle-aware state and passes plain values and callbacks to a private
 * overload that only draws. In inspection mode it skips all of that and feeds the overload a price
 * built from the product's own fields, in Purchase state, with no-op callbacks. The PriceViewModel
 * button state decides which text and icon appear and whether the action responds to taps.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.features.node_store.tools.DrawableUtils
import com.pelrira.features.node_store.views.price.PriceViewModel
import com.pelrira.features.node_store.screens.main.widgets.views.price.usecases.AdeptNotActivateUseCase
import com.pelrira.features.node_store.views.price.views.NoRefundConfirmationDialog
import com.pelrira.features.node_store.views.wishlist.WishButton
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun PayBarView(modifier: Modifier = Modifier, book: IProductShort) {
    // In inspection mode, such as a layout preview, nothing is injected and no flow is collected,
    // and the early return keeps the rest of the function from running.
    if (LocalInspectionMode.current) {
        // The preview price comes straight from the product's final price, regular price and
        // currency, with no PriceManager conversion.
        val currentPrice = with(book) { LocalPrice(price.final, price.regular, price.currency) }
        PayBarView(
            modifier,
            book,
            currentPrice,
            PriceViewModel.ButtonState.Purchase,
            null,
            false,
            {},
            {})
        return
    }

    val priceManager: PriceManager = koinInject()
    val billingManager: BillingManager = koinInject()
    val context = LocalContext.current
    // The key joins sku and uid, so each product gets its own PriceViewModel within the same
    // owner; without a key, bars for different books under one owner would share a single instance
    // built for the first book.
    val priceViewModel: PriceViewModel = koinViewModel(key = "${book.sku}/${book.uid}") {
        parametersOf(
            book, "PayBar"
        )
    }
    val downloadState by priceViewModel.downloadState.collectAsStateWithLifecycle()
    val state by priceViewModel.state.collectAsStateWithLifecycle()

    // The price is recomputed from PriceManager on every recomposition of this function.
    var currentPrice = priceManager.toLocalPrice(book)
    // Reading productDetailsTime as state makes each new value recompose this function and key the
    // effect below.
    val time by billingManager.productDetailsTime.collectAsStateWithLifecycle()
    val wishlistViewModel: WishListProductViewModel =
        koinViewModel(key = "wishlist/${book.sku}/${book.uid}") { parametersOf(book, "PayBar", true) }
    // This flag picks whether the wishlist callback removes or adds the product, and it sets the
    // WishButton's look.
    val toWishList by wishlistViewModel.isProductInWishList.collectAsStateWithLifecycle()

    // Both messages are resolved here because stringResource is composable and cannot be called
    // inside the coroutine below.
    val bookAdded = stringResource(id = R.string.wishlist_book_added)
    val bookRemoved = stringResource(id = R.string.wishlist_book_removed)

    // Re-read the price when product details change and report finished wishlist tasks
    LaunchedEffect(time) {
        currentPrice = priceManager.toLocalPrice(book)
        // collect suspends for the whole life of the effect. A snackbar is sent only for a task
        // that is no longer running and whose result is the string "true". For example,
        // AddProductInWishList with isRun false and res "true" sends the added message, while a
        // task still running or with any other result sends nothing.
        wishlistViewModel.progressTasks.taskFlow.collect { task ->
            if (task.task == WishListProductViewModel.Task.RemoveProductFromWishList && !task.isRun && task.res == "true") {
                SnackBarManager.send(bookRemoved)
            } else if (task.task == WishListProductViewModel.Task.AddProductInWishList && !task.isRun && task.res == "true") {
                SnackBarManager.send(bookAdded)
            }
        }
    }

    // Both of these are composed on every pass next to the bar and get the same priceViewModel
    // instance the bar's pay click uses.
    AdeptNotActivateUseCase.Execute(priceViewModel)
    NoRefundConfirmationDialog(priceViewModel)
    // The callbacks close over the current toWishList and context, so a tap acts on the values
    // from the latest composition.
    PayBarView(
        modifier,
        book,
        currentPrice,
        state,
        downloadState,
        toWishList,
        { if (toWishList) wishlistViewModel.removeProduct() else wishlistViewModel.addProduct() },
        { priceViewModel.onClick(context) })
}

/**
 * Stateless layout: everything it shows comes from the parameters, so the preview path and the
 * live path draw the same way.
 */
@Composable
private fun PayBarView(
    modifier: Modifier = Modifier,
    book: IProductShort,
    price: LocalPrice,
    state: PriceViewModel.ButtonState,
    downloadState: DownloadState? = null,
    toWishList: Boolean,
    onWishListClick: () -> Unit,
    onPayClick: () -> Unit
) {
    val ui = UI
    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top,
        modifier = modifier
            .fillMaxWidth()
            .background(ui.materialColors.surfaceContainer)
            .padding(ui.paddings.small)
    ) {
        // The 56dp box matches the 56dp action surface at the other end of the row, so both ends
        // line up in height.
        Box(modifier = Modifier.size(56.dp), contentAlignment = Alignment.Center) {
            WishButton(Modifier.width(22.dp), toWishList, onWishListClick)
        }
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = with(DrawableUtils) { book.productType.iconResId() }),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = ui.materialColors.onSurface
                    )
                    Spacer(modifier = Modifier.width(ui.paddings.micro))
                    // asStringId can return null, and then the type label is an empty string
                    // instead of a resource lookup.
                    val typeId = book.productType.asStringId()
                    val typeName = if (typeId != null) stringResource(id = typeId) else ""
                    Text(
                        text = typeName,
                        modifier = Modifier.alpha(ui.styles.opacity.intense),
                        color = ui.materialColors.onSurface,
                        style = ui.typography.titleSmall
                    )
                    Spacer(modifier = Modifier.width(ui.paddings.small))
                    Box(
                        modifier = Modifier.background(
                            ui.materialColors.surfaceDim,
                            ui.styles.cornerShape.subtle
                        )
                    ) {
                        // Only an IProductDetail carries a format; any other IProductShort shows
                        // an empty badge box here.
                        val format = if (book is IProductDetail) book.format else ""
                        Text(
                            text = format,
                            modifier = Modifier
                                .alpha(ui.styles.opacity.intense)
                                .padding(
                                    start = ui.paddings.micro,
                                    end = ui.paddings.micro
                                ),
                            color = ui.materialColors.onSurface,
                            style = ui.typography.labelSmall
                        )
                    }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // While an operation is in progress, a process label replaces the price, and
                    // the 56dp button shows a spinner.
                    if (state.inProcess) {
                        Text(
                            text = if (state.getProcessTextId() > 0) stringResource(state.getProcessTextId()) else "",
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    } else if (state == PriceViewModel.ButtonState.Purchase) {
                        val style = ui.typography.titleMedium
                        val styleDiscount = ui.typography.bodyMedium
                        // The final price is shown in the error colour when the product is
                        // available and discounted, in primary when available and not discounted,
                        // and in onSurface at light opacity when unavailable.
                        val color =
                            if (book.available) {
                                if (price.hasDiscount) ui.materialColors.error
                                else ui.materialColors.primary
                            } else MaterialTheme.colorScheme.onSurface.copy(alpha = ui.styles.opacity.light)
                        val colorDiscount =
                            if (book.available) ui.materialColors.onSurfaceVariant
                            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = ui.styles.opacity.light)
                        Text(
                            text = price.finalAsString,
                            color = color,
                            style = style
                        )
                        // The regular price appears, struck through, only when a discount exists,
                        // so a full-price product shows one figure.
                        if (price.hasDiscount) {
                            Spacer(modifier = Modifier.width(ui.paddings.extraSmall))
                            Text(
                                text = price.regularAsString,
                                color = colorDiscount,
                                style = styleDiscount,
                                textDecoration = TextDecoration.LineThrough
                            )
                        }
                    } else {
                        // Any remaining state that is neither in progress nor Purchase shows the
                        // on-device text only for Open, and a blank line otherwise.
                        Text(
                            text =
                            if (state == PriceViewModel.ButtonState.Open)
                                stringResource(R.string.store_status_on_device)
                            else "",
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(ui.paddings.small))
            // Open and OpenPrepare replace the square action with an outlined Open button, which
            // uses the same onPayClick as purchasing.
            if (setOf(
                    PriceViewModel.ButtonState.Open,
                    PriceViewModel.ButtonState.OpenPrepare
                ).contains(state)
            ) {
                OutlinedButton(onClick = onPayClick) { Text(stringResource(R.string.store_action_open)) }
            } else {
                // These colours apply only to the square surface; an unavailable product gets a
                // dimmed icon tint and a faint inverse-surface background.
                val color =
                    if (book.available) MaterialTheme.colorScheme.onSecondary
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = ui.styles.opacity.light)
                val buttonColor =
                    if (book.available) MaterialTheme.colorScheme.secondary
                    else MaterialTheme.colorScheme.inverseSurface.copy(alpha = ui.styles.opacity.faint)
                Surface(
                    modifier = Modifier
                        .size(56.dp)
                        .clickable(
                            enabled = state.isClickable() && book.available && book.productType in arrayOf(
                                ProductType.Book,
                                ProductType.Audiobook
                            ),
                            onClick = onPayClick
                        ),
                    shape = LocalStyles.current.cornerShape.rounded,
                    color = buttonColor
                ) {
                    // Box stacks its children, so the progress percentage is drawn on top of the
                    // spinner within this 21dp area.
                    Box(modifier = Modifier.size(21.dp), contentAlignment = Alignment.Center) {
                        if (state.inProcess) {
                            CircularProgressIndicator(color = ui.materialColors.background)
                            // The percentage appears only in Downloading state with a known
                            // download state and progress above zero. toInt truncates, so 42.7
                            // shows as "42%".
                            if (state == PriceViewModel.ButtonState.Downloading && downloadState != null) {
                                if (downloadState.progress > 0f) {
                                    Text(
                                        text = "${downloadState.progress.toInt()}%",
                                        style = ui.typography.bodySmall
                                    )
                                }
                            }
                        } else if (state == PriceViewModel.ButtonState.Purchase || state == PriceViewModel.ButtonState.Download) {
                            // Download state shows the download icon and Purchase shows the cart
                            // icon; any other state that is not in progress leaves the surface
                            // empty.
                            Icon(
                                imageVector = ImageVector.vectorResource(id = if (state == PriceViewModel.ButtonState.Download) R.drawable.download else R.drawable.store_cart),
                                contentDescription = stringResource(id = R.string.purchase_add_into_the_bucket),
                                tint = color
                            )
                        }
                    }
                }
            }
        }
    }
}
