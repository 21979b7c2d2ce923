/*
 * Renders the checkout order summary for a Cart: a heading with the item count, price rows in the
 * cart's currency sign, and a row for applying or removing a gift card or coupon code.
 * OrderSummary reads prices and shipping from the cart and passes the discount callbacks and the
 * enabled flag to ApplyDiscountView. ApplyDiscountView owns two remembered states, the typed code
 * and its error text, and shares them with the dialog that showInputDialog opens. A rejected code
 * reported by CartViewModel writes the error into that state and reopens the dialog, so the user
 * sees the message under the field they typed in.
 */
package com.pelrira.features.node_store.screens.checkout.views

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.bookshelves.dialogs.DialogsManager
import com.pelrira.features.bookshelves.dialogs.LocalDialogManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.views.LabelSecondaryView
import com.pelrira.features.node_store.views.PromoLabelVew
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * Rows appear in a fixed order: subtotal with tax, VAT, shipping, total without tax, one row per
 * discount, then the discount control. The VAT and shipping rows appear only when their conditions
 * hold, so the list can be shorter.
 */
@Composable
fun OrderSummary(
    cart: Cart,
    onSetDiscount: (String) -> Unit,
    onUnSetDiscount: () -> Unit,
    enabled: Boolean
) {

    Column(
        modifier = Modifier
            .padding(bottom = UI.paddings.layout.contentGapPortrait)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LabelSecondaryView(labelTitle = stringResource(id = R.string.store_checkout_sum_title)) {
            Text(
                text = stringResource(
                    id = R.string.store_checkout_sum_elements, cart.totalQuantity
                ), style = UI.typography.bodySmall, color = UI.materialColors.onSurfaceVariant
            )
        }
        // The sign is worked out once from the cart currency and reused by every price row, so all
        // amounts share the same symbol.
        val sign = LocalPrice.getSign(cart.config.currency)
        val prices = cart.prices
        LabelValueRow(
            stringResource(id = R.string.store_checkout_sum_subtotal),
            prices.subtotalWithDiscountIncludingTax.toPriceSign(sign)
        )
        if (cart.prices.appliedTaxes.isActive()) {
            LabelValueRow(
                stringResource(
                    id = R.string.store_checkout_sum_vat
                ), prices.appliedTaxes.totalValue.toPriceSign(sign)
            )
        }
        // Virtual carts never show a shipping row, even when a shipping method is set.
        if (cart.isVirtual.not() && cart.shippingMethod != null) {
            cart.shippingMethod?.let {
                LabelValueRow(
                    stringResource(
                        id = R.string.store_checkout_sum_shipping
                    ), it.customPriceMessage.ifEmpty {
                        it.amount.toPriceSign(sign)
                    })
            }
        }
        LabelValueRow(
            stringResource(id = R.string.store_checkout_sum_total_excl_tax),
            prices.subtotalWithDiscountExcludingTax.toPriceSign(sign)
        )
        // Each discount row passes isError = true, so both its label and its value are drawn in
        // the error colour.
        for (tax in prices.discounts.items) {
            LabelValueRow(
                tax.label, tax.value.toPriceSign(sign), true
            )
        }
        ApplyDiscountView(cart, onSetDiscount, onUnSetDiscount, enabled)

    }
}

@Composable
private fun ApplyDiscountView(
    cart: Cart, onSetDiscount: (String) -> Unit, onUnSetDiscount: () -> Unit, enabled: Boolean,
) {
    // Previews get a fresh DialogsManager because no LocalDialogManager is provided there.
    val manager = if (UI.isPreview) {
        DialogsManager()
    } else {
        LocalDialogManager.current
    }
    // A gift card takes priority over a coupon. If both lists are non-empty, only the first gift
    // card's code is shown. An empty string means no discount is applied, and every later branch
    // (description text, icon shape, icon image, tint, click action) depends on that.
    val code = if (cart.prices.appliedGiftCards.isNotEmpty()) {
        cart.prices.appliedGiftCards.first().code
    } else if (cart.prices.appliedCoupons.isNotEmpty()) {
        cart.prices.appliedCoupons.first().toString()
    } else {
        ""
    }
    Row(
        modifier = Modifier
            .padding(vertical = UI.paddings.extraSmall)
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.store_checkout_gift_cart_apply_title),
                style = UI.typography.bodyLarge
            )
            if (code.isEmpty()) {
                Text(
                    text = stringResource(id = R.string.store_checkout_gift_cart_apply_descr),
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.bodyMedium
                )
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = code,
                        color = UI.materialColors.onErrorContainer,
                        style = UI.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    PromoLabelVew(
                        modifier = Modifier.padding(start = 10.dp),
                        text = stringResource(R.string.store_checkout_sum_discount_applied_label)
                    )
                }
            }
        }
        // These states outlive each dialog opening, so after a rejection the dialog reopens with
        // the previous input and the error already filled in.
        val promoCode = remember {
            mutableStateOf("")
        }
        val promoCodeError = remember {
            mutableStateOf("")
        }
        val dialogTitle = stringResource(id = R.string.store_checkout_gift_cart_add_dialog_tiitle)
        // The view model is scoped to the hosting activity, so this composable shares the
        // CartViewModel instance that the activity's other koinViewModel lookups with that same
        // owner receive.
        if (!UI.isPreview) {
            val vm: CartViewModel = koinViewModel(viewModelStoreOwner = (LocalContext.current as ComponentActivity))
            // Reopen the input dialog with the error whenever a discount code is rejected
            LaunchedEffect(Unit) {
                vm.discountErrorMessage.collect {
                    promoCodeError.value = it
                    showInputDialog(manager, dialogTitle, onSetDiscount, promoCode, promoCodeError)
                }
            }
        }
        Icon(modifier =
            Modifier
                .then(
                    if (code.isEmpty()) {
                        Modifier.background(
                            UI.materialColors.primary, UI.cornerShape.rounded
                        )
                    } else {
                        Modifier.border(1.dp, UI.materialColors.outline, UI.cornerShape.rounded)

                    })
                .padding(UI.paddings.small)
                .clickable(enabled = enabled) {
                    // With a code applied, a tap removes it right away without a dialog. Without
                    // one, a tap opens the input dialog.
                    if (code.isNotEmpty()) {
                        onUnSetDiscount()
                    } else {
                        showInputDialog(manager, dialogTitle, onSetDiscount, promoCode, promoCodeError)
                    }
                }, imageVector = ImageVector.vectorResource(
                if (code.isEmpty()) {
                    R.drawable.plus_20
                } else {
                    R.drawable.close_20
                }
            ), tint = if (code.isEmpty()) {
                UI.materialColors.onPrimary
            } else {
                UI.materialColors.onSurfaceVariant
            }, contentDescription = stringResource(R.string.content_desc_checked)
        )
    }
}

/**
 * Not composable itself: it hands DialogsManager a composable content lambda that reads the shared
 * states. The confirm action submits whatever promoCode holds at the moment it is tapped.
 */
private fun showInputDialog(
    manager: DialogsManager,
    dialogTitle: String,
    onSetDiscount: (String) -> Unit,
    promoCode: MutableState<String>,
    promoCodeError: MutableState<String>,
) {
    manager.showCustom(dialogTitle, { onSetDiscount(promoCode.value) }, onDismissButtonClick = {}) {
        val focusRequester = remember { FocusRequester() }
        val controller = LocalSoftwareKeyboardController.current
        // Runs once each time the dialog content enters composition. It focuses the field and
        // raises the soft keyboard so the user can type at once. The controller may be null, and
        // then only focus is requested.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            controller?.show()
        }

        // The error shows only while both the text and the error are non-empty. An error that
        // arrives for an empty field stays hidden, and any edit clears the error, so a message
        // such as "invalid" disappears on the next keystroke.
        val isError = promoCode.value.isNotEmpty() && promoCodeError.value.isNotEmpty()
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OutlinedTextField(value = promoCode.value,
                onValueChange = {
                    promoCode.value = it
                    promoCodeError.value = ""
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                supportingText = if (isError) {
                    {
                        Text(promoCodeError.value)
                    }
                } else {
                    null
                },
                isError = isError,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Unspecified, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        onSetDiscount(promoCode.value)
                        manager.close()
                    }),
                singleLine = true
            )
        }
    }
}

/**
 * isError switches both texts to the error colour; otherwise the label uses onSurface and the
 * value uses onSurfaceVariant.
 */
@Composable
private fun LabelValueRow(label: String, value: String, isError: Boolean = false) {
    Row(
        modifier = Modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label takes all width the value leaves free because of weight(1f). It wraps to at
        // most two lines and ends with an ellipsis, while the value keeps its natural width.
        Text(
            text = label,
            modifier = Modifier
                .padding(end = UI.paddings.extraSmall)
                .weight(1f),
            color = if (isError) UI.materialColors.error else UI.materialColors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = UI.typography.bodySmall
        )
        Text(
            text = value,
            color = if (isError) UI.materialColors.error else UI.materialColors.onSurfaceVariant,
            maxLines = 2,
            style = UI.typography.labelMedium
        )
    }
}

/**
 * All price formatting goes through LocalPrice, so amount and sign layout follow its rules for
 * every row.
 */
private fun Double.toPriceSign(sign: String): String {
    return LocalPrice.priceFormatBySign(this, sign)
}
