/*
 * Renders a wrapping grid of cards for related products, each showing a type icon and label, a
 * format badge for book types, and the price. RelateBookChips picks a price-conversion function,
 * asks the chip calculator for one width, height and spacing shared by every card, then builds a
 * RelateBookChip per product. Each card takes its colors from two inputs: whether it is the
 * selected product and whether the product is available. Tapping a card that is not selected opens
 * that product through OpenProductUseCase.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.node_store.screens.book_info.tools.rememberChipCalculator
import com.pelrira.features.node_store.tools.DrawableUtils
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.resources.ui.theme.UI
import org.koin.compose.koinInject

@Composable
fun RelateBookChips(
    modifier: Modifier = Modifier,
    selectedProduct: IProductDetail,
    products: List<IProductDetail>
) {
    // This flag does not change within one composition, so koinInject and the keyed remember below
    // are either always called or never called, which keeps the order of composable calls stable
    // across recompositions.
    val inspection = LocalInspectionMode.current
    // In previews the price is built straight from the product, otherwise PriceManager converts it
    var priceOf = remember<(IProductShort) -> LocalPrice> {
        {
            // The preview path copies final, regular and currency unchanged, so preview prices
            // show the product's own currency with no conversion.
            LocalPrice(
                final = it.price.final,
                regular = it.price.regular,
                currency = it.price.currency,
            )
        }
    }
    if (!inspection) {
        val manager = koinInject<PriceManager>()
        // Keyed on manager, so the lambda is rebuilt only when a different PriceManager instance
        // is injected.
        priceOf = remember(manager) { { manager.toLocalPrice(it) } }
    }
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    val chipCalculator = rememberChipCalculator(windowInfo, density)
    // The size depends on the window, the density and the product count, and every chip gets the
    // same width and height so the rows line up.
    val chipProperties = chipCalculator.value.calcSize(products.size)
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(chipProperties.spaceBy),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        products.forEach {
            // This shadows the modifier parameter: the caller's modifier goes to the FlowRow,
            // while each chip gets a fresh modifier with a bottom gap and the calculated size.
            val modifier = Modifier
                .padding(bottom = UI.paddings.layout.contentGapPortrait)
                .height(chipProperties.height)
                .width(chipProperties.width)
            // The price is recomputed for every product on each recomposition of this block.
            val localPrice = priceOf(it)
            RelateBookChip(
                modifier = modifier,
                product = it,
                price = localPrice,
                isSelected = remember(it, selectedProduct) {
                    { it.uid == selectedProduct.uid }
                }
            )
        }
    }
}
// #region RelateBookChip
@Composable
fun RelateBookChip(
    modifier: Modifier = Modifier,
    product: IProductDetail,
    price: LocalPrice,
    isSelected: () -> Boolean
) {
    // A selected unavailable product gets a faint outline fill, and a selected available one gets
    // tertiaryContainer. Any unselected card uses onPrimary whatever its availability.
    val containerColor = if (isSelected.invoke()) {
        when {
            !product.available -> UI.materialColors.outline.copy(alpha = UI.styles.opacity.faint)
            else -> UI.materialColors.tertiaryContainer
        }
    } else {
        UI.materialColors.onPrimary
    }
    // Availability is checked first. Unavailable cards get a faint border: inverseSurface if
    // selected, outline otherwise. Available cards use secondary when selected and outlineVariant
    // when not.
    val borderColor = if (!product.available) {
        if (isSelected.invoke())
            UI.materialColors.inverseSurface.copy(alpha = UI.styles.opacity.faint)
        else UI.materialColors.outline.copy(alpha = UI.styles.opacity.faint)
    } else if (isSelected.invoke()) {
        UI.materialColors.secondary
    } else {
        UI.materialColors.outlineVariant
    }
    // Shared by the icon, the type label and both prices so an unavailable product reads as greyed
    // out.
    val disabledContentColor = UI.materialColors.onSurface.copy(alpha = UI.styles.opacity.light)

    // The use case is built on every composition, but it only runs from the click handler.
    val use = OpenProductUseCase.create(product)
    Card(
        onClick = {
            if (!isSelected()) {
                use.execute()
            }
        },
        modifier = modifier,
        shape = UI.cornerShape.fluent,
        colors = CardDefaults.cardColors().copy(containerColor = containerColor),
        border = BorderStroke(UI.styles.border.solid, borderColor)
    ) {
        Column(modifier = Modifier.padding(UI.paddings.small)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val contentColor =
                        if (product.available) UI.materialColors.onSurface else disabledContentColor
                    // The iconResId extension is only in scope inside the DrawableUtils receiver.
                    val iconResId = with(DrawableUtils) { product.productType.iconResId() }
                    Icon(
                        imageVector = ImageVector.vectorResource(iconResId),
                        contentDescription = product.format,
                        modifier = Modifier.size(15.dp),
                        tint = contentColor
                    )
                    Spacer(Modifier.width(UI.paddings.micro))
                    val productTypeRes = product.productType.asStringId()
                    // If the product type has no string resource, the label is empty but the icon
                    // still shows.
                    val text = if (productTypeRes != null) {
                        stringResource(productTypeRes)
                    } else {
                        ""
                    }
                    Text(
                        text = text,
                        modifier = Modifier.alpha(UI.styles.opacity.intense),
                        color = contentColor,
                        style = UI.typography.titleSmall
                    )
                }
                Spacer(Modifier.width(UI.paddings.extraSmall))
                // Only book types get the format badge; the format is uppercased and cut to one
                // ellipsized line.
                if (product.productType.isAnyBook) {
                    Box(
                        modifier = Modifier.background(
                            color = UI.materialColors.surfaceDim,
                            shape = UI.styles.cornerShape.subtle
                        ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = product.format.uppercase(),
                            modifier = Modifier
                                .alpha(UI.styles.opacity.intense)
                                .padding(
                                    start = UI.paddings.micro,
                                    end = UI.paddings.micro
                                ),
                            color = UI.materialColors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = UI.typography.labelSmall,
                        )
                    }
                }
            }
            Row(
                modifier = Modifier.padding(top = UI.paddings.micro),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unavailability takes priority over a discount, so an unavailable discounted
                // product shows its price in the disabled color, not in error red.
                val priceColor =
                    if (!product.available)
                        disabledContentColor
                    else if (price.hasDiscount)
                        UI.materialColors.error
                    else
                        UI.materialColors.primary
                Text(
                    text = price.finalAsString,
                    color = priceColor,
                    style = UI.typography.titleMedium
                )
                Spacer(Modifier.width(UI.paddings.extraSmall))
                // The struck-through regular price appears only when there is a discount, so
                // full-price products show a single price.
                if (price.hasDiscount) {
                    val oldPriceColor =
                        if (!product.available) disabledContentColor
                        else UI.materialColors.onSurfaceVariant
                    Text(
                        text = price.regularAsString,
                        color = oldPriceColor,
                        textDecoration = TextDecoration.LineThrough,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = UI.typography.bodyMedium
                    )
                }
            }
        }
    }
}
// #endregion
