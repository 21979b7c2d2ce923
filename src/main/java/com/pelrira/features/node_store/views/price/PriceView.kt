/*
 * Renders a product's price row with an action button beside it, and wires it to a per-product
 * PriceViewModel. The public PriceView resolves its dependencies through Koin and gathers the
 * button state and download state from the view model. It passes them, with the local price from
 * PriceManager, to the private PriceView, which only draws. Taps go back through onClick to
 * priceViewModel.onClick with the current Context. In preview or inspection mode, dependency
 * injection is skipped and a static Purchase state is drawn instead.
 */
package com.pelrira.features.node_store.views.price

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.main.widgets.views.price.usecases.AdeptNotActivateUseCase
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Entry point for a single product; owner is not used for drawing and is only handed to the view
 * model's factory.
 */
@Composable
fun PriceView(
    modifier: Modifier = Modifier,
    product: IProductShort,
    owner: String,
    compact: Boolean = false
){
    // Previews cannot resolve Koin, so this branch builds LocalPrice straight from the product's
    // final, regular and currency fields and uses a no-op click.
    if (LocalInspectionMode.current) {
        PriceView(modifier = modifier, ips = product, compact = compact, price = LocalPrice(product.price.final, product.price.regular, product.price.currency), state = PriceViewModel.ButtonState.Purchase) { }
    } else {
        val priceManager : PriceManager = koinInject()

        val billingManager : BillingManager = koinInject()

        val context = LocalContext.current

        // The key joins sku and uid with a slash, so two products with the same sku but different
        // uid get separate view model instances. The factory receives product and owner as
        // parameters.
        val priceViewModel = koinViewModel<PriceViewModel>(
            key = product.sku + "/" + product.uid
        ) { parametersOf(product, owner) }

        //region State

        val stateV = priceViewModel.state.collectAsStateWithLifecycle()
        // Both flows are collected with lifecycle awareness, so collection stops while the host
        // lifecycle is below the started state.
        val downloadStateV = priceViewModel.downloadState.collectAsStateWithLifecycle()
        var priceV = priceManager.toLocalPrice(product)

        // The timestamp flow from BillingManager is observed only as a key for the effect below.
        val updateTimeV = billingManager.productDetailsTime.collectAsStateWithLifecycle()

        // Recompute the local price whenever product details are refreshed
        LaunchedEffect(updateTimeV.value) {
            priceV = priceManager.toLocalPrice(product)
        }

        // Called on every recomposition with the view model; its effect is defined in the use
        // case, not here.
        AdeptNotActivateUseCase.Execute(priceViewModel)

        //endregion

        PriceView(
            modifier = modifier,
            ips = product,
            compact = compact,
            price = priceV,
            state = stateV.value,
            downloadState = downloadStateV.value,
            onClick = {
                priceViewModel.onClick(context)
            }
        )
    }
}

/**
 * Stateless drawing half. The left cell shows either a status text or the price, and the right
 * cell, unless compact, shows the action button chosen by state.
 */
@Composable
private fun PriceView(
    modifier: Modifier = Modifier,
    ips: IProductShort,
    compact: Boolean,
    price: LocalPrice,
    state: PriceViewModel.ButtonState,
    downloadState: DownloadState? = null,
    onClick : () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While an operation is in progress, the price area is replaced by a one-line status text.
        // A text id of zero or below means there is no resource, so an empty string is shown
        // instead of calling stringResource.
        if (state.inProcess) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                text = if (state.getProcessTextId() > 0) stringResource(state.getProcessTextId()) else "",
                maxLines = 1,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.titleSmall
            )
        } else {
            // The fixed 44dp height matches the button size, so the row does not change height
            // when the discount line appears.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // With a discount, the regular price is drawn struck through and faded at the top,
                // and the final price sits below it. Outside the Purchase state, both texts are
                // blank but still take up their slots.
                if (price.hasDiscount) {
                    Text(
                        modifier = Modifier
                            .alpha(UI.styles.opacity.heavy)
                            .align(Alignment.TopEnd),
                        text = if (state == PriceViewModel.ButtonState.Purchase) price.regularAsString else "",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.End,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            textDecoration = TextDecoration.LineThrough
                        ),
                    )
                }

                // Without a discount, the final price is vertically centred in the primary color.
                // With a discount, it moves to the bottom and uses the error color.
                Text(
                    modifier = Modifier.align(if (price.hasDiscount) Alignment.BottomEnd else Alignment.CenterEnd),
                    text = if (state == PriceViewModel.ButtonState.Purchase) price.finalAsString else "",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.End,
                    color = if (price.hasDiscount) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }

        // In compact mode, the spacer and the whole action button are left out, leaving only the
        // price or status text.
        if (!compact) {
            Spacer(modifier = Modifier.width(LocalStyles.current.paddings.extraSmall))

            // Open and OpenPrepare both show the same outlined Open button, which calls the same
            // onClick as the other states.
            if (state in setOf(PriceViewModel.ButtonState.Open, PriceViewModel.ButtonState.OpenPrepare)) {
                OutlinedButton(
                    onClick = onClick
                ) {
                    Text(
                        text = stringResource(R.string.button_open),
                        color = UI.materialColors.primary,
                    )
                }
            } else {
                val shape = LocalStyles.current.cornerShape.rounded

                // The square button is drawn for every other state, but it only reacts to taps
                // when state.isClickable() is true and the product type is Book or Audiobook. Any
                // other product type shows the button but ignores taps.
                Surface(
                    modifier = Modifier
                        .requiredSize(44.dp)
                        .clickable(
                            enabled = state.isClickable() && ips.productType in arrayOf(
                                ProductType.Book,
                                ProductType.Audiobook
                            ),
                            onClick = onClick
                        ),
                    shape = shape,
                    color = MaterialTheme.colorScheme.secondary
                ) {
                    Box(
                        modifier = Modifier.size(20.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // During any in-process state a spinner is shown. In Downloading, a
                        // percentage is overlaid once progress is above zero, truncated by toInt,
                        // so 42.9 shows as 42%.
                        if (state.inProcess) {
                            CircularProgressIndicator(color = UI.materialColors.background)
                            if (state == PriceViewModel.ButtonState.Downloading) {
                                if (downloadState != null && downloadState.progress > 0) {
                                    Text(text = "${downloadState.progress.toInt()}%", style = UI.typography.bodySmall)
                                }
                            }
                        } else if (state in setOf(PriceViewModel.ButtonState.Purchase, PriceViewModel.ButtonState.Download)) {
                            // Download gets the download icon, and Purchase gets the cart icon.
                            // Any other state that is not in process leaves the box empty.
                            val icon = ImageVector.vectorResource(
                                if (state == PriceViewModel.ButtonState.Download) R.drawable.download else R.drawable.store_cart
                            )

                            Icon(
                                imageVector = icon,
                                contentDescription = stringResource(R.string.purchase_add_into_the_bucket),
                                tint = MaterialTheme.colorScheme.onSecondary,
                            )
                        }
                    }
                }
            }
        }
    }
}
