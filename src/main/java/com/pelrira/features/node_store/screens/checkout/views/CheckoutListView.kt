/*
 * Renders the checkout summary as a delivery heading over one rounded card that stacks up to three
 * sections: personal info, shipping and payment. CheckoutListView builds each section as a
 * composable lambda, drops the ones that do not apply, and draws the rest with dividers between
 * them. Every section is drawn through CheckoutPanelView, which supplies the leading check mark or
 * empty track, the title, a content slot and an optional trailing icon. The shipping and payment
 * sections decide whether they are complete by matching the cart's chosen address and payment
 * method against the customer's saved addresses (by heuristicKey) and the cart's available methods
 * (by code). Tapping a section's text or its trailing icon navigates to the matching checkout
 * route.
 */
package com.pelrira.features.node_store.screens.checkout.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import coil3.compose.SubcomposeAsyncImage

import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.features.bookshelves.views.LabelSecondaryView
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.views.PromoLabelVew
import com.pelrira.resources.ui.theme.UI

@Composable
internal fun CheckoutListView(cart: Cart, info: CustomerPaymentInfo?, navigator: Navigator, enabled: Boolean) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = UI.paddings.layout.screenEdgePortrait),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LabelSecondaryView(labelTitle = stringResource(R.string.store_checkout_delivery_title)) {}

        // The personal-info section is null when info is null, so the card then leaves it out.
        // When present it is always drawn as checked, and its click does nothing.
        val itemPersonInfo =
            info?.let {
                @Composable {
                    CheckoutPanelView(
                        checked = true,
                        title = stringResource(R.string.store_checkout_delivery_personal_info),
                        checkedImageId = null,
                        onClick = {},
                        enabled = enabled
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = "${it.firstName} ${it.lastName}",
                                color = UI.materialColors.onSurfaceVariant,
                                style = UI.typography.bodyMedium,
                            )
                            Text(
                                text = it.email,
                                color = UI.materialColors.onSurfaceVariant,
                                style = UI.typography.bodyMedium,
                            )
                        }
                    }
                }
            }

        // The shipping section is null when info is null or the cart is virtual. A virtual cart
        // therefore goes straight from personal info to payment.
        val itemAddrShipping =
            info?.let { info ->
                if (cart.isVirtual) null else
                (@Composable {
                    CheckoutShippingView(cart = cart, info = info, navigator = navigator, enabled = enabled)
                })

            }

        // The payment section is always built, even without info, because CheckoutPaymentView
        // accepts a nullable info and shows its own "not set" messages.
        val itemPayment = @Composable {
            CheckoutPaymentView(cart = cart, info = info, navigator = navigator, enabled = enabled)
        }

        Column(
            modifier = Modifier
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .background(
                    color = UI.materialColors.surfaceContainerLow, shape = UI.cornerShape.fluent
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // listOfNotNull removes the skipped sections. A divider follows every item except the
            // payment lambda, which is compared by reference. Payment is always last, so dividers
            // only fall between sections. For example, a virtual cart with info draws personal
            // info, then a divider, then payment.
            listOfNotNull<@Composable () -> Unit>(itemPersonInfo, itemAddrShipping, itemPayment).forEach { item ->
                item()
                if (item != itemPayment) {
                    HorizontalDivider()
                }
            }
        }
    }
}



/**
 * Lays out one section row with a status mark, a title over its content, and an optional trailing
 * icon. Only the text column and the trailing icon react to clicks; the leading mark does not.
 */
@Composable
private fun CheckoutPanelView(
    checked: Boolean, title: String, checkedImageId: Int?, onClick: () -> Unit, enabled: Boolean,
    content: @Composable (() -> Unit)
) {
    Row(
        modifier = Modifier
            .padding(vertical = UI.paddings.small)
            .padding(start = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        // The checked mark gets a 36dp rounded primary background. The unchecked track drawable is
        // drawn without any size or background modifier.
        if (checked) Icon(
            imageVector = ImageVector.vectorResource(R.drawable.checkbox_mark),
            contentDescription = stringResource(R.string.content_desc_checked),
            modifier = Modifier
                .background(UI.materialColors.primary, UI.cornerShape.rounded)
                .size(36.dp),
            tint = UI.materialColors.onPrimary
        )
        else Icon(
            imageVector = ImageVector.vectorResource(R.drawable.track_shape_36),
            contentDescription = stringResource(R.string.content_desc_unchecked),
            modifier = Modifier,
            tint = UI.materialColors.surfaceDim
        )

        // weight(1f) gives the text column all remaining width, which pushes the trailing icon to
        // the row's end.
        Column(
            modifier = Modifier
                .clickable(onClick = onClick, enabled = enabled)
                .weight(1f)
                .padding(start = UI.paddings.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title, style = UI.typography.bodyLarge,
            )
            content()
        }

        // The trailing icon is drawn only when an id is passed. It shares the same onClick and
        // enabled flag as the text column.
        checkedImageId?.let {
            Icon(
                imageVector = ImageVector.vectorResource(it),
                contentDescription = null,
                modifier = Modifier
                    .padding(UI.paddings.small)
                    .padding(end = UI.paddings.small)
                    .clickable(onClick = onClick, enabled = enabled),
                tint = UI.materialColors.onSurfaceVariant
            )
        }
    }
}

/**
 * Shows the chosen payment method and, when billing is required, the billing address if it differs
 * from the shipping address. Tapping opens the payment-method route.
 */
@Composable
internal fun CheckoutPaymentView(
    cart: Cart, info: CustomerPaymentInfo?, navigator: Navigator, enabled: Boolean,
) {
    // Resolves to null when the cart's payment-method code matches none of the available methods.
    // The rest of the section then treats the method as unset.
    val selectedPaymentMethod = remember(cart) {
        mutableStateOf(cart.availablePaymentMethods.firstOrNull { it.code == cart.paymentMethod.code })
    }

    // Both address lookups yield null when info is null or when no saved address shares the cart
    // address's heuristicKey.
    val selectedShippingAddress = remember(cart, info) {
        mutableStateOf(info?.addresses?.firstOrNull { it.heuristicKey == cart.shippingAddress?.heuristicKey })
    }

    val selectedBillingAddress = remember(cart, info) {
        mutableStateOf(info?.addresses?.firstOrNull { it.heuristicKey == cart.billingAddress?.heuristicKey })
    }

    // Computed once per cart and info. It is true only when a method matched and either billing is
    // not required or a billing address matched. Example: method found, billing required, no
    // matching billing address gives false, so the unchecked track is shown.
    val isComplete = remember(cart, info) {
        mutableStateOf(
            selectedPaymentMethod.value?.let {
                if (cart.isBillingRequire) {
                    selectedBillingAddress.value != null
                } else true
            } ?: false
        )
    }

    CheckoutPanelView(
        checked = isComplete.value,
        title = stringResource(R.string.store_checkout_delivery_pay_method),
        checkedImageId = R.drawable.chevron_right_default_20,
        onClick = remember(navigator) { { navigator.navigate(StoreRoutes.CheckoutPaymentMethods) } },
        enabled = enabled
    ) {
        // The content slot repeats the same code lookup keyed on cart, so it resolves to the same
        // method as the outer value.
        val selectedPaymentMethod = remember(cart) {
            mutableStateOf(cart.availablePaymentMethods.firstOrNull { it.code == cart.paymentMethod.code })
        }

        selectedPaymentMethod.value?.let { method ->
            BoxWithConstraints {
                // Caps the logo at 30% of the width available to this box. For example, 300dp
                // available allows at most 90dp.
                val desiredMaxWidth = maxWidth * 0.30F
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = UI.paddings.extraSmall),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = method.title,
                        modifier = Modifier
                            .weight(1F),
                        maxLines = 4,
                        style = UI.typography.bodyLarge,
                    )

                    // In previews the bundled drawable is always used. Otherwise it stands in only
                    // when the method supplies an empty image and its code is "googlepay"; in all
                    // other cases the method's image value is loaded.
                    SubcomposeAsyncImage(
                        model = if (UI.isPreview) R.drawable.multisafepay_googlepay else if (method.additionData.image.isEmpty() && method.code == "googlepay") R.drawable.multisafepay_googlepay else method.additionData.image,
                        contentDescription = null,
                        modifier = Modifier
                            .height(40.dp)
                            .widthIn(max = desiredMaxWidth)
                            .heightIn(max = desiredMaxWidth),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        } ?: run {
            // Shown in error colour when no available method matches the cart's method.
            Text(
                text = stringResource(R.string.store_checkout_payment_method_not_set),
                color = UI.materialColors.error,
                style = UI.typography.labelLarge,
            )
        }

        // The billing block appears only when billing is required and both a payment method and a
        // shipping address have resolved.
        if (cart.isBillingRequire && selectedPaymentMethod.value != null && selectedShippingAddress.value != null) {
            selectedBillingAddress.value?.let {
                // A matched billing address is printed only when its heuristicKey differs from the
                // shipping address's key. When they are equal, nothing is added.
                if (selectedShippingAddress.value?.let {addr ->
                    addr.heuristicKey != it.heuristicKey
                } == true) {
                    Text(
                        text = stringResource(R.string.store_checkout_payment_billing_address_title),
                        style = UI.typography.bodyLarge,
                    )

                    Text(
                        text = it.asPersonInfo,
                        color = UI.materialColors.onSurfaceVariant,
                        style = UI.typography.bodyMedium,
                    )

                    Text(
                        text = it.asAddressInfo,
                        color = UI.materialColors.onSurfaceVariant,
                        style = UI.typography.bodyMedium,
                    )
                }
            } ?: run {
                // Reached when billing is required but no saved address matches the cart's billing
                // address.
                Text(
                    text = stringResource(R.string.store_checkout_billing_addr_not_yet),
                    color = UI.materialColors.error,
                    style = UI.typography.labelLarge,
                )
            }
        }
    }
}

/**
 * Shows the matched shipping address and shipping method. Tapping either adds a first address or
 * opens the address list.
 */
@Composable
internal fun CheckoutShippingView(
    cart: Cart, info: CustomerPaymentInfo, navigator: Navigator, enabled: Boolean
) {
    val selectedShippingAddress = remember(cart, info) {
        mutableStateOf(info.addresses.firstOrNull { it.heuristicKey == cart.shippingAddress?.heuristicKey })
    }

    // True only when no address matched and the customer has no saved addresses at all. If
    // addresses exist but none matches, the list route is used instead.
    val showAddAddress = remember(cart, info) {
        mutableStateOf(selectedShippingAddress.value == null && info.addresses.isEmpty())
    }

    // Checked requires both a matched address and a shipping method on the cart. An address alone
    // still shows the empty track.
    CheckoutPanelView(
        checked = selectedShippingAddress.value != null && cart.shippingMethod != null,
        title = stringResource(R.string.store_checkout_delivery_shipp_addr),
        checkedImageId = if (showAddAddress.value) R.drawable.plus_20 else R.drawable.chevron_right_default_20,
        onClick = remember(showAddAddress, navigator) {
            {
                // The lambda reads showAddAddress.value at click time. A null address with the
                // Shipping kind opens the editor for a new shipping address; otherwise the address
                // list opens.
                if (showAddAddress.value) navigator.navigate(
                    StoreRoutes.CheckoutEditAddress(
                        null, CartViewModel.EditAddressKind.Shipping
                    )
                )
                else navigator.navigate(StoreRoutes.CheckoutAddresses)
            }
        },
        enabled = enabled,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With a matched address, the section shows the person line, the address line and then
            // the shipping method or its error. Without one, it shows only the address error.
            selectedShippingAddress.value?.let {
                Text(
                    text = it.asPersonInfo,
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.bodyMedium,
                )

                Text(
                    text = it.asAddressInfo,
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.bodyMedium,
                )

                cart.shippingMethod?.let { method ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = method.carrierTitle,
                            modifier = Modifier.padding(end = UI.paddings.extraSmall),
                            style = UI.typography.titleSmall,
                        )

                        // The carrier image takes priority. The free-shipping label appears only
                        // when there is no carrier image and isFreeShipping is exactly true.
                        if (method.carrierImage != null) {
                            SubcomposeAsyncImage(
                                model = method.carrierImage,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(50.dp)
                            )
                        } else if (method.isFreeShipping == true) {
                            PromoLabelVew(text = stringResource(R.string.store_checkout_shipping_free_label))
                        }
                    }
                } ?: run {
                    // Shown when an address matched but the cart has no shipping method yet.
                    Text(
                        text = stringResource(R.string.store_checkout_shipping_method_not_yet),
                        color = UI.materialColors.error,
                        style = UI.typography.labelLarge,
                    )
                }
            } ?: run {
                Text(
                    text = stringResource(R.string.store_checkout_shipping_addr_not_yet),
                    color = UI.materialColors.error,
                    style = UI.typography.labelLarge,
                )
            }
        }
    }

}
