/*
 * Renders one store tile for a product, as wide as the cover size supplied by the composition
 * local. The product type decides between a book layout and a generic product layout. Promo badges
 * are layered over the content, and the tile is dimmed when the product is unavailable. Tapping
 * anywhere on the tile runs the open-product use case built for this product.
 */
package com.pelrira.features.node_store.views.prouct_card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.ProductCover
import com.pelrira.features.node_store.views.price.AddToCardView
import com.pelrira.features.node_store.views.price.PriceView
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

@Composable
fun ProductCardTile(product: IProductShort, owner: String, hideTitle: Boolean = false) {
    val openProductUseCase = OpenProductUseCase.create(product)
    Box(
        modifier = Modifier
            .width(LocalCoverSize.current.width)
            .clickable {
                openProductUseCase.execute()
            },
        contentAlignment = Alignment.TopStart
    ) {

        // Books get the cover and price only. Every other type gets the cover, an optional type
        // label, the title and an add-to-cart control. hideTitle only affects the non-book branch.
        if (product.productType.isAnyBook){
            CardTileBookView(product, owner)
        }else{
            CardTileProductView(product, owner, hideTitle)
        }

        // Placed after the content, so the badges draw on top of the cover at the top-start
        // corner.
        PromosView(Modifier.align(Alignment.TopStart), product)
        // Dim the whole tile when the product is not available
        if (!product.available) {
            // Added last, so the translucent surface layer also covers the promos. matchParentSize
            // fills the tile without changing its measured size. The click handler stays active
            // underneath it.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        color = UI.materialColors.surface.copy(alpha = 0.6f)
                    )
            )
        }
    }

}



@Composable
private fun CardTileBookView(product: IProductShort, owner: String) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BookCover(product.toCoverBook())
        Spacer(modifier = Modifier.size(20.dp))
        // Only this child is aligned to the end, so the price sits right-aligned under the cover.
        PriceView(Modifier.align(Alignment.End), product, owner)
    }
}


@Composable
private fun CardTileProductView(product: IProductShort, owner: String, hideTitle: Boolean) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProductCover(product = product)
        // A null string id means the type has no label, so neither the spacer nor the text is
        // shown.
        product.productType.asStringId()?.let { typeName ->
            Spacer(modifier = Modifier.size(UI.paddings.micro))
            Text(
                text = stringResource(typeName),
                style = UI.typography.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        if (!hideTitle) {
            Spacer(modifier = Modifier.size(UI.paddings.micro))
            Text(
                text = product.name,
                style = UI.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The larger gap before the cart control exists only when the title is shown.
            Spacer(modifier = Modifier.size(UI.paddings.extraSmall))
        }

        AddToCardView(Modifier, product, owner)
    }
}
