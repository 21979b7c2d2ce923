/*
 * Renders the purchase bar for one store product. The stateful overload gathers price, button
 * state, download progress and wishlist membership from Koin-injected managers and view models. It
 * then passes plain values and callbacks to the stateless overload, which draws the row. In
 * preview rendering it injects nothing and shows a fixed Purchase state built from the book's own
 * prices. While composed, wishlist add and remove results are turned into snackbars by a
 * WishListMessageCollector started inside a LaunchedEffect.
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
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
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.main.widgets.views.price.usecases.AdeptNotActivateUseCase
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.features.node_store.tools.DrawableUtils
import com.pelrira.features.node_store.views.price.PriceViewModel
import com.pelrira.features.node_store.views.wishlist.WishButton
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Stateful entry point. It owns all lookups and view models, and recomposes whenever any of the
 * collected flows emits.
 */
@Composable
fun PayBar(
    modifier: Modifier = Modifier,
    book: IProductShort
) {
    // During preview rendering nothing is injected. The stateless overload gets a LocalPrice
    // copied from book.price, the Purchase state, no download state and no-op callbacks.
    if (LocalInspectionMode.current) {
        PayBar(
            modifier,
            book,
            LocalPrice(book.price.final, book.price.regular, book.price.currency),
            PriceViewModel.ButtonState.Purchase,
            isInWishList = false,
            onProductAddToWishList = {},
            onClick = {})
    } else {
        val priceManager: PriceManager = koinInject()
        val billingManager: BillingManager = koinInject()
        val context = LocalContext.current
        // Keyed by sku and uid, so each product shown on a screen gets its own PriceViewModel
        // instead of sharing one per screen.
        val priceVM: PriceViewModel =
            koinViewModel(key = "${book.sku}/${book.uid}", parameters = {
                parametersOf(book, "PayBar")
            })
        val downloadState: State<DownloadState?> =
            priceVM.downloadState.collectAsStateWithLifecycle()
        val state: State<PriceViewModel.ButtonState> = priceVM.state.collectAsStateWithLifecycle()
        // Recomputed on every recomposition. Because productDetailsTime is read below as the
        // effect key, a new billing timestamp recomposes this function and refreshes the price
        // here.
        var price = priceManager.toLocalPrice(book)
        // Used as the LaunchedEffect key. A change both recomposes and restarts the effect.
        val productDetailsTime = billingManager.productDetailsTime.collectAsStateWithLifecycle()

        // The "wishlist/" prefix keeps this key apart from the PriceViewModel key for the same
        // product.
        val wishListProductViewModel: WishListProductViewModel =
            koinViewModel(key = "wishlist/${book.sku}/${book.uid}", parameters = {
                parametersOf(book, "PayBar", true)
            })

        val isProductInWishList = wishListProductViewModel
            .isProductInWishList.collectAsStateWithLifecycle()
        // Resolved here because stringResource is composable and cannot be called from the
        // collector's coroutine.
        val wishListMessage = stringResource(R.string.wishlist_book_added)
        val wishListRemoveMessage = stringResource(R.string.wishlist_book_removed)

        // Re-reads the price when billing details change and shows wishlist snackbars
        LaunchedEffect(productDetailsTime.value) {
            price = priceManager.toLocalPrice(book)
            // collect suspends for as long as the effect lives. When the key changes, this
            // collector is cancelled and a new one subscribes, so only one runs at a time.
            wishListProductViewModel.progressTasks.taskFlow.collect(
                WishListMessageCollector(
                    wishListRemoveMessage,
                    wishListMessage
                )
            )
        }

        AdeptNotActivateUseCase.Execute(priceVM = priceVM)

        PayBar(
            modifier,
            book,
            price,
            state.value,
            downloadState.value,
            isProductInWishList.value,
            onProductAddToWishList = remember(isProductInWishList, wishListProductViewModel) {
                {
                    // The lambda is remembered per State object, not per value. It reads the
                    // current membership at click time, so one lambda can toggle in both
                    // directions without being recreated.
                    if (isProductInWishList.value) wishListProductViewModel.removeProduct()
                    else wishListProductViewModel.addProduct()
                }
            },
            onClick = remember(priceVM, context) {
                {
                    // The context is part of the remember keys, so a new context produces a new
                    // callback rather than a stale capture.
                    priceVM.onClick(context)
                }
            }
        )
    }
}

/**
 * Stateless overload with no injection. Both the preview branch and the live branch call it. When
 * downloadState is left null, no percentage is drawn.
 */
@Composable
fun PayBar(
    modifier: Modifier = Modifier,
    book: IProductShort,
    price: LocalPrice,
    state: PriceViewModel.ButtonState,
    downloadState: DownloadState? = null,
    isInWishList: Boolean,
    onProductAddToWishList: () -> Unit,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(UI.materialColors.surfaceContainer)
            .padding(UI.paddings.small),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The fixed 56dp box matches the 56dp action square on the right, so both ends of the
        // SpaceBetween row line up.
        Box(
            modifier = Modifier.size(56.dp),
            contentAlignment = Alignment.Center
        ) {
            WishButton(
                modifier = Modifier.width(22.dp),
                isInWishList = isInWishList,
                onProductAddToWishList = onProductAddToWishList
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                horizontalAlignment = Alignment.End
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon resource is picked from productType by DrawableUtils.iconResId.
                    Icon(
                        modifier = Modifier.size(14.dp),
                        imageVector = ImageVector.vectorResource(DrawableUtils.iconResId(book.productType)),
                        contentDescription = null,
                        tint = UI.materialColors.onSurface
                    )
                    Spacer(Modifier.width(UI.paddings.micro))
                    // If asStringId returns null, an empty Text is still emitted rather than
                    // dropping the label.
                    val typeText = book.productType.asStringId()?.let { stringResource(it) } ?: ""
                    Text(
                        typeText,
                        modifier = Modifier.alpha(UI.styles.opacity.intense),
                        color = UI.materialColors.onSurface,
                        style = UI.typography.titleSmall
                    )
                    Spacer(Modifier.width(UI.paddings.small))
                    Box(
                        modifier = Modifier.background(
                            UI.materialColors.surfaceDim,
                            UI.styles.cornerShape.subtle
                        )
                    ) {
                        // Only IProductDetail carries a format. For short products the text is
                        // empty, but its dimmed rounded background and micro padding are still
                        // drawn.
                        val formatText = if (book is IProductDetail) book.format else ""
                        Text(
                            formatText,
                            modifier = Modifier.alpha(UI.styles.opacity.intense)
                                .padding(
                                    start = UI.paddings.micro,
                                    end = UI.paddings.micro
                                ),
                            color = UI.materialColors.onSurface,
                            style = UI.typography.labelSmall
                        )
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Precedence is in-process text first, then prices for Purchase, then a status
                    // label for every other state.
                    if (state.inProcess) {
                        val statusText =
                            if (state.processTextId > 0) stringResource(state.processTextId) else ""
                        Text(
                            statusText,
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    } else {
                        if (state == PriceViewModel.ButtonState.Purchase) {
                            // With a discount, the final price turns the error color and the
                            // regular price follows with a strike-through. For example, final
                            // "3.99" is shown next to crossed-out "5.99".
                            val isPriceDiscount = price.hasDiscount
                            Text(
                                price.finalAsString,
                                color = if (isPriceDiscount) UI.materialColors.error
                                else UI.materialColors.primary,
                                style = UI.typography.titleMedium
                            )
                            if (isPriceDiscount) {
                                Spacer(Modifier.width(UI.paddings.extraSmall))
                                Text(
                                    price.regularAsString,
                                    color = UI.materialColors.onSurfaceVariant,
                                    textDecoration = TextDecoration.LineThrough,
                                    style = UI.typography.bodyMedium
                                )
                            }
                        } else {
                            // Only Open has a label here. Any other idle, non-Purchase state shows
                            // empty text.
                            val statusText =
                                if (state == PriceViewModel.ButtonState.Open) stringResource(R.string.store_status_on_device)
                                else ""
                            Text(
                                statusText,
                                textAlign = TextAlign.End,
                                maxLines = 1,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.width(UI.paddings.small))
            // Open and OpenPrepare swap the square icon button for a text button. That button gets
            // no enabled flag, so it reacts to every tap.
            if (
                setOf(
                    PriceViewModel.ButtonState.Open,
                    PriceViewModel.ButtonState.OpenPrepare
                ).contains(state)
            ) {
                OutlinedButton(
                    onClick = onClick
                ) {
                    Text(stringResource(R.string.opds_open))
                }
            } else {
                Surface(
                    modifier = Modifier
                        .size(56.dp)
                        .clickable(
                            enabled = state.isClickable && book.available && arrayOf(
                                ProductType.Book,
                                ProductType.Audiobook
                            ).contains(book.productType),
                            onClick = onClick
                        ),
                    shape = LocalStyles.current.cornerShape.rounded,
                    color = if (book.available) UI.materialColors.secondary
                    else UI.materialColors.outline.copy(alpha = UI.styles.opacity.light)
                ) {
                    Box(modifier = Modifier.size(21.dp), contentAlignment = Alignment.Center) {
                        if (state.inProcess) {
                            // The spinner appears for every in-process state. A percentage is
                            // overlaid only while Downloading with progress above zero. toInt
                            // truncates, so a progress of 42.7 shows "42%".
                            CircularProgressIndicator(color = UI.materialColors.background)
                            if (state == PriceViewModel.ButtonState.Downloading && downloadState != null) {
                                if (downloadState.progress > 0F) {
                                    Text(
                                        "${downloadState.progress.toInt()}%",
                                        style = UI.typography.bodySmall
                                    )
                                }
                            }
                        } else {
                            // Any other idle state that reaches this point leaves the square
                            // empty.
                            if (setOf(
                                    PriceViewModel.ButtonState.Purchase,
                                    PriceViewModel.ButtonState.Download,
                                ).contains(state)
                            ) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(
                                        if (state == PriceViewModel.ButtonState.Download) R.drawable.download
                                        else R.drawable.store_cart
                                    ),
                                    contentDescription = stringResource(R.string.purchase_add_into_the_bucket),
                                    tint = MaterialTheme.colorScheme.onSecondary
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
