/*
 * Draws one product as a row in a store listing. ProductCardListView makes the whole row
 * clickable, and a click runs an open-product use case. It picks the book layout or the generic
 * product layout from the product type. It dims unavailable products with a translucent overlay
 * and ends the row with a divider. Both layouts put a cover with promo badges on the left and
 * store its measured pixel height in remembered state. The details column on the right is then set
 * to that height, so its weighted middle part fills whatever height the cover allows.
 */
package com.pelrira.features.node_store.views.prouct_card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductAttribute
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.ProductCover
import com.pelrira.features.node_store.views.price.AddToCardView
import com.pelrira.features.node_store.views.price.PriceView
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

/**
 * Generic product layout: cover and type label on the left; on the right the name, a clipped and
 * faded attribute list, and the add-to-cart control.
 */
@Composable
fun CardListProductView(
    product: IProductShort,
    owner: String,
) {
    // Height of the cover column, used to size the details column
    val coverColumnHeight = remember { mutableIntStateOf(0) }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The measured height is written after layout. On the first composition it is still 0, so
        // the details column starts 0 tall and grows when the state change triggers a
        // recomposition.
        Column(
            modifier = Modifier.onGloballyPositioned { coordinates -> coverColumnHeight.intValue = coordinates.size.height },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                ProductCover(product = product)
                PromosView(Modifier.align(Alignment.TopStart), product)
            }
            // The type label and its spacer appear only when asStringId returns a resource id; for
            // null nothing is added under the cover.
            product.productType.asStringId()?.also { typeStringId ->
                Spacer(Modifier.size(UI.paddings.micro))
                Text(
                    stringResource(typeStringId),
                    color = UI.materialColors.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = UI.typography.bodyMedium
                )
            }
        }
        Spacer(
            Modifier.width(UI.styles.paddings.layout.contentGapPortrait)
        )
        // Converts the stored pixel height to dp with the current density. For example, 300 px at
        // density 2 gives 150 dp, matching the cover column exactly.
        Column(
            modifier = Modifier.height(with(LocalDensity.current) { coverColumnHeight.intValue.toDp() }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                product.name,
                modifier = Modifier.padding(bottom = UI.paddings.micro),
                color = UI.materialColors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = UI.typography.titleMedium
            )
            // Known attributes first in a fixed order, the rest after them
            val attributes by remember(product) {
                derivedStateOf {
                    // Sort keys are strings compared lexically: "1" < "2" < "3" < "999", because
                    // '9' is greater than every other leading digit used here. sortedBy is stable,
                    // so attributes with other codes keep their incoming order after the three
                    // known ones.
                    product.attributes.sortedBy {
                        when (it.code) {
                            "display" -> "1"
                            "weight" -> "2"
                            "waterproof" -> "3"
                            else -> "999"
                        }
                    }
                }
            }
            // weight(1f) gives this box the height left between the name and the add-to-cart
            // control. clipToBounds cuts off attribute rows that do not fit.
            Box(modifier = Modifier
                .clipToBounds().weight(1f),
                contentAlignment = Alignment.TopStart) {
                // Scrolling is disabled, so the list acts as a fixed preview; rows past the
                // available height are simply clipped, not reachable.
                LazyColumn(
                    modifier = Modifier,
                    userScrollEnabled = false,
                ) {
                    attributes.forEachIndexed { ia, attribute ->
                        item {
                            AttributeView(modifier = Modifier.padding(top = UI.paddings.extraSmall), attribute)
                            // attributes is a sorted copy of product.attributes with the same
                            // length, so this check puts a divider under every row except the
                            // last.
                            if (ia < product.attributes.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(top = UI.paddings.extraSmall)
                                )
                            }
                        }
                    }
                }
                // Overlay pinned to the bottom of the clipped area that fades from transparent to
                // the surface colour. Its height is large * 2 + extraSmall * 2, so the last
                // visible rows blend out rather than being cut sharply.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(UI.paddings.large * 2 + UI.paddings.extraSmall * 2)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    UI.materialColors.surface
                                )
                            )
                        )
                )
            }
            // Placed after the weighted box, so it always sits at the bottom of the cover-height
            // column.
            AddToCardView(Modifier, product, owner)
        }
    }
}

@Composable
fun ProductCardListView(
    modifier: Modifier = Modifier,
    product: IProductShort,
    owner: String,
) {
    // The click handler calls execute on the use case built from this product.
    val openProductUseCase = OpenProductUseCase.create(product)
    Column(
        modifier = modifier.clickable { openProductUseCase.execute() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // isAnyBook chooses the layout. Both branches get the same product and owner.
            if (product.productType.isAnyBook) CardListBookView(
                product,
                owner
            ) else CardListProductView(product, owner)
            // matchParentSize makes the overlay cover exactly the card drawn above it without
            // changing the Box size. The surface colour at 0.6 alpha washes out an unavailable
            // product while leaving it visible.
            if (!product.available) Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(UI.materialColors.surface.copy(alpha = .6f)),
            )
        }
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = UI.paddings.layout.screenEdgePortrait),
            color = UI.materialColors.outlineVariant,
            thickness = 1.dp,
        )
    }
}

/**
 * Book layout: the cover comes from toCoverBook. The details column shows the title, authors,
 * description and price, sized to the cover height.
 */
@Composable
fun CardListBookView(product: IProductShort, owner: String) {
    val coverBook = product.toCoverBook()
    // Height of the cover, used to size the details column
    val coverColumnHeight = remember { mutableIntStateOf(0) }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The height is measured on the Box holding the cover and promos, so badges inside the
        // cover bounds do not change it.
        Box(
            modifier = Modifier.onGloballyPositioned { coordinates -> coverColumnHeight.intValue = coordinates.size.height },
            contentAlignment = Alignment.TopStart
        ) {
            BookCover(coverBook)
            PromosView(Modifier.align(Alignment.TopStart), product)
        }
        Spacer(
            Modifier.width(UI.styles.paddings.layout.contentGapPortrait)
        )
        Column(
            modifier = Modifier.height(with(LocalDensity.current) { coverColumnHeight.intValue.toDp() }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                product.name,
                modifier = Modifier.padding(end = UI.paddings.micro),
                color = UI.materialColors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = UI.typography.titleLarge
            )
            Text(
                product.authorsNamesCommaText,
                modifier = Modifier,
                color = UI.materialColors.onSurfaceVariant,
                maxLines = 1,
                style = UI.typography.bodyLarge
            )
            Spacer(Modifier.height(UI.styles.paddings.extraSmall))
            // When there is no HTML description, an empty AnnotatedString keeps the weighted Text
            // in place, so the price stays at the bottom.
            val description = product.descriptionHtml?.htmlInText() ?: AnnotatedString("")
            // No maxLines is set: weight(1f) limits the description to the height left over, and
            // overflowing text ends with an ellipsis.
            Text(
                description,
                modifier = Modifier.weight(1f),
                color = UI.materialColors.onSurface,
                overflow = TextOverflow.Ellipsis,
                style = UI.typography.titleSmall
            )
            PriceView(Modifier.padding(bottom = 5.dp), product, owner)
        }
    }
}

/**
 * One attribute row: the trimmed label on the left and the HTML-converted value on the right,
 * pushed apart by SpaceBetween. Both are single-line, and the value is ellipsized when too long.
 */
@Composable
private fun AttributeView(modifier: Modifier = Modifier, attribute: IProductAttribute) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            attribute.label.trim(),
            color = UI.materialColors.onSurface,
            maxLines = 1,
            style = UI.typography.bodySmall
        )
        Spacer(Modifier.width(UI.paddings.small))
        Text(
            attribute.value.htmlInText(),
            color = UI.materialColors.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = UI.typography.labelMedium
        )
    }
}
