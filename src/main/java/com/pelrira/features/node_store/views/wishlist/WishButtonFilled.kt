/*
 * A wishlist toggle button for a product in a Compose screen. The internal overload only draws: a
 * 44dp rounded surface with a hairline outline border, holding a WishButton in a 20dp centred box.
 * The public overload resolves a WishListProductViewModel through Koin for the product and reads
 * its wishlist state. A click adds or removes the product depending on that state. It watches the
 * model's task flow and reports finished, successful changes through the snack bar and
 * item-changed callbacks.
 */
package com.pelrira.features.node_store.views.wishlist

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
internal fun WishButtonFilled(
    modifier: Modifier = Modifier,
    isInWishList: Boolean,
    onClick: () -> Unit,
) {
    // requiredSize keeps the button at 44dp even if the parent's constraints ask for something
    // else.
    Surface(
        modifier = modifier.requiredSize(44.dp),
        shape = LocalStyles.current.cornerShape.rounded,
        border = BorderStroke(UI.styles.border.hairline, UI.materialColors.outline)
    ) {
        Box(
            modifier = Modifier.size(20.dp),
            contentAlignment = Alignment.Center
        ) {
            WishButton(
                modifier = Modifier.fillMaxSize(),
                isInWishList = isInWishList,
                onClick = onClick
            )
        }
    }
}

@Composable
fun WishButtonFilled(
    modifier: Modifier = Modifier,
    product: IProductShort,
    buttonOwner: String,
    snackBarSend: (String) -> Unit,
    itemChanged: (() -> Unit)?
) {
    val isInspect = LocalInspectionMode.current
    // The empty lambda is remembered so the inspection-mode onClick keeps the same instance across
    // recompositions.
    val inspectionClick = remember {
        {}
    }

    // In inspection mode no view model is resolved; show a static button
    if (isInspect) {
        WishButtonFilled(
            modifier = modifier,
            isInWishList = false,
            onClick = inspectionClick
        )
        return
    }

    // Both messages are read here in composition because stringResource is composable and cannot
    // be called inside the collecting coroutine below.
    val productAddMessage = stringResource(com.pelrira.features.node_store.R.string.wishlist_book_added)
    val productRemovedMessage = stringResource(com.pelrira.features.node_store.R.string.wishlist_book_removed)

    // The model is keyed by sku, so buttons for the same sku under one view model store owner
    // share one model. The parameters (product, buttonOwner, true) take effect only when that
    // model is first created.
    val model: WishListProductViewModel =
        koinViewModel(key = product.sku, parameters = remember(product, buttonOwner) {
            {
                parametersOf(
                    product,
                    buttonOwner,
                    true
                )
            }
        })

    val isProductInWishList = model.isProductInWishList.collectAsStateWithLifecycle()
    // The lambda reads isProductInWishList.value when it is clicked, not when it is built, so it
    // toggles against the latest state. The trailing Unit gives it the type () -> Unit.
    val onClick = remember(isProductInWishList, model) {
        {
            if(isProductInWishList.value) {
                model.removeProduct()
            } else {
                model.addProduct()
            }
            Unit
        }
    }
    // These hold the latest callbacks, so the long-running collector calls the current ones
    // without restarting the effect.
    val currentSnackBarSend = rememberUpdatedState(snackBarSend)
    val currentItemChanged = rememberUpdatedState(itemChanged)
    // Keyed on the view model, so collection restarts when the product's view model changes. The
    // snack bar and itemChanged fire only for a finished task (isRun false) whose res is the
    // string "true". Running or unsuccessful tasks are ignored.
    LaunchedEffect(model) {
        model.progressTasks.taskFlow.collect{ task ->
            if(task.task == WishListProductViewModel.Task.RemoveProductFromWishList && !task.isRun && task.res == "true"){
                currentSnackBarSend.value(productRemovedMessage)
                currentItemChanged.value?.invoke()
            } else if(task.task == WishListProductViewModel.Task.AddProductInWishList && !task.isRun && task.res == "true"){
                currentSnackBarSend.value(productAddMessage)
                currentItemChanged.value?.invoke()
            }
        }
    }

    // Draws the button through the internal overload, using the collected wishlist state.
    WishButtonFilled(
        modifier = modifier,
        isInWishList = isProductInWishList.value,
        onClick = onClick
    )

}
