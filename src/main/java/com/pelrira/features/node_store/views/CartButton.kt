/*
 * Renders a product's cart button, picking its icon from the add-to-cart ButtonState and
 * overlaying a progress spinner while that state is in process. The caller owns the state, the
 * colors and the click handler; this composable only decides the drawable, whether taps are
 * accepted and what is drawn.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.views.price.AddToCartViewModel.ButtonState
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
fun CartButton(
    modifier: Modifier = Modifier,
    iconModifier: Modifier,
    product: IProductShort,
    state: ButtonState,
    iconColor: Color,
    containerColor: Color,
    onClick: () -> Unit,
) {
    val cornerShape = LocalStyles.current.cornerShape.rounded
    // AddingToCart reuses the cart drawable, so only InCart switches to the in_cart drawable.
    val icSrc = when (state) {
        ButtonState.InCart -> R.drawable.in_cart
        ButtonState.NotInCart -> R.drawable.cart
        ButtonState.AddingToCart -> R.drawable.cart
    }

    // Taps are accepted only when the state is clickable and the product is both a product type
    // and available; an available item whose productType is not a product stays inert in every
    // state.
    Surface(
        modifier = modifier.clickable(
            enabled = state.isClickable && product.productType.isProduct && product.available,
            onClick = onClick
        ),
        shape = cornerShape,
        color = containerColor
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (state.inProcess) {
                // While in process the icon is tinted with the container color, leaving only the progress indicator visible
                Icon(
                    imageVector = ImageVector.vectorResource(id = icSrc),
                    contentDescription = stringResource(R.string.purchase_added_to_the_bucket),
                    tint = containerColor,
                    modifier = iconModifier
                )
                // Declared after the icon in the centered Box, so the spinner is drawn on top of
                // it.
                CircularProgressIndicator(
                    color = UI.materialColors.background,
                )
            } else {
                // The content description is the same string in every state.
                Icon(
                    imageVector = ImageVector.vectorResource(id = icSrc),
                    contentDescription = stringResource(R.string.purchase_added_to_the_bucket),
                    tint = iconColor,
                    modifier = iconModifier
                )
            }
        }
    }
}
