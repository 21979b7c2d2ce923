/*
 * Renders the detail view of one store order. OrderScreen gets an OrderViewModel built with the
 * order number, collects its loading flag and order as Compose state, and wraps OrderContent in a
 * toolbar scaffold with pull-to-refresh. OrderContent lays out one scrolling column with the
 * status, an optional payment button, attribute rows, address sections, the product list, the
 * totals and the action buttons. It measures the width available for the product list and provides
 * a cover size to ProductExpandedView through LocalCoverSize. AttributeView is the shared
 * label/value row, and ButtonsGroup shows refund and invoice actions only when the order carries
 * the data they need.
 */
package com.pelrira.features.node_store.screens.orders.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.network.utils.NetworkUtils
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.resources.ui.theme.views.book_cover.BookCover
import com.pelrira.features.node_store.views.ProductCover
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.tools.CustomTabUtils
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry point for one order; orderNumber is passed to Koin through parametersOf when the view
 * model is created, and it is also used in the toolbar title.
 */
@Composable
fun OrderScreen(orderNumber: String, model: OrderViewModel = koinViewModel{ parametersOf(orderNumber) }) {
    // Reading these as State makes the screen recompose whenever the loading flag or the loaded
    // order changes.
    val isLoading = model.progressTasks.inProcessFlow.collectAsState()
    val order = model.order.collectAsState()

    val navi = LocalNavigator.current
    // The back button pops the navigator's back stack, and the title formats orderNumber into a
    // string resource; the action list is empty.
    LocalScaffold.Compose(scaffold = { AppToolBar( TopBarContent(true, TopBarItemDrawer.NavBackButton {navi.popBackStack()}, TopBarItemTitle.Title(stringResource(R.string.topbar_order_title_frm, orderNumber)), emptyList())) },
        content = {
            PullRefreshView(onRefresh = {model.refresh()}, Modifier, false) {
                // The progress bar sits above the order inside the same column, so an already
                // loaded order stays visible while a pull-to-refresh runs.
                Column(modifier =  Modifier.background(UI.materialColors.background)
                    .fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    if (isLoading.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    // While the order is null, only the optional progress bar is shown below the
                    // toolbar.
                    order.value?.let { OrderContent(it) }
                }
            }
        })
}

/**
 * Draws each ordered item as a clickable row with a cover on the left and the name, type, quantity
 * and price on the right; it is called inside OrderContent's LocalCoverSize provider.
 */
@Composable
private fun ProductExpandedView(order: Order) {
    Column(modifier= Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        for (product in order.items) {
            // The first item gets no separator; each later item that is not equal to the first
            // gets spacer, divider, spacer above it.
            if (product != order.items.first()) {
                Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait))
                HorizontalDivider()
                Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait))
            }

            // The use case is created per item while composing and only runs when the row is
            // clicked.
            val openProduct = OpenProductUseCase.create(product.uid, product.productType)
            // Shows the price including tax, formatted with the item's own currency.
            val price = LocalPrice.priceFormatByCurrency(product.priceInclTaxValue, product.priceInclTaxCurrency)
            // Measured cover height; the text column is kept at least this tall
            var coverHeight by remember { mutableIntStateOf(0) }
            // The whole row, cover and text alike, is the click target for opening the product.
            Row(modifier = Modifier
                .clickable{
                    openProduct.execute()
                }
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                // The size is reported in pixels after layout; writing it to the state triggers a
                // recomposition, so on the first frame the text column's minimum height is still
                // 0.
                Box(modifier = Modifier.onGloballyPositioned {
                    coverHeight = it.size.height
                },  contentAlignment = Alignment.TopStart) {
                    // Book types get a BookCover built from the name, an empty string, the
                    // thumbnail and a cover type from the product type; other types get a
                    // ProductCover.
                    if (product.productType.isAnyBook) {
                        BookCover(ICoverBook.create(product.name, "", product.thumbnail, product.productType.toCoverType()))
                    }
                    else ProductCover(productName = product.name, thumbnailUrl = product.thumbnail)
                }

                Spacer(Modifier.size(12.dp))

                // The pixel height is converted to dp with the current density, for example 300 px
                // at density 2.0 gives a minimum of 150.dp; SpaceBetween then pins the name to the
                // top and the detail row to the bottom of a tall cover.
                Column(modifier = Modifier.heightIn(min = with(LocalDensity.current) { coverHeight.toDp()}).fillMaxWidth(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
                    Text(text =  product.name,  modifier = Modifier.fillMaxWidth(), style = UI.typography.labelLarge)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {

                        // If the type has no string resource, both the type label and its spacer
                        // are left out.
                        product.productType.asStringId()?.let {
                             Text(text =  stringResource(it), color = UI.materialColors.onSurfaceVariant, style = UI.typography.bodyMedium, maxLines = 1)
                            Spacer(Modifier.size(UI.paddings.micro))
                        }

                        // Quantity is shown with an "x" prefix, so 2 ordered reads "x2".
                        Text(text = "x${product.quantityOrdered}", color = UI.materialColors.onSurfaceVariant, style = UI.typography.bodyMedium, maxLines = 1)

                        // The weighted spacer takes all free width, pushing the price to the end
                        // of the row.
                        Spacer(Modifier.weight(1f))

                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Text(
                                text = price,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.titleMedium,
                                textAlign = TextAlign.End,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }

                    }
                }
            }
        }
    }
}

/**
 * Builds the scrolling body of the order; it needs a loaded Order and reads no view model state
 * itself.
 */
@Composable
fun OrderContent(order: Order)
{
    // The payment button needs both a pending status and a non-blank payment URL.
    val isNeedPay =  order.status.isPending() && order.paymentUrl.isNotBlank()

    val context = LocalContext.current
    // The whole body, product list included, scrolls as one column because the product list is a
    // plain Column and not a lazy list.
    Column( modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = UI.paddings.extraSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait).padding(vertical = UI.paddings.extraSmall).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            Text(text = stringResource(R.string.store_orders_attr_status), style = UI.typography.titleMedium, maxLines = 1)
            Spacer(Modifier.width(UI.paddings.small))
            // The raw status text is shown as received, right-aligned and ellipsized if it
            // overflows.
            Text(text = order.statusRaw, style = UI.typography.labelMedium, textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,)
        }

        if (isNeedPay) {
            // Opens the payment URL with CustomTabUtils, using the context captured while
            // composing.
            Button(onClick = {
                CustomTabUtils.launchUrl(order.paymentUrl, context)
            }, modifier = Modifier
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .widthIn(max = 400.dp)
                .fillMaxWidth()) {
                Text(stringResource(R.string.store_checkout_continue_payment_button))
            }
        }

        AttributeView(stringResource(R.string.store_orders_attr_purchased_on), order.createdAt)
        HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        AttributeView(stringResource(R.string.store_orders_attr_payment_method), order.paymentMethod)
        HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        // Shows quantityTotalOrdered, the order-level total quantity field, not the number of item
        // entries shown further down.
        AttributeView(stringResource(R.string.store_orders_attr_order), order.quantityTotalOrdered.toString())

        Spacer(Modifier.size(UI.paddings.small))
        HorizontalDivider()
        Spacer(Modifier.size(UI.paddings.small))

        // Each optional section becomes a composable lambda or null; listOfNotNull keeps only the
        // sections that have data, so dividers can be drawn between present sections only.
        listOfNotNull(
            order.shippingAddress?.let {
                // A null shipping address drops this section; otherwise the person info and the
                // address info are shown on two lines.
                @Composable {
                    AttributeView(
                        stringResource(R.string.store_orders_attr_shipping_address),
                        it.asPersonInfo + '\n' + it.asAddressInfo
                    )
                }
            },
            order.shippingMethod.takeIf { it.isNotBlank() }?.let {
                // A blank shipping method drops this section.
                @Composable {
                    AttributeView(stringResource(R.string.store_orders_attr_ship_method), it)
                }
            },
            order.billingAddress
                .let { it?.asPersonInfo + '\n' + it?.asAddressInfo }
                .replace(",", "").trim()
                .takeIf { !it.isBlank() }
                ?.let { order.billingAddress?.let {
                    // The chain above removes commas and trims the joined text, so an address made
                    // only of commas and whitespace is skipped. A null address would still
                    // concatenate to non-blank text, so this inner billingAddress?.let is what
                    // drops a null billing address.
                    @Composable {
                        AttributeView(
                            stringResource(R.string.store_orders_attr_billing_address),
                            it.asPersonInfo + '\n' + it.asAddressInfo
                        )
                    }
                }}
        ).apply {
            // Dividers go between sections and not after the last one: three sections give two
            // dividers.
            forEachIndexed { index, item ->
                item()
                if (index != lastIndex)
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                    )
            }
        }.takeIf { it.isNotEmpty() }?.let {
            // apply returns the list itself, so this closing spacer and full-width divider appear
            // only when at least one section was rendered.
            Spacer(Modifier.size(UI.paddings.small))
            HorizontalDivider()
        }

        // BoxWithConstraints exposes maxWidth after the horizontal padding, which is needed to
        // size the covers.
        BoxWithConstraints(
            modifier = Modifier
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .padding(vertical = UI.paddings.layout.screenEdgePortrait)
                .fillMaxWidth()) {
            // Computes the cover slot from the Mini dimension, the width minus twice
            // contentGapPortrait, the small gap between covers and the minimum tile width table
            // from the composition local.
            val slotSize = FixedCoverWidth(
                CoverDimension.Mini,
                CoverDisplayParams(
                    parentWidth = maxWidth - UI.paddings.layout.contentGapPortrait * 2,
                    spaceBetween = UI.paddings.small,
                ),
                LocalCoverTileMinWidthTable.current
            )

            // Everything inside ProductExpandedView reads this cover size from LocalCoverSize.
            CompositionLocalProvider(LocalCoverSize provides CoverSize(slotSize)) {
                ProductExpandedView(order = order)
            }
        }

        HorizontalDivider()

        Spacer(Modifier.size(UI.paddings.small))
        // Counts item entries in the list, not the quantities ordered.
        AttributeView(stringResource(R.string.store_orders_attr_items), order.items.size.toString())
        HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        AttributeView(stringResource(R.string.store_orders_attr_cart_subtotal), LocalPrice.priceFormatByCurrency(order.subtotalValue, order.subtotalCurrency))
        HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))


        // Each tax gets its own row with its own title and currency.
        for(tax in order.taxes) {
            AttributeView(tax.title, LocalPrice.priceFormatByCurrency(tax.value, tax.currency))
            HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        }

        // Gift cards are shown only when the total is non-zero, negated so they read as a
        // deduction, and in the grand total currency: 10.0 is formatted as -10.0.
        if (order.totalGiftCardValue != 0.0) {
            AttributeView(
                stringResource(R.string.store_product_type_gift_card), LocalPrice.priceFormatByCurrency(
                    (-order.totalGiftCardValue),
                    order.grandTotalCurrency
                )
            )
            HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        }

        // Every discount is negated in the same way and shares one generic label, so several
        // discounts produce several rows with the same label.
        for(tax in order.discounts) {
            AttributeView(stringResource(R.string.store_checkout_sum_discount), LocalPrice.priceFormatByCurrency(-tax.value, tax.currency))
            HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))
        }

        AttributeView(stringResource(R.string.store_orders_attr_order_total), LocalPrice.priceFormatByCurrency(order.grandTotalValue, order.grandTotalCurrency))
        HorizontalDivider(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait))

        // This last attribute has no divider below it; the button group follows after a small
        // spacer.
        AttributeView(stringResource(R.string.store_orders_attr_order_total_excl_tax), LocalPrice.priceFormatByCurrency(order.subtotalWithDiscountExclTaxValue, order.subtotalWithDiscountExclTaxCurrency))

        Spacer(Modifier.size(UI.paddings.small))
        ButtonsGroup(order)
    }
}

/**
 * Action buttons at the bottom of the order, each shown only when its data is present.
 */
@Composable
private fun ButtonsGroup(order: Order) {
    val context = LocalContext.current

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // A non-null refund URI opens in whatever activity handles ACTION_VIEW for it.
        order.getRefundUrl()?.let { uri ->
             OutlinedButton(onClick = {
                 val intent = Intent(Intent.ACTION_VIEW, uri)
                 context.startActivity(intent)
            }, modifier = Modifier
                 .widthIn(max = 400.dp)
                 .fillMaxWidth()
            ) {
                 Row(verticalAlignment = Alignment.CenterVertically) {
                     Text(text = stringResource(R.string.store_order_refund_request), style = UI.typography.labelLarge)
                 }
            }
        }

        // The invoice is saved as invoice_<invoiceId>.pdf with the application/pdf MIME type.
        if (order.invoiceLink.isNotBlank()) {
            // stringResource is composable, so the message is read here while composing and
            // captured for use inside onClick.
            val messageDownload = stringResource(R.string.store_status_downloading)
            OutlinedButton(onClick = {
                NetworkUtils.downloadFile(context, order.invoiceLink, "invoice_${order.invoiceId}.pdf", "application/pdf", messageDownload)
            }, modifier = Modifier
                .widthIn(max = 400.dp)
                .fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(R.string.store_orders_btn_download_invoice), style = UI.typography.labelLarge )
                }
            }
        }
    }
}

/**
 * Shared label/value row: the label stays on one line on the left, and the value is right-aligned.
 * The value has no line limit, so multi-line values such as the joined address text wrap onto
 * several lines.
 */
@Composable
private fun AttributeView(label: String, value: String) {
    Row(modifier = Modifier
        .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
        .padding(vertical = UI.paddings.extraSmall)
        .fillMaxWidth(),
        horizontalArrangement =  Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top) {
        Text(text = label, color = UI.materialColors.onSurface, style = UI.typography.bodySmall, maxLines = 1)
        Spacer(Modifier.width(UI.paddings.small))
        // The value uses the variant color and ellipsizes only where a single line overflows its
        // width.
        Text(text = value, color = UI.materialColors.onSurfaceVariant, style = UI.typography.labelMedium, textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,)
    }
}
